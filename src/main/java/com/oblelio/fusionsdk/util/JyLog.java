/*
 * Writes info and error lines to the Android log under the single FusionSDK tag.
 */
package com.oblelio.fusionsdk.util;

import android.util.Log;

public class JyLog {
    private static final String TAG = "FusionSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
