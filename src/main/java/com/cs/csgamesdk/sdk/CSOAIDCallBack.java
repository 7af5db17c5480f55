package com.cs.csgamesdk.sdk;

/**
 * OAID 获取回调
 */
public interface CSOAIDCallBack {

    /**
     * @param oaid 设备的OAID，设备不提供时为空字符串
     */
    void getOAIDSuccess(String oaid);
}
