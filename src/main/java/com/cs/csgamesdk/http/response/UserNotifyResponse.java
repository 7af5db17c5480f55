/*
 * Holds the parsed reply of the user-notification request: the shared Response fields plus one
 * data object with recharge-notification and VIP-switch settings. The parser fills it through the
 * setters, and nothing here checks or converts the values.
 */
package com.cs.csgamesdk.http.response;

/**
 * 用户通知返回（data.notices 由调用方用 org.json 读取）
 */
public class UserNotifyResponse extends Response {

    /**
     * Null until setData is called, so callers check it before reading any switch.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * 充值通知与VIP开关（"0"/"1"）
     */
    public static class Data {

        /**
         * Each field, getter and setter keeps the same snake_case name, so a JSON parser that
         * binds by property name maps a key like recharge_vip_url straight onto its field; all
         * values stay strings, so a switch is tested by comparing text.
         */
        private String recharge_notify_id;
        private String recharge_notify_open;
        private String recharge_vip_open;
        private String recharge_vip_url;
        private String recharge_qq_notify_id;
        private String recharge_qq_vip_open;

        public String getRecharge_notify_id() {
            return recharge_notify_id;
        }

        public void setRecharge_notify_id(String recharge_notify_id) {
            this.recharge_notify_id = recharge_notify_id;
        }

        public String getRecharge_notify_open() {
            return recharge_notify_open;
        }

        public void setRecharge_notify_open(String recharge_notify_open) {
            this.recharge_notify_open = recharge_notify_open;
        }

        public String getRecharge_vip_open() {
            return recharge_vip_open;
        }

        public void setRecharge_vip_open(String recharge_vip_open) {
            this.recharge_vip_open = recharge_vip_open;
        }

        public String getRecharge_vip_url() {
            return recharge_vip_url;
        }

        public void setRecharge_vip_url(String recharge_vip_url) {
            this.recharge_vip_url = recharge_vip_url;
        }

        public String getRecharge_qq_notify_id() {
            return recharge_qq_notify_id;
        }

        public void setRecharge_qq_notify_id(String recharge_qq_notify_id) {
            this.recharge_qq_notify_id = recharge_qq_notify_id;
        }

        public String getRecharge_qq_vip_open() {
            return recharge_qq_vip_open;
        }

        public void setRecharge_qq_vip_open(String recharge_qq_vip_open) {
            this.recharge_qq_vip_open = recharge_qq_vip_open;
        }
    }
}
