/*
 * Holds SDK-wide static settings: preference keys, stats endpoint values, a debug flag, version
 * fields and an order-check interval, plus a lookup of the SDK version name from an asset file.
 */
package com.cs.csgamesdk.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Constants {
    public static String URL = "http://stats.example/api/tj.php";
    public static String KEY = "YOUR_STATS_KEY";

    public static String DIALOG_SWITCH = "YOUR_DIALOG_SWITCH_KEY";
    public static String DIALOGIDCARD = "dialogidcard";
    public static String DIALOGPHONEBIND = "dialogphonebind";
    public static String DIALOGBULLET = "dialogbullet";
    public static String APP_ID = "app_id";
    public static String CHANNEL = "channel";
    public static String AD_PARAM = "ad_param";
    public static String ISFIRST = "isfirst";
    public static boolean DEBUG = false;
    public static String SDK_VERSION_NAME = "1.0.4";
    public static String SDK_VERSION_CODE = "5";
    /**
     * 5 * 60 * 1000 = 300000 milliseconds, that is five minutes.
     */
    public static Long INTERVAL_MILLIS_CHECK_ORDER = 5 * 60 * 1000L;


    public static String getSDKVersionName(Context context) {
        Properties pro = new Properties();
        try {
            InputStream is = context.getAssets().open("sdk.properties");
            pro.load(is);
            is.close();
        } catch (IOException e) {
            // A missing asset is only logged; the empty Properties then falls through to the
            // fallback below.
            Log.e("tag", "找不到配置文件");
        }
        String result = pro.getProperty("sdkversion", "");
        // An absent or empty sdkversion yields the built-in name with an "a" suffix, e.g. "1.0.4"
        // becomes "1.0.4a".
        if (TextUtils.isEmpty(result))
        result = SDK_VERSION_NAME + "a";
        return result;
    }


}
