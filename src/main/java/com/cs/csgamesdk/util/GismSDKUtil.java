/*
 * Wraps GismSDK event reporting behind a static OPEN flag. init reads two encoded entries from the
 * assets file sdk.properties, decrypts them, and initializes GismSDK only when both values and the
 * given channel are non-empty. Each reporting method checks OPEN first, so calls made before init,
 * or after a failed init, are silently dropped.
 */
package com.cs.csgamesdk.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * GISMSDK工具类
 */

public class GismSDKUtil {

    private static final String TAG = "GameSDK:GismSDKUtil";

    /**
     * Public and mutable; only init sets it here, and every reporting method reads it.
     */
    public static boolean OPEN = false;

    /**
     * The channel comes from the caller rather than from sdk.properties, and an empty one disables
     * reporting just as a missing entry does.
     */
    public static void init(Application application, String channel) {

        String appid = getProperties(application, "gismAppID");
        String appName = getProperties(application, "gismAppName");

        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(appName) && !TextUtils.isEmpty(channel)) {
            Log.i(TAG, "GISM init success");
            OPEN = true;
            GismSDK.init(GismConfig.newBuilder(application)
                    .appID(appid)
                    .appName(appName)
                    .appChannel(channel)
                    .build());
        } else {
            Log.e(TAG, "GISM init  null");
            OPEN = false;
        }
    }

    /**
     * 上报启动
     */
    public static void onLaunchApp() {
        if (OPEN) {
            Log.i(TAG, "GISM launchApp");
            GismSDK.onLaunchApp();
        }
    }

    /**
     * 上报退出
     */
    public static void onExitApp() {
        if (OPEN) {
            Log.i(TAG, "GISM exitApp");
            GismSDK.onExitApp();
        }
    }


    /**
     * 上报注册
     */
    public static void logRegister(String regType) {
        if (OPEN) {
            Log.i(TAG, "GISM register");
            // The event is always marked successful; regType is passed through unchanged.
            GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                    .isRegisterSuccess(true)
                    .registerType(regType)
                    .build());
        }
    }

    /**
     * 上报支付成功
     */
    public static void logPay(String pay_money) {
        if (OPEN) {
            Log.i(TAG, "GISM pay");
            // pay_money is parsed as a float, so "6.00" reports 6.0; a null or non-numeric string
            // throws out of this method.
            GismSDK.onEvent(GismEventBuilder.onPayEvent()
                    .isPaySuccess(true)
                    .payAmount(Float.parseFloat(pay_money))
                    .build());
        }
    }

    /**
     * 上报创建角色
     */
    public static void logCreateRole() {
        if (OPEN) {
            Log.i(TAG, "GISM createRole");
            GismSDK.onEvent(GismEventBuilder.onRoleEVent()
                    .build());
        }
    }

    /**
     * 上报角色升级
     */
    public static void logLevelUp(int level) {
        if (OPEN) {
            Log.i(TAG, "GISM levelUp");
            // The level is passed through as given, with no range check here.
            GismSDK.onEvent(GismEventBuilder.onUpgradeEvent()
                    .level(level)
                    .build());
        }
    }

    /**
     * Reads and parses sdk.properties on every call; a read failure, a missing key or a blank
     * value returns null, and any other value is returned after passing through
     * DecryptUtil.decrypt.
     */
    private static String getProperties(Context context, String key) {
        String value = null;
        Properties pro = new Properties();
        InputStream is;
        try {
            is = context.getAssets().open("sdk.properties");
            pro.load(is);
            is.close();
        } catch (IOException e) {
            return value;
        }
        if (!TextUtils.isEmpty(pro.getProperty(key, "").trim())) {
            value = DecryptUtil.decrypt(pro.getProperty(key, "").trim());
        }
        return value;
    }


}
