/*
 * Holds the paying role, whose fields only the nested Builder can set and of which only the role
 * name has a getter.
 */
package com.yygame.master.entity.user;

/**
 * The paying role, built with JSMasterCpUserInfo.Builder.
 */
public class JSMasterCpUserInfo {

    private String roleName;
    private String roleId;
    private String userName;
    private String gameLevel;
    private String vipLevel;
    private String zoneName;
    private String balance;

    public String getRoleName() {
        return roleName;
    }

    public static class Builder {
        /**
         * One instance is created with the builder, and each setter writes straight into it and
         * returns the builder for chaining.
         */
        private final JSMasterCpUserInfo info = new JSMasterCpUserInfo();

        public Builder setRoleName(String roleName) {
            info.roleName = roleName;
            return this;
        }

        public Builder setRoleId(String roleId) {
            info.roleId = roleId;
            return this;
        }

        public Builder setUserName(String userName) {
            info.userName = userName;
            return this;
        }

        public Builder setGameLevel(String gameLevel) {
            info.gameLevel = gameLevel;
            return this;
        }

        public Builder setVipLevel(String vipLevel) {
            info.vipLevel = vipLevel;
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

        /**
         * Hands out that same instance, not a copy: setters called after build still change it,
         * and two build calls return one shared object.
         */
        public JSMasterCpUserInfo build() {
            return info;
        }
    }
}
