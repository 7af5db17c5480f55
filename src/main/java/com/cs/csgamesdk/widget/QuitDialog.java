/*
 * Exit confirmation built from an optional image and link. processLogic hides the image when no
 * image url is given, otherwise Glide loads it, and a tap on it opens the link. Confirm dismisses
 * and then reports onSuccess(1, "quit"). The cancel button calls cancel(), which the cancel
 * listener turns into onFailure.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.ResourceUtil;

/**
 * Exit confirmation with the quit image and link of the init config. "退出游戏" answers
 * onSuccess(1, "quit"); "取消" or back answers onFailure().
 */
public class QuitDialog extends BaseDialog {

    private final String mQuitImage;
    private final String mQuitUrl;
    /**
     * Optional. Every use checks it for null, so without a callback the buttons only close the
     * dialog.
     */
    private CSCallback<String> mCallback;
    private ImageView mImgQuit;
    private Button mBtnQuit;
    private Button mBtnCancel;

    public QuitDialog(Context context, String quitImage, String quitUrl) {
        super(context, 0.8f);
        mQuitImage = quitImage;
        mQuitUrl = quitUrl;
    }

    public void setCallback(CSCallback<String> callback) {
        mCallback = callback;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getContext(), "img_quit_image")) {
            // With an empty link, a tap on the image does nothing.
            if (!TextUtils.isEmpty(mQuitUrl)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mQuitUrl));
                // NEW_TASK lets startActivity work when the dialog's context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        } else if (v.getId() == ResourceUtil.getId(getContext(), "btn_quit_confirm")) {
            // dismiss rather than cancel, so the cancel listener does not also send onFailure
            // after onSuccess.
            dismiss();
            if (mCallback != null) {
                mCallback.onSuccess(1, "quit");
            }
        } else if (v.getId() == ResourceUtil.getId(getContext(), "btn_quit_cancel")) {
            // cancel() closes the dialog and fires the listener set in setListener, which reports
            // onFailure.
            cancel();
        }
    }

    @Override
    protected void findViewById() {
        mImgQuit = (ImageView) findViewById("img_quit_image");
        mBtnQuit = (Button) findViewById("btn_quit_confirm");
        mBtnCancel = (Button) findViewById("btn_quit_cancel");
    }

    @Override
    protected void processLogic() {
        if (TextUtils.isEmpty(mQuitImage)) {
            mImgQuit.setVisibility(View.GONE);
        } else {
            Glide.with(getContext()).load(mQuitImage).into(mImgQuit);
        }
    }

    @Override
    protected void setListener() {
        mImgQuit.setOnClickListener(this);
        mBtnQuit.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        // cancel() covers both the cancel button and the back key.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mCallback != null) {
                    mCallback.onFailure();
                }
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_quit");
    }
}
