package com.yygame.master.utils;

import android.content.Context;

import com.cs.csgamesdk.http.utils.AppUtil;

/**
 * Reads the game's manifest meta-data.
 */
public class ConfigUtil {

    /**
     * The manifest meta-data APPGAME_ADID as text (it may be declared as a number), or "" when
     * it is missing.
     */
    public static String getAppgameAppId(Context context) {
        String id = AppUtil.getMetaValue(context, "APPGAME_ADID");
        return id == null ? "" : id;
    }
}
