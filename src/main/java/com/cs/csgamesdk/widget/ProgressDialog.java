package com.cs.csgamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * Small waiting dialog shown while a request runs. The title may be set before or after show().
 */
public class ProgressDialog extends Dialog {

    private TextView mTxtTitle;
    private String mTitle;

    public ProgressDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(getContext(), "cs_dialog_progress"));
        mTxtTitle = (TextView) findViewById(ResourceUtil.getId(getContext(), "txt_progress_title"));
        setCanceledOnTouchOutside(false);
        setProgressDialogTitle(mTitle);
    }

    public void setProgressDialogTitle(String title) {
        mTitle = title;
        if (mTxtTitle != null) {
            mTxtTitle.setText(title);
        }
    }
}
