/*
 * Thin static wrappers over android.util.Log. String.valueOf turns a null message into the text
 * "null" before it is logged.
 */
package com.cs.csgamesdk.util;

import android.util.Log;

/**
 * 日志（msg 可为 null）
 */
public class L {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
