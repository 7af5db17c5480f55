/*
 * Login reply: Response's common fields plus a data object with the user's name, id, access token
 * and further account details. Every field is kept as a string and filled through setters, with no
 * parsing or checks here, so unset fields stay null.
 */
package com.cs.csgamesdk.http.response;

/**
 * 登录返回
 */
public class LoginResponse extends Response {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * 登录用户信息
     */
    public static class Data {

        private String username;
        private String access_token;
        /**
         * Text like every field here, so a caller has to parse it before using it as a number.
         */
        private String timestamp;
        private String user_id;
        private String reg_time;
        private String referer;
        /**
         * A string here, unlike the int is_bind_mobile in UserInfoResponse, so compare it as text.
         */
        private String is_real_name;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getReg_time() {
            return reg_time;
        }

        public void setReg_time(String reg_time) {
            this.reg_time = reg_time;
        }

        public String getReferer() {
            return referer;
        }

        public void setReferer(String referer) {
            this.referer = referer;
        }

        public String getIs_real_name() {
            return is_real_name;
        }

        public void setIs_real_name(String is_real_name) {
            this.is_real_name = is_real_name;
        }
    }
}
