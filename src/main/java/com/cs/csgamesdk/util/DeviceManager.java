/*
 * Reads device details for reporting: IMEI and carrier name (both only when READ_PHONE_STATE is
 * granted), an OAID through reflection, screen resolution and a formatted local timestamp. When
 * permission is missing or the telephony service is absent, these getters fall back to an empty
 * string. Instance methods are reached through a lazily created singleton, while getOaid is static
 * and needs no instance.
 */
package com.cs.csgamesdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.lang.reflect.Method;
import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * Description:获取设备信息
 */
public class DeviceManager {
    /**
     * Stays null until the first getInstance call creates it.
     */
    private static DeviceManager deviceManager = null;

    /**
     * Double-checked creation: the lock is taken only while the instance is still null, and the
     * inner check stops a second thread that waited on the lock from creating another instance.
     */
    public static DeviceManager getInstance() {
        if (deviceManager == null) {
            synchronized (DeviceManager.class) {
                if (deviceManager == null) {
                    deviceManager = new DeviceManager();
                }
            }

        }
        return deviceManager;
    }

    //获取手机的IMEI号
    public String getImei(Context context) {
        String imei;
        try {
            // The permission is checked before getDeviceId is called, so without it the method
            // returns "" instead of calling the protected API.
            int hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            if (hasPermission == PackageManager.PERMISSION_GRANTED) {

                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    imei = tm.getDeviceId();
                } else {
                    imei = "";
                }
            } else {
                imei = "";
            }
        } catch (Exception e) {
            imei = "";
        }

        return imei;
    }


    // 通过反射获取OAID
    public static String getOaid() {
        String oaid = "";
        try {
            // Loading the class by name means there is no compile-time dependency on it; if it is
            // absent, the exception is caught and "" is returned.
            String oaidSDKClassName = "com.cs.master.utils.OaIdUtils";
            Class clientClass = Class.forName(oaidSDKClassName);
            // Needs an accessible no-argument constructor and a public no-argument getOAID method
            // whose result can be cast to String.
            Object clientInstance = clientClass.newInstance();
            Method method = clientClass.getMethod("getOAID");
            oaid = (String) method.invoke(clientInstance);
        } catch (Exception e) {
            Log.e("tag", "异常：" + e.toString());
            e.printStackTrace();
        }
        Log.e("tag", "获取oaid:" + oaid);
        return oaid;
    }

    @SuppressLint("SimpleDateFormat")
    public String getTime() {
        // Produces an eight-digit year-month-day, a space and 24-hour time, in the default time
        // zone; java.sql.Date extends java.util.Date, so the time fields are still printed.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        // 获取当前时间
        Date curDate = new Date(System.currentTimeMillis());
        String time = formatter.format(curDate);
        return time;
    }

    //获取运营商信息,中国移动、中国电信、中国联通（如果有）
    public String getOperators(Context context) {
        String proName;
        // Unlike getImei, this method has no try/catch, so an exception from the permission or
        // telephony calls reaches the caller.
        int hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                proName = telephonyManager.getNetworkOperatorName();
            } else {
                proName = "";
            }
        } else {
            proName = "";
        }
        return proName;
    }



    //获取手机屏幕分辨率
    public String getResolution(Context context) {
        String resolution;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm != null) {

            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            // For example, 1080 by 2340 pixels gives "1080*2340"; the values follow the current
            // orientation.
            resolution = screenWidth + "*" + screenHeight;
        } else {
            resolution = "";
        }
        return resolution;
    }
}
