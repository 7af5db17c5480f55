package com.oblelio.fusionsdk.entity;

import java.util.HashMap;

/**
 * A logged-in account handed to the game: the user name and the channel's login values
 * (user_name, time_stamp, token, channel_name).
 */
public class ApiLoginAccount {
    private final String userName;
    private final HashMap<String, String> kv;

    public ApiLoginAccount(String userName, HashMap<String, String> kv) {
        this.userName = userName;
        this.kv = kv;
    }

    public String getUserName() {
        return userName;
    }

    public HashMap<String, String> getKv() {
        return kv;
    }
}
