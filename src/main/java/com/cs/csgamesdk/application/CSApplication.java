/*
 * Application base class that, on process start, initialises GDTSDKUtil and then GismSDKUtil,
 * passing the second one a channel string.
 */
package com.cs.csgamesdk.application;

import android.app.Application;
import android.text.TextUtils;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.StatisticsManager;
import com.cs.csgamesdk.util.GDTSDKUtil;
import com.cs.csgamesdk.util.GismSDKUtil;

/**
 * SDK 的 Application，接入方的 Application 需要继承它。
 * 启动时初始化媒体SDK（广点通、GISM）。
 */
public class CSApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        GDTSDKUtil.init(this);
        // 渠道号：安装包 META-INF/mtchannel_* 优先，其次 SharedPreferences / manifest 中的 channel
        String channel = CSGameSDK.defaultSDK().getChannel(this);
        // Falls back to StatisticsManager.getReferer when getChannel gives null or empty; the
        // result is passed on even if it is empty too.
        if (TextUtils.isEmpty(channel)) {
            channel = StatisticsManager.getReferer(this);
        }
        GismSDKUtil.init(this, channel);
    }
}
