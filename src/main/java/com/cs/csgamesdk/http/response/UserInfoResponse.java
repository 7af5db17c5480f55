/*
 * User profile reply: Response's common fields plus a data object with avatar, name, mobile, id
 * card and a binding flag. The strings stay null until set, while the int flag defaults to 0.
 */
package com.cs.csgamesdk.http.response;

/**
 * 用户信息返回
 */
public class UserInfoResponse extends Response {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * 用户信息，is_bind_mobile为1表示已绑定手机
     */
    public static class Data {

        private String avatar;
        private String username;
        private String mobile;
        private String id_card;
        /**
         * An int, so a missing value reads as 0, not null, and under the 1-means-bound rule that
         * counts as not bound.
         */
        private int is_bind_mobile;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getId_card() {
            return id_card;
        }

        public void setId_card(String id_card) {
            this.id_card = id_card;
        }

        public int getIs_bind_mobile() {
            return is_bind_mobile;
        }

        public void setIs_bind_mobile(int is_bind_mobile) {
            this.is_bind_mobile = is_bind_mobile;
        }
    }
}
