// Stand-in for Baidu's statistics (mobads action) SDK used by BDDataUtils. It sends nothing: each
// call is recorded as a System.out line and an entry in EVENTS ("init:<appId>",
// "action:<action>"). The app key is not recorded.
package com.baidu.mobads.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduAction {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, long appId, String appKey) {
        record("init:" + appId);
    }

    public static void logAction(String action) {
        record("action:" + action);
    }

    private static void record(String event) {
        System.out.println("[BaiduAction stand-in] " + event);
        EVENTS.add(event);
    }
}
