// Stand-in for the ByteDance (Toutiao / Ocean Engine) AppLog SDK. It sends nothing: each call is
// recorded as a System.out line and an entry in EVENTS ("init:<appId>:<channel>",
// "setUserUniqueID:<id>", "onResume", "onPause").
package com.bytedance.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLog {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, InitConfig config) {
        record("init:" + config.getAid() + ":" + config.getChannel());
        if (config.getLogger() != null) {
            config.getLogger().log("AppLog started: " + config, null);
        }
    }

    public static void setUserUniqueID(String id) {
        record("setUserUniqueID:" + id);
    }

    public static void onResume(Context context) {
        record("onResume");
    }

    public static void onPause(Context context) {
        record("onPause");
    }

    static void record(String event) {
        System.out.println("[AppLog stand-in] " + event);
        EVENTS.add(event);
    }
}
