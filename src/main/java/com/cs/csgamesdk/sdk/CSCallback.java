package com.cs.csgamesdk.sdk;

/**
 * SDK 回调接口
 *
 * @param <T> 回调数据类型
 */
public interface CSCallback<T> {

    /**
     * 成功
     *
     * @param status 状态码（登录为200）
     * @param data   返回数据
     */
    void onSuccess(int status, T data);

    /**
     * 失败或取消
     */
    void onFailure();
}
