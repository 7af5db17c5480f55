package com.yygame.master.entity.user;

/**
 * The platform user the master backend answers for a verified channel token.
 */
public class JSMasterGotUserInfo {

    private String userName;
    private String token;
    private String timestamp;
    /** JSON text with an optional oldUsername, or empty. */
    private String extra;
    private boolean register;

    public JSMasterGotUserInfo(String userName, String token, String timestamp, String extra, boolean register) {
        this.userName = userName;
        this.token = token;
        this.timestamp = timestamp;
        this.extra = extra;
        this.register = register;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getExtra() {
        return extra;
    }

    public boolean getRegister() {
        return register;
    }
}
