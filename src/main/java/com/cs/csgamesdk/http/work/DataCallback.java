package com.cs.csgamesdk.http.work;

import org.apache.http.Header;

/**
 * JHttpClient 的请求回调，均在主线程回调：onStart → onSuccess / onFailure → onFinish
 *
 * @param <T> 返回数据类型（String 为原始响应体，其他类型由 fastjson 解析）
 */
public interface DataCallback<T> {

    void onStart();

    void onSuccess(int statusCode, Header[] headers, T data);

    /**
     * @param statusCode HTTP状态码，连接失败时为0
     * @param result     响应体，没有时为null
     * @param e          异常，没有时为null
     */
    void onFailure(int statusCode, Header[] headers, String result, Exception e);

    void onFinish();
}
