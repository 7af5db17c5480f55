package com.yygame.master.widget;

import android.content.Context;

import com.cs.csgamesdk.widget.FloatMenuManager;
import com.yygame.master.entity.user.JSMasterGotUserInfo;

/**
 * The base SDK's float view: it is the channel's float menu, so one float button shows.
 */
public class JSFloatViewManager {

    private static JSFloatViewManager instance;

    public static synchronized JSFloatViewManager getInstance() {
        if (instance == null) {
            instance = new JSFloatViewManager();
        }
        return instance;
    }

    /** The float menu needs nothing of the logged-in master user. */
    public void setCSMasterGotUserInfo(JSMasterGotUserInfo gotUserInfo) {
    }

    public void showFloatView(Context context) {
        FloatMenuManager.getInstance().showFloatMenu(context);
    }
}
