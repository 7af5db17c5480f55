/*
 * Reply to a password-recovery SMS request: Response's common fields plus a data object with one
 * is_send string, compared as text.
 */
package com.cs.csgamesdk.http.response;

/**
 * 找回密码短信发送返回
 */
public class SendFindPasswordSmsResponse extends Response {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * is_send："1"表示已发送
     */
    public static class Data {

        private String is_send;

        public String getIs_send() {
            return is_send;
        }

        public void setIs_send(String is_send) {
            this.is_send = is_send;
        }
    }
}
