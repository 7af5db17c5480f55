// Stand-in for the Gism (UC / Alibaba ad tracking) SDK. It sends nothing: each call is recorded as
// a System.out line and an entry in EVENTS ("init:<appId>:<appName>:<channel>", "launchApp",
// "exitApp", "event:<event>").
package com.gism.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GismSDK {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void init(GismConfig config) {
        record("init:" + config);
    }

    public static void onLaunchApp() {
        record("launchApp");
    }

    public static void onExitApp() {
        record("exitApp");
    }

    public static void onEvent(GismEventBuilder.GismEvent event) {
        record("event:" + event);
    }

    private static void record(String event) {
        System.out.println("[GismSDK stand-in] " + event);
        EVENTS.add(event);
    }
}
