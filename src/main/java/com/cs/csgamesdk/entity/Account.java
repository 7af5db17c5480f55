/*
 * Mutable holder for one saved login, written to and read back from UserDB. The password is fixed
 * at construction because it has no setter, while the other fields can change. type starts as an
 * empty string and loginTime as 0, which LoginAccountAdapter shows as a blank time.
 */
package com.cs.csgamesdk.entity;

/**
 * 本地保存的账号
 */
public class Account {

    private String userName;    // 用户名
    private String password;    // 密码
    private String type = "";   // 账号类型："qq_login"、"mobile"，普通账号为空
    private String accessToken; // 手机登录的token
    private long loginTime;     // 最后登录时间（毫秒）

    public Account(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }
}
