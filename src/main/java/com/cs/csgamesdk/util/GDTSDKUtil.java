/*
 * Wraps GDTAction event reporting behind a static OPEN flag. init reads two encoded entries from
 * the assets file sdk.properties and decrypts them with DecryptUtil. Only when both come out
 * non-empty does it initialize GDTAction and set OPEN. Every reporting method checks OPEN first,
 * so calls made before init, or after a failed init, do nothing.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qq.gdt.action.GDTAction;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广点通SDK工具类
 */

public class GDTSDKUtil {

    private static final String TAG = "GameSDK:GDTSDKUtil";

    /**
     * Public and mutable; init sets it, and each reporting method reads it.
     */
    public static boolean OPEN = false;

    public static void init(Context context) {

        String appid = getDmpAppid(context);
        String appkey = getDmpAppkey(context);

        // A missing file, a missing key or an empty decrypted value all leave OPEN false.
        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(appkey)) {
            Log.i(TAG, "GDT init success");
            OPEN = true;
            GDTAction.init(context, appid, appkey);
        } else {
            Log.e(TAG, "GDT init  null");
            OPEN = false;
        }

    }

    /**
     * 广点通上报：注册
     */

    public static void logRegister(Context context) {
        if (OPEN) {
            Log.i(TAG, "广点通上报：注册");
            GDTAction.logAction("REGISTER");
        }

    }

    /**
     * 广点通上报：支付
     */
    public static void pay(String amount, String productName) {
        if (OPEN) {
            Log.i(TAG, "广点通上报：支付");
            JSONObject actionParam = new JSONObject();
            try {
                // The amount string is treated as a decimal and sent as a whole number after
                // multiplying by 100: "6.00" gives 600, and "0.1" gives 10 after rounding away the
                // floating-point error. A null or non-numeric amount throws out of this method,
                // since only JSONException is caught.
                actionParam.put("value", Math.round(Double.parseDouble(amount) * 100));
                actionParam.put("name", productName);
                GDTAction.logAction("PURCHASE", actionParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    //GDT StartApp
    public static void logStartApp(Context context) {
        if (OPEN) {
            Log.i(TAG, "广点通上报：START_APP");
            GDTAction.logAction("START_APP");
        }
    }

    //GDT AddToCart
    public static void logAddToCart() {
        if (OPEN) {
            Log.e(TAG, "logAddToCart");
            GDTAction.logAction("ADD_TO_CART");
        }
    }

    private static String getDmpAppid(Context context) {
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
        // The value is trimmed first, so a blank entry counts as absent and yields null without
        // calling decrypt.
        if (!TextUtils.isEmpty(pro.getProperty("dmpAppID", "").trim())) {
            value = DecryptUtil.decrypt(pro.getProperty("dmpAppID", "").trim());
        }

        return value;
    }

    /**
     * Same lookup as getDmpAppid, reading the dmpAppkey entry instead.
     */
    private static String getDmpAppkey(Context context) {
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
        if (!TextUtils.isEmpty(pro.getProperty("dmpAppkey", "").trim())) {
            value = DecryptUtil.decrypt(pro.getProperty("dmpAppkey", "").trim());
        }
        return value;
    }

}
