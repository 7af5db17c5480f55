/*
 * Starts the game activity when the MasterSplash screen ends, then closes itself. The class name
 * comes from the FS_GAME_ACTIVITY_NAME manifest meta-data, or a default when that key is absent.
 */
package com.oblelio.fusionsdk.adapter;

import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.oblelio.fusionsdk.util.JyLog;
import com.lib.yymaster.sdk.MasterSplash;

public class SplashActivity extends MasterSplash {

    @Override
    public void onSplashBefore(Context context, Bundle bundle) {
        //不需要处理
    }

    @Override
    public void onSplashFinish() {//此处是闪屏结束后的处理
        String gameActivityName = "org.cocos2dx.lua.AppActivity";

        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            String activityName = appInfo.metaData
                    .getString("FS_GAME_ACTIVITY_NAME");
            // A missing key gives null, so the default class name set above stays.
            if (activityName != null) {
                gameActivityName = activityName;
            }
            Intent intent = new Intent();
            intent.setClassName(getApplicationContext(), gameActivityName);
            // The launch goes through the application context, which is not an Activity, so
            // Android requires FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
            JyLog.e("未找到对应游戏Activity类:" + gameActivityName, e);
        } finally {
            // The splash closes whether or not the launch worked, so a missing game class leaves
            // only the logged error.
            finish();
        }
    }
}
