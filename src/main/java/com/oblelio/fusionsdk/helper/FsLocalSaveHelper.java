package com.oblelio.fusionsdk.helper;

/**
 * Keeps the name of the account logged in through the fusion adapter (in memory).
 */
public class FsLocalSaveHelper {
    private static final FsLocalSaveHelper INSTANCE = new FsLocalSaveHelper();
    private volatile String loginAccount;

    public static FsLocalSaveHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The logged-in user name, or null when logged out.
     */
    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }
}
