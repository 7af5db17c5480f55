/*
 * Abstract callback pair for one HTTP request, a success method and a failure method, each given
 * the status code, the headers and the raw body.
 */
package com.cs.csgamesdk.http.httplibrary;

import org.apache.http.Header;

/**
 * 请求结果回调（在主线程回调）
 */
public abstract class AsyncHttpResponseHandler {

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
