/*
 * Wraps the AppLog analytics library behind the static switch_sdk flag. initToutiao reads an app
 * id, first from the sdk.properties asset and then from manifest meta-data, and it starts AppLog
 * and sets the flag only when that id is non-zero. Each reporting method (login, register,
 * purchase, level, role creation, unique user id) does nothing while the flag is off, so these
 * methods take effect only after initToutiao succeeds or openTTSwitch(true) is called. The app key
 * and app name lookups follow the same asset-then-manifest order, and the name falls back to
 * DevicesUtil.getAppName.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ToutiaoSDKUtil {
    private static final String TAG = "GameSDK:ToutiaoSDK";
    private static final String TT_APPNAME = "TT_APPNAME";
    private static final String TT_APPKEY = "TT_APPKEY";
    private static final String APPGAME_ADID = "APPGAME_ADID";
    /**
     * Shared gate for every reporting call. initToutiao sets it from the app id, and openTTSwitch
     * can override it at any time.
     */
    public static boolean switch_sdk = false;

    /**
     * @param context
     * @param channel_tag 头条渠道
     */
    public static void initToutiao(Context context, String channel_tag) {
        // 0 means neither the asset nor the manifest supplied a readable id, and then the flag
        // stays off and AppLog is not initialised.
        int adid = getAdid(context);
        if (adid == 0) {
            Log.e(TAG, "toutiao init  null");
            switch_sdk = false;
        } else {
            switch_sdk = true;
            Log.e(TAG, "初始化头条");
            Log.d(TAG, "头条参数appid: " + adid);
            Log.d(TAG, "头条参数channel: " + channel_tag);
            // InitConfig takes the id as a string, so the int is turned into one by concatenating
            // it with "".
            InitConfig config = new InitConfig(adid + "", channel_tag);
            config.setUriConfig(0);
            config.setLogger(new ILogger() {
                @Override
                public void log(String msg, Throwable e) {
                    Log.d(TAG, "头条日志 ------> " + msg);
                }
            });

            config.setEnablePlay(true);
            config.setAutoStart(true);
            AppLog.init(context, config);
        }
    }

    /**
     * 头条统计开关
     *
     * @param open 开/关
     */
    public static void openTTSwitch(boolean open) {
        switch_sdk = open;
    }

    /**
     * 头条登录统计
     */
    public static void collectToutiaoLogin(String username) {
        if (switch_sdk) {
            Log.d(TAG, "统计头条登录");
            GameReportHelper.onEventLogin(username, true);
        }
    }

    /**
     * 头条统计setUserUniqueID
     */
    public static void setUserUniqueID(String uniqueID) {
        if (switch_sdk) {
            Log.d(TAG, "统计头条setUserUniqueID");
            AppLog.setUserUniqueID(uniqueID);//设置UserUniqueID
        }
    }

    /**
     * 头条统计用户注册统计方法(账户名register_id)
     */
    public static void collectToutiaoRegister(String username) {
        if (switch_sdk) {
            Log.d(TAG, "统计头条注册");
            GameReportHelper.onEventRegister(username, true);
        }
    }

    /**
     * 头条支付统计
     *
     * @param product_name   商品名称
     * @param product_number 商品数量
     * @param pay_way        支付方式
     * @param pay_money      支付金额
     */
    public static void collectToutiaoPay(String product_name, int product_number, String pay_way, String pay_money) {
        if (switch_sdk) {
            Log.d(TAG, "头条支付统计");
            // The product name is passed as the name, type and id arguments. The amount is
            // truncated to whole units, so "6.99" becomes 6, and a non-numeric pay_money throws
            // NumberFormatException to the caller.
            GameReportHelper.onEventPurchase(product_name, product_name, product_name, product_number, pay_way, "¥", true, (int) Double.parseDouble(pay_money));
        }
    }

    /**
     * @param level 角色等级
     */
    public static void roleUpdate(int level) {
        if (switch_sdk) {
            GameReportHelper.onEventUpdateLevel(level);
        }
    }

    public static void createRole(String role_name){
        if (switch_sdk) {
            GameReportHelper.onEventCreateGameRole(role_name);
        }
    }
    /**
     * 获取头条配置文件里的AppId
     *
     * @param context
     * @return
     */
    public static int getAdid(Context context) {
        // The asset value wins. The manifest is consulted only when the asset yields 0.
        int AppID = getPropertiesADID(context);
        if (AppID == 0) {
            ApplicationInfo ai = null;
            try {
                ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // Any failure here, including absent meta-data, is swallowed and leaves AppID at
                // 0.
                AppID = ai.metaData.getInt(APPGAME_ADID);
            } catch (Exception e) {
            }
        }
        return AppID;
    }

    /**
     * 取sdk.properties中appkey
     *
     * @param context
     * @return
     */
    private static String getPropAppKey(Context context) {
        Properties pro = new Properties();
        String proappkey = "";
        try {
            InputStream is;
            is = context.getAssets().open("sdk.properties");
            // 加载资源
            pro.load(is);
            // 关闭资源
            is.close();
        } catch (IOException e1) {
            // A missing or unreadable asset yields an empty key, so getAppkey falls back to the
            // manifest.
            return proappkey;
        }
        if (TextUtils.isEmpty(pro.getProperty(TT_APPKEY, "").trim())) {
            proappkey = "";
        } else {
            // The raw property is trimmed and passed through DecryptUtil.decrypt before use.
            proappkey = DecryptUtil.decrypt(pro.getProperty(TT_APPKEY, "").trim());
            Log.e(TAG, "prokey:" + proappkey);
        }
        return proappkey;
    }

    /**
     * 获取头条配置文件里的appkey
     *
     * @param context
     * @return
     */
    public static String getAppkey(Context context) {
        String appKey = getPropAppKey(context);
        // The manifest is read only when the asset gives no key. If that lookup throws, an empty
        // string is returned, while a missing meta-data entry makes getString return null.
        if (TextUtils.isEmpty(appKey)) {
            appKey = "";
            ApplicationInfo ai = null;
            try {
                ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                appKey = ai.metaData.getString(TT_APPKEY);
            } catch (Exception e) {
                return appKey;
            }
            Log.e(TAG, "prokey:" + appKey);
        }
        return appKey;
    }

    /**
     * 取sdk.properties中appid
     *
     * @param context
     * @return
     */
    private static int getPropertiesADID(Context context) {
        int proadid = 0;
        Properties pro = new Properties();
        try {
            InputStream is;
            is = context.getAssets().open("sdk.properties");
            // 加载资源
            pro.load(is);
            // 关闭资源
            is.close();
        } catch (IOException e1) {
            return proadid;
        }
        if (!TextUtils.isEmpty(pro.getProperty(APPGAME_ADID, "").trim())) {
            String adid = DecryptUtil.decrypt(pro.getProperty(APPGAME_ADID, "").trim());
            // This parse is outside the try, so a decrypted value that is not an integer throws
            // NumberFormatException out through getAdid and initToutiao.
            proadid = Integer.parseInt(adid);
            Log.e(TAG, "proadid:" + proadid);
        }
        return proadid;
    }

    /**
     * 获取sdk.properties声明的头条appname，若为空则取其它位置的appname
     *
     * @param context
     * @return
     */
    private static String getTTAppNamePro(Context context) {
        Properties pro = new Properties();
        String ttappname = "";
        try {
            InputStream is;
            is = context.getAssets().open("sdk.properties");
            // 加载资源
            pro.load(is);
            // 关闭资源
            is.close();
        } catch (IOException e1) {
            // A failure to read the asset defers to the manifest-then-label lookup.
            return getTTAppNameXml(context);
        }
        if (TextUtils.isEmpty(pro.getProperty(TT_APPNAME, "").trim())) {
            ttappname = getTTAppNameXml(context);
        } else {
            ttappname = DecryptUtil.decrypt(pro.getProperty(TT_APPNAME, "").trim());
            Log.e(TAG, "头条参数appname:" + ttappname);
        }
        return ttappname;
    }

    /**
     * 首选获取清单中的头条appname，若为空则取应用名
     *
     * @param context
     * @return
     */
    private static String getTTAppNameXml(Context context) {
        String ttappname = "";
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // When the manifest declares no meta-data, the resulting exception is caught and the
            // application name is returned instead.
            ttappname = ai.metaData.getString(TT_APPNAME);
        } catch (Exception e) {
            return DevicesUtil.getAppName(context);
        }
        if (TextUtils.isEmpty(ttappname)) {
            ttappname = DevicesUtil.getAppName(context);
        } else {
            Log.e(TAG, "头条参数appname:" + ttappname);
        }
        return ttappname;
    }

    /**
     * Unlike the reporting methods, this lifecycle forwarding and onPause do not check switch_sdk.
     */
    public static void onResume(Context context) {
        AppLog.onResume(context);
    }

    public static void onPause(Context context) {
        AppLog.onPause(context);
    }

}
