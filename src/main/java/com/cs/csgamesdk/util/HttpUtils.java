/*
 * Builds a form-style query string from a map, URL-encoding every key and value with the given
 * charset name. Pairs keep the map's iteration order, and an empty map gives "". Example with
 * UTF-8: a LinkedHashMap of a→"x y", b→null gives "a=x+y&b=".
 */
package com.cs.csgamesdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 请求参数拼接
 */
public class HttpUtils {

    /**
     * @return k1=v1&k2=v2，键和值按 encoding 做 URL 编码，null 值为空串
     */
    public static String getRequestData(Map<String, String> params, String encoding) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), encoding)).append('=')
                        .append(URLEncoder.encode(value, encoding));
            }
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name is rethrown unchecked, so callers need no try block.
            throw new IllegalArgumentException(e);
        }
        return sb.toString();
    }
}
