/*
 * Wraps one ProgressDialog that show creates and dismiss closes; show does nothing for an Activity
 * that is already finishing, and dismiss does nothing when no dialog is held.
 */
package com.cs.csgamesdk.http.progress;

import android.app.Activity;
import android.content.Context;

import com.cs.csgamesdk.widget.ProgressDialog;

/**
 * 请求进行中显示的加载框
 */
public class DefaultHttpProgress {

    private final Context mContext;
    private final String mMessage;
    private ProgressDialog mDialog;

    public DefaultHttpProgress(Context context, String message) {
        this.mContext = context;
        this.mMessage = message;
    }

    public Context getContext() {
        return mContext;
    }

    public void show() {
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        mDialog = new ProgressDialog(mContext);
        mDialog.show();
        mDialog.setProgressDialogTitle(mMessage);
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            // Cleared so that a second dismiss does nothing.
            mDialog = null;
        }
    }
}
