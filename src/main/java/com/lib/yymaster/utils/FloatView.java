package com.lib.yymaster.utils;

import android.content.Context;

import com.cs.csgamesdk.widget.FloatMenuManager;

/**
 * The float button of the master layer: it is the channel's float menu, so one float button
 * shows.
 */
public class FloatView {

    private static FloatView instance;

    private Context context;

    /** The one FloatView, showing on the given context from now on. */
    public static synchronized FloatView getInstance(Context context) {
        if (instance == null) {
            instance = new FloatView();
        }
        instance.context = context;
        return instance;
    }

    public void showFloat() {
        FloatMenuManager.getInstance().showFloatMenu(context);
    }
}
