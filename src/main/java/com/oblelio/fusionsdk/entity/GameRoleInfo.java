/*
 * Carries one role report as plain mutable fields, each stored and returned as given with no check
 * or conversion. The setters run in any order and can be called again to reuse the object for the
 * next report.
 */
package com.oblelio.fusionsdk.entity;

/**
 * A game role the game reports: data type 1 create, 2 level-up, 3 login. Category id, family name
 * and gender start empty, as the adapter trims them.
 */
public class GameRoleInfo {
    /**
     * 0 until set, which matches none of the codes 1, 2 and 3; the class itself accepts any int.
     */
    private int dataType;
    private String roleName;
    private String roleID;
    private String serverName;
    /**
     * Starts as "" so the getter gives empty text, not null, when the game never sets it; a setter
     * call with null still puts null back.
     */
    private String roleCategoryId = "";
    private String roleCategory;
    private String familyName = "";
    private String roleGender = "";
    /**
     * Levels are kept as text, so a level of 25 travels as "25" and no arithmetic or range check
     * is done here.
     */
    private String roleLevel;
    private String vipLevel;
    private String serverID;
    /**
     * 0 until set; the class fixes no time unit, so the value goes out exactly as the caller put
     * it in.
     */
    private long createRoleTime;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleCategoryId() {
        return roleCategoryId;
    }

    public void setRoleCategoryId(String roleCategoryId) {
        this.roleCategoryId = roleCategoryId;
    }

    public String getRoleCategory() {
        return roleCategory;
    }

    public void setRoleCategory(String roleCategory) {
        this.roleCategory = roleCategory;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getRoleGender() {
        return roleGender;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public long getCreateRoleTime() {
        return createRoleTime;
    }

    public void setCreateRoleTime(long createRoleTime) {
        this.createRoleTime = createRoleTime;
    }
}
