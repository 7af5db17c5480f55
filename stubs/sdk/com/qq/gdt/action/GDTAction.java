// Stand-in for Tencent's GDT (Guangdiantong) action-report SDK. It sends nothing: each call is
// recorded as a System.out line and an entry in EVENTS ("init:<appId>", "action:<type>",
// "action:<type>:<params json>"). The app key is not recorded.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTAction {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String appId, String appKey) {
        record("init:" + appId);
    }

    public static void logAction(String type) {
        record("action:" + type);
    }

    public static void logAction(String type, JSONObject params) {
        record("action:" + type + ":" + params);
    }

    private static void record(String event) {
        System.out.println("[GDTAction stand-in] " + event);
        EVENTS.add(event);
    }
}
