package com.cs.csgamesdk.http.utils;

/**
 * 网络请求回调（主线程）
 */
public interface CSMasterHttpCallBack {

    /**
     * 请求成功
     *
     * @param response 响应体
     */
    void onResponse(String response);

    /**
     * 请求失败或被取消
     */
    void onCancel();
}
