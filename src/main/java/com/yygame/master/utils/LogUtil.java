package com.yygame.master.utils;

import android.util.Log;

/**
 * Log wrapper of the base SDK.
 */
public class LogUtil {

    private static final String TAG = "JSMaster";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
