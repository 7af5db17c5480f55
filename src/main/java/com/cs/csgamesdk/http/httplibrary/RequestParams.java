/*
 * Collects string parameters in insertion order and renders them through HttpUtil.prepareParam;
 * putting a key again replaces its value but keeps its first position.
 */
package com.cs.csgamesdk.http.httplibrary;

import com.cs.csgamesdk.http.HttpUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数
 */
public class RequestParams {

    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    /**
     * @return k1=v1&k2=v2，值按UTF-8做URL编码
     */
    @Override
    public String toString() {
        return HttpUtil.prepareParam(params);
    }
}
