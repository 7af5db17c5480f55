/*
 * Reply for a mobile-binding gift, adding a data object that holds a gift code and its tip text to
 * the code, msg and status fields of Response.
 */
package com.cs.csgamesdk.http.response;

/**
 * 绑定手机礼包返回
 */
public class BindMobileGiftResponse extends Response {

    /**
     * Null until set; a caller has to check it before reading the gift code.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * 礼包码与提示
     */
    public static class Data {

        private String gift_code;
        private String gift_tips;

        public String getGift_code() {
            return gift_code;
        }

        public void setGift_code(String gift_code) {
            this.gift_code = gift_code;
        }

        public String getGift_tips() {
            return gift_tips;
        }

        public void setGift_tips(String gift_tips) {
            this.gift_tips = gift_tips;
        }
    }
}
