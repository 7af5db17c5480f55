package com.yygame.master.utils;

import android.content.Context;

import com.cs.csgamesdk.util.UniqueIDUtil;

/**
 * The device's unique id, as the channel SDK stores it (prefs, then the SD file); "" when none
 * is stored yet.
 */
public class JSUniqueIDUtil {

    public static String getUniqueId(Context context) {
        return UniqueIDUtil.getUniqueId(context);
    }
}
