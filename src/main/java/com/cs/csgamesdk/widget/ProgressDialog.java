/*
 * Waiting dialog with a title text. The layout and the title view are set up in onCreate, which
 * Dialog runs when the dialog is first shown.
 */
package com.cs.csgamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * Small waiting dialog shown while a request runs. Its title is set after show().
 */
public class ProgressDialog extends Dialog {

    private TextView mTxtTitle;

    public ProgressDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(getContext(), "cs_dialog_progress"));
        mTxtTitle = (TextView) findViewById(ResourceUtil.getId(getContext(), "txt_progress_title"));
        // A touch outside does not close it, but the back key still cancels it by default.
        setCanceledOnTouchOutside(false);
    }

    /**
     * mTxtTitle is null until onCreate has run, so calling this before the first show throws
     * NullPointerException.
     */
    public void setProgressDialogTitle(String title) {
        mTxtTitle.setText(title);
    }
}
