// Stand-in for the ByteDance (Toutiao / Ocean Engine) AppLog SDK's game events. It sends
// nothing: each event is recorded as a System.out line and an entry in EVENTS.
package com.bytedance.applog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameReportHelper {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void onEventLogin(String method, boolean isSuccess) {
        record("login:" + method + ":" + isSuccess);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        record("register:" + method + ":" + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String payWay,
                                       String currency, boolean isSuccess, int amount) {
        record("purchase:" + type + ":" + name + ":" + id + ":" + num + ":" + payWay + ":" + currency
                + ":" + isSuccess + ":" + amount);
    }

    public static void onEventUpdateLevel(int level) {
        record("updateLevel:" + level);
    }

    public static void onEventCreateGameRole(String roleId) {
        record("createGameRole:" + roleId);
    }

    private static void record(String event) {
        System.out.println("[GameReportHelper stand-in] " + event);
        EVENTS.add(event);
    }
}
