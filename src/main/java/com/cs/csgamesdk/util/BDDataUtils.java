/*
 * Initialises the Baidu action-tracking SDK from two values in the assets file sdk.properties and
 * forwards action reports to it only after a successful init. getProperty reads and decrypts one
 * key, and initBDSDK sets the OPEN flag that bdLogAction checks.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 百度统计SDK工具类
 */
public class BDDataUtils {

    private static final String TAG = "GameSDK:BDDataUtils";

    /**
     * False until initBDSDK succeeds, so actions logged before init or after a failed init are
     * dropped.
     */
    public static boolean OPEN = false;

    /**
     * 初始化：sdk.properties 中 bdAppID 与 bdAppKey 都有值时才开启
     */
    public static void initBDSDK(Context context) {
        String appId = getProperty(context, "bdAppID");
        String appKey = getProperty(context, "bdAppKey");
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            try {
                // The app id must be a decimal number after decryption; otherwise
                // NumberFormatException leaves tracking off.
                BaiduAction.init(context, Long.parseLong(appId), appKey);
                OPEN = true;
                Log.i(TAG, "BD init success");
            } catch (NumberFormatException e) {
                OPEN = false;
                Log.e(TAG, "BD init: bad appId");
            }
        } else {
            OPEN = false;
            Log.e(TAG, "BD init  null");
        }
    }

    /**
     * 上报行为（START_APP、REGISTER 等），未开启时不上报
     */
    public static void bdLogAction(String action) {
        if (OPEN) {
            Log.i(TAG, "百度统计上报：" + action);
            BaiduAction.logAction(action);
        }
    }

    private static String getProperty(Context context, String key) {
        Properties pro = new Properties();
        try {
            // The file is opened and parsed again for every key, and a missing file yields null.
            InputStream is = context.getAssets().open("sdk.properties");
            pro.load(is);
            is.close();
        } catch (IOException e) {
            return null;
        }
        String value = pro.getProperty(key, "").trim();
        return TextUtils.isEmpty(value) ? null : DecryptUtil.decrypt(value);
    }
}
