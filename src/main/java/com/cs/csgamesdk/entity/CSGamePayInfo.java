/*
 * Plain bean of pay order fields, all strings, filled one by one through setters and read back
 * through getters. Nothing here checks or converts a value: the amount stays text, and any field
 * left unset stays null. toString lists every field for logging.
 */
package com.cs.csgamesdk.entity;

/**
 * 支付信息实体类
 */
public class CSGamePayInfo {

    /**
     * The amount is kept as text; no unit, range or number format is enforced here.
     */
    private String total_fee;   // 金额
    private String body;        // 商品名称
    private String username;    // 用户名
    private String userId;      // 用户ID
    private String server;      // 区服ID
    private String game;        // 游戏名
    private String gameID;      // 游戏ID
    private String roleName;    // 角色名
    private String server_name; // 区服名
    /**
     * Carried as given; this class never reads or changes it.
     */
    private String extra_info;  // 透传参数

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public String getGameID() {
        return gameID;
    }

    public void setGameID(String gameID) {
        this.gameID = gameID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getExtra_info() {
        return extra_info;
    }

    public void setExtra_info(String extra_info) {
        this.extra_info = extra_info;
    }

    @Override
    public String toString() {
        return "CSGamePayInfo{total_fee=" + total_fee + ", body=" + body + ", username=" + username
                + ", userId=" + userId + ", server=" + server + ", game=" + game + ", gameID=" + gameID
                + ", roleName=" + roleName + ", server_name=" + server_name + ", extra_info=" + extra_info + "}";
    }
}
