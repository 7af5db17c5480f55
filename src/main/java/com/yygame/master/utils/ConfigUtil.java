package com.yygame.master.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the game's manifest meta-data.
 */
public class ConfigUtil {

    /**
     * The manifest meta-data APPGAME_ADID as text (it may be declared as a number), or "" when
     * it is missing.
     */
    public static String getAppgameAppId(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.get("APPGAME_ADID") != null) {
                return String.valueOf(ai.metaData.get("APPGAME_ADID"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
