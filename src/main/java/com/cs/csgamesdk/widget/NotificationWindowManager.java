/*
 * Shows a notice title and source in a dialog pinned to the top of the screen, full width and
 * undimmed. Each call to show builds a new dialog. A tap on its body or a task posted SHOW_MILLIS
 * later dismisses it.
 */
package com.cs.csgamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * Shows a new notice (its title and source) in a small window at the top of the screen. A tap
 * closes it, otherwise it closes by itself after a few seconds. The game keeps its touches.
 */
public class NotificationWindowManager {

    /**
     * Five seconds from show to the automatic dismiss.
     */
    private static final long SHOW_MILLIS = 5000;

    private final Context mContext;

    public NotificationWindowManager(Context context) {
        mContext = context;
    }

    public void show(String title, String source) {
        final Dialog dialog = new Dialog(mContext, ResourceUtil.getStyleId(mContext, "CSDialogStyle"));
        dialog.setContentView(ResourceUtil.getLayoutId(mContext, "cs_notification_window"));
        ((TextView) dialog.findViewById(ResourceUtil.getId(mContext, "txt_notification_title"))).setText(title);
        ((TextView) dialog.findViewById(ResourceUtil.getId(mContext, "txt_notification_source"))).setText(source);
        dialog.findViewById(ResourceUtil.getId(mContext, "ll_notification_window"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        Window win = dialog.getWindow();
        win.setGravity(Gravity.TOP);
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // NOT_TOUCH_MODAL passes touches outside the window to the window behind, so the game
        // keeps responding while the notice is up.
        win.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        win.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The delayed dismiss is posted on every show and still runs if a tap has already closed
        // the dialog.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, SHOW_MILLIS);
    }
}
