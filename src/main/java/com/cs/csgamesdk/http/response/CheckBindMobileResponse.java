/*
 * Reply to a mobile-binding check: Response's common fields plus a data object whose single string
 * field is compared as text.
 */
package com.cs.csgamesdk.http.response;

/**
 * 是否绑定手机返回
 */
public class CheckBindMobileResponse extends Response {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * is_bind_mobile："1"表示已绑定
     */
    public static class Data {

        private String is_bind_mobile;

        public String getIs_bind_mobile() {
            return is_bind_mobile;
        }

        public void setIs_bind_mobile(String is_bind_mobile) {
            this.is_bind_mobile = is_bind_mobile;
        }
    }
}
