/*
 * Immutable pair of a user name and a server id, both set only in the constructor and read through
 * getters.
 */
package com.cs.csgamesdk.entity;

/**
 * 进入游戏上报数据
 */
public class Entrydata {

    private String username;  // 用户名
    private String serviceId; // 区服ID

    public Entrydata(String username, String serviceId) {
        this.username = username;
        this.serviceId = serviceId;
    }

    public String getUsername() {
        return username;
    }

    public String getServiceId() {
        return serviceId;
    }
}
