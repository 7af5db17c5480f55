/*
 * Keeps a private SharedPreferences file of orders already reported to the media SDK, keyed by
 * order id, with a JSON value holding the amount and the save time. checkOrderId only tests
 * whether the key exists. An old record therefore keeps counting as reported until
 * clearExpireOrder drops records older than seven days.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已上报媒体SDK的订单记录（订单号 -> {amount, time}），保留7天
 */
public class SdkReportOrderUtil {

    private static final String FILE_NAME = "cs_sdk_report_order";
    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
     */
    private static final long EXPIRE_MILLIS = 7 * 24 * 60 * 60 * 1000L;

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 删除7天前保存的订单
     */
    public static void clearExpireOrder(Context context) {
        SharedPreferences sp = getSp(context);
        SharedPreferences.Editor editor = sp.edit();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            long time = 0;
            try {
                // A value that is not JSON, or JSON without time, leaves time at 0. now - time
                // then exceeds the limit and the entry is removed.
                time = new JSONObject(String.valueOf(entry.getValue())).optLong("time");
            } catch (JSONException e) {
                // 无法识别的记录按过期处理
            }
            // Example: a record saved 8 days ago gives 691,200,000 ms, over 604,800,000, so it is
            // removed, while one saved 6 days ago stays.
            if (now - time > EXPIRE_MILLIS) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }

    /**
     * @return 该订单已上报过时为 true
     */
    public static boolean checkOrderId(Context context, String orderId) {
        return orderId != null && getSp(context).contains(orderId);
    }

    public static void saveOrderIdAndAmount(Context context, String orderId, String amount) {
        if (orderId == null) {
            return;
        }
        JSONObject record = new JSONObject();
        try {
            record.put("amount", amount == null ? "" : amount);
            record.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Saving the same order id again overwrites its record and restarts its seven-day age.
        getSp(context).edit().putString(orderId, record.toString()).apply();
    }
}
