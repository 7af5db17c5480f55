/*
 * Reads one application-level meta-data entry from the manifest and returns it as text, or null
 * when it is absent or the package can't be found.
 */
package com.cs.csgamesdk.http.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 应用信息工具类
 */
public class AppUtil {

    /**
     * 读取 AndroidManifest.xml 中 application 下的 meta-data
     *
     * @return meta-data 的值（数字也转成字符串），没有时返回null
     */
    public static String getMetaValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // metaData is null when the manifest declares no meta-data at all, hence the check
            // before get.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
