/*
 * Stores and reads settings in one private SharedPreferences file. Writes pick the typed put call
 * from the value's runtime class, and reads are matched to the class of the default value, so a
 * wrongly typed entry never throws on read.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类：值按默认值（读）或值本身（写）的运行时类型存取
 */
public class SharedPreferenceUtil {

    private static final String FILE_NAME = "csgamesdk_config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 读取配置，返回值与默认值同类型；没有该键时返回默认值
     */
    @SuppressWarnings("unchecked")
    public static <T> T getPreference(Context context, String key, T defaultValue) {
        // Reading through getAll avoids the ClassCastException a typed getter such as getInt
        // throws when the key holds another type.
        Object value = getSp(context).getAll().get(key);
        if (value == null) {
            return defaultValue;
        }
        // A null default returns whatever is stored, unchecked, so the caller's T must match the
        // stored type.
        if (defaultValue == null || defaultValue.getClass().isInstance(value)) {
            return (T) value;
        }
        // 已存的值与默认值类型不同（如数字存成了字符串）时，字符串默认值取其文本，其它取默认值
        if (defaultValue instanceof String) {
            // Example: a stored Integer 5 with default "0" gives "5", while a stored String "5"
            // with default 0 gives 0.
            return (T) String.valueOf(value);
        }
        return defaultValue;
    }

    /**
     * 保存配置，按值的类型写入；null 删除该键
     */
    public static void savePreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as a Double, is stored as its toString text, so reading it back
            // needs a String default.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static boolean contains(Context context, String key) {
        return getSp(context).contains(key);
    }
}
