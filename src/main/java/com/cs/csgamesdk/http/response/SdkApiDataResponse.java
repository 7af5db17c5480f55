/*
 * Reply to a feature switch query: Response's common fields plus a data object with one is_open
 * string, which callers compare as text.
 */
package com.cs.csgamesdk.http.response;

/**
 * SDK接口开关返回
 */
public class SdkApiDataResponse extends Response {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * is_open："1"表示开启
     */
    public static class Data {

        private String is_open;

        public String getIs_open() {
            return is_open;
        }

        public void setIs_open(String is_open) {
            this.is_open = is_open;
        }
    }
}
