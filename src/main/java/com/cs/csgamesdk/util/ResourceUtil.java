/*
 * Resolves resource ids by name and type through Resources.getIdentifier, always looking in the
 * running app's own package. The SDK's layouts, views, drawables and styles must therefore be
 * packaged into the host app. An unknown name gives 0.
 */
package com.cs.csgamesdk.util;

import android.content.Context;

/**
 * 按名称查找资源 id（资源在应用的包名下），找不到时为 0
 */
public class ResourceUtil {

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
