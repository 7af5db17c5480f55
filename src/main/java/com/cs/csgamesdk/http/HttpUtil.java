/*
 * Turns a parameter map into either a URL-encoded form string or a JSON object string; either way
 * the entries come out in the map's own iteration order.
 */
package com.cs.csgamesdk.http;

import com.alibaba.fastjson.JSON;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 请求参数拼装
 */
public class HttpUtil {

    /**
     * 把map拼装成 k1=v1&k2=v2，值按UTF-8做URL编码，null值为空串
     */
    public static String prepareParam(Map<String, Object> paramMap) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
            Object value = entry.getValue();
            // The separator goes before every pair but the first, so there is no leading or
            // trailing &.
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=");
            // A null value gives key= with nothing after it; keys are appended without encoding.
            if (value != null) {
                try {
                    // URLEncoder does form encoding, so a space becomes + and a&b becomes a%26b.
                    sb.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always supported on Java, so this branch is not expected to run.
                    throw new IllegalStateException(e);
                }
            }
        }
        return sb.toString();
    }

    /**
     * 把map拼装成JSON对象字符串
     */
    public static String JSONParams(Map<String, Object> paramMap) {
        return JSON.toJSONString(paramMap);
    }
}
