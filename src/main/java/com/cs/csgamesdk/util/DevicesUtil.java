/*
 * Collects device, app and SIM details for the SDK, reading each value fresh from Android APIs on
 * every call with nothing cached. Lookups that can fail or return null fall back to a value
 * instead: "" for missing meta-data, carrier, app name and Android ID, 0 for the version code, and
 * Build.SERIAL for the serial number. Both manifest meta-data getters share getMetaData, and the
 * network state comes from NetWorkUtil.
 */
package com.cs.csgamesdk.util;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.http.utils.NetWorkUtil;

/**
 * 设备与应用信息
 */
public class DevicesUtil {

    /**
     * Manifest meta-data a game's Gradle build sets when it sets the media SDK up itself; the SDK
     * then leaves the Toutiao init to the game.
     */
    private static final String GRADLE_CONFIG = "GRADLE_CONFIG";
    /**
     * Manifest meta-data naming the pay page version.
     */
    private static final String PAY_VERSION = "PAY_VERSION";

    /**
     * @return the game's Gradle config value, or "" when the game sets none (the SDK then inits Toutiao)
     */
    public static String loadGradleConfig(Context context) {
        return getMetaData(context, GRADLE_CONFIG);
    }

    public static String getPayVersion(Context context) {
        return getMetaData(context, PAY_VERSION);
    }

    /**
     * Turns a missing entry from AppUtil.getMetaValue into "", so callers can test with isEmpty
     * instead of checking for null.
     */
    private static String getMetaData(Context context, String key) {
        String value = AppUtil.getMetaValue(context, key);
        return value == null ? "" : value;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 屏幕分辨率，如 1080*1920
     */
    public static String getDisplay(Context context) {
        // Both sizes follow the current orientation, with width first, so a landscape phone
        // reports 1920*1080 rather than 1080*1920.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * 运营商：中国移动、中国联通、中国电信，其它为运营商名称，无卡为空
     */
    public static String getCarrierType(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // getSimOperator gives the SIM's MCC+MNC digits. A code in one of the three lists
            // below wins, so several codes of the same carrier all map to its one Chinese name.
            String operator = tm.getSimOperator();
            if (operator != null) {
                switch (operator) {
                    case "46000": case "46002": case "46004": case "46007": case "46008":
                        return "中国移动";
                    case "46001": case "46006": case "46009":
                        return "中国联通";
                    case "46003": case "46005": case "46011":
                        return "中国电信";
                    default:
                        break;
                }
            }
            // Reached when the SIM code is null or not in any list. The network operator name is
            // returned as is, or "" when null.
            String name = tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 网络状态：同 NetWorkUtil.getNetworkType
     */
    public static String buildNetworkState(Context context) {
        return NetWorkUtil.getNetworkType(context);
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            // versionCode is the deprecated int field. Any exception makes the caller see 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 设备序列号；无权限时为 Build.SERIAL（通常是 unknown）
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        try {
            // Build.getSerial throws SecurityException without the phone-state permission, and the
            // catch then returns the older Build.SERIAL constant.
            return Build.getSerial();
        } catch (Exception e) {
            return Build.SERIAL;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // A null ANDROID_ID is mapped to "", like the other lookups here.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static void copyTextToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // The clip label is always "text", and a null text is copied as an empty string.
            // Without a clipboard service the call does nothing.
            cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }
}
