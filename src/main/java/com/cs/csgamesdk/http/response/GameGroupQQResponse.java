/*
 * Reply carrying a group key and a guide text inside a data object, next to Response's common
 * fields; both values are plain strings and are not checked here.
 */
package com.cs.csgamesdk.http.response;

/**
 * 游戏QQ群/微信公众号返回
 */
public class GameGroupQQResponse extends Response {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * key：QQ群key，group_wechat_guide：微信公众号指引
     */
    public static class Data {

        private String key;
        private String group_wechat_guide;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getGroup_wechat_guide() {
            return group_wechat_guide;
        }

        public void setGroup_wechat_guide(String group_wechat_guide) {
            this.group_wechat_guide = group_wechat_guide;
        }
    }
}
