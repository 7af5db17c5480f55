/*
 * Holds the role the game reports, filled only through the nested Builder, which writes every
 * field straight into one instance it owns. Of the fields, only zone id, role id and game level
 * have getters; the numeric ones stay 0 and the text ones null when the game leaves them out.
 */
package com.yygame.master.entity.user;

import java.util.List;

/**
 * The role the game reports through submitUserInfo, built with
 * JSMasterPlatformSubUserInfo.Builder.
 */
public class JSMasterPlatformSubUserInfo {

    /**
     * Numeric stats default to 0, so an unset power or guild id cannot be told apart from a real
     * 0.
     */
    private int power;
    private int professionId;
    private String profession;
    private String guildName;
    private int guildId;
    private int guildTitleId;
    private String guildTitleName;
    private String gender;
    private String userName;
    private String roleName;
    private String roleId;
    private String gameLevel;
    private String zoneId;
    private String zoneName;
    private String balance;
    /**
     * Role creation time as a long, 0 until set; the class fixes no time unit.
     */
    private long roleCTime;
    private String vipLevel;
    /**
     * Any list type is accepted and kept by reference, so later edits to that list show here.
     */
    private List<?> friendsList;

    public String getZoneId() {
        return zoneId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public static class Builder {
        /**
         * Created with the builder and shared by all its setters, each of which returns the
         * builder for chaining.
         */
        private final JSMasterPlatformSubUserInfo info = new JSMasterPlatformSubUserInfo();

        public Builder setPower(int power) {
            info.power = power;
            return this;
        }

        public Builder setProfessionId(int professionId) {
            info.professionId = professionId;
            return this;
        }

        public Builder setProfession(String profession) {
            info.profession = profession;
            return this;
        }

        public Builder setGuildName(String guildName) {
            info.guildName = guildName;
            return this;
        }

        public Builder setGuildId(int guildId) {
            info.guildId = guildId;
            return this;
        }

        public Builder setGuildTitleId(int guildTitleId) {
            info.guildTitleId = guildTitleId;
            return this;
        }

        public Builder setGuildTitleName(String guildTitleName) {
            info.guildTitleName = guildTitleName;
            return this;
        }

        public Builder setGender(String gender) {
            info.gender = gender;
            return this;
        }

        public Builder setUserName(String userName) {
            info.userName = userName;
            return this;
        }

        public Builder setRoleName(String roleName) {
            info.roleName = roleName;
            return this;
        }

        public Builder setRoleId(String roleId) {
            info.roleId = roleId;
            return this;
        }

        public Builder setGameLevel(String gameLevel) {
            info.gameLevel = gameLevel;
            return this;
        }

        public Builder setZoneId(String zoneId) {
            info.zoneId = zoneId;
            return this;
        }

        public Builder setZoneName(String zoneName) {
            info.zoneName = zoneName;
            return this;
        }

        public Builder setBalance(String balance) {
            info.balance = balance;
            return this;
        }

        public Builder setRoleCTime(long roleCTime) {
            info.roleCTime = roleCTime;
            return this;
        }

        public Builder setVipLevel(String vipLevel) {
            info.vipLevel = vipLevel;
            return this;
        }

        public Builder setFriendsList(List<?> friendsList) {
            info.friendsList = friendsList;
            return this;
        }

        /**
         * Returns the same instance each time rather than a copy, so setting a field after build
         * changes an object already handed out, and a builder reused for a second role overwrites
         * the first.
         */
        public JSMasterPlatformSubUserInfo build() {
            return info;
        }
    }
}
