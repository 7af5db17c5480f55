/*
 * Sets up the application so that, after CSApplication's own setup, the BD statistics SDK starts
 * and a START_APP action is logged once per process start.
 */
package com.lib.yymaster.sdk;

import com.cs.csgamesdk.application.CSApplication;
import com.cs.csgamesdk.util.BDDataUtils;

/**
 * SDK-Application需要继承com.cs.csgamesdk.application.CSApplication
 */
public class MasterApp extends CSApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化统计SDK并记录启动
        BDDataUtils.initBDSDK(this);
        BDDataUtils.bdLogAction("START_APP");
    }
}
