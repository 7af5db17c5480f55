/*
 * Offers an app update from a downloadable file. Callers set the status and the file url before
 * the processLogic hook runs, because it picks the message from the status and, for status 1,
 * hides cancel and blocks cancelling. The update button starts DownloadService with the url in the
 * "url" extra. A forced dialog then stays up with its button disabled, and any other status
 * dismisses.
 */
package com.cs.csgamesdk.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.download.service.DownloadService;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;

/**
 * Tells the player a new version exists. "更新" hands the APK url to DownloadService; a forced update
 * (status 1) has no cancel and stays open while the download runs.
 */
public class CSGameUpdateDialog extends BaseDialog {

    /**
     * Only this value is treated as forced; every other status, including the default 0, takes the
     * optional path.
     */
    public static final int STATUS_FORCED = 1;

    private final Activity mActivity;
    private int mStatus;
    private String mFileUrl;
    private TextView mTxtMessage;
    private Button mBtnUpdate;
    private Button mBtnCancel;

    public CSGameUpdateDialog(Activity activity) {
        super(activity, 0.6f);
        mActivity = activity;
    }

    /**
     * Read by both processLogic and onClick, so set it before the processLogic hook runs or the
     * message and the click behaviour can disagree.
     */
    public void setStatus(int status) {
        mStatus = status;
    }

    public void setFileUrl(String fileUrl) {
        mFileUrl = fileUrl;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getContext(), "btn_update_confirm")) {
            Intent intent = new Intent(mActivity, DownloadService.class);
            intent.putExtra("url", mFileUrl);
            mActivity.startService(intent);
            CommonUtil.showMessage(mActivity, "正在下载新版本...");
            // A forced update keeps the dialog up so the player cannot go on; disabling the button
            // stops a second tap from starting the service again.
            if (mStatus == STATUS_FORCED) {
                mBtnUpdate.setEnabled(false);
                mBtnUpdate.setText("下载中...");
            } else {
                dismiss();
            }
        } else if (v.getId() == ResourceUtil.getId(getContext(), "btn_update_cancel")) {
            dismiss();
        }
    }

    @Override
    protected void findViewById() {
        mTxtMessage = (TextView) findViewById("txt_update_message");
        mBtnUpdate = (Button) findViewById("btn_update_confirm");
        mBtnCancel = (Button) findViewById("btn_update_cancel");
    }

    @Override
    protected void processLogic() {
        if (mStatus == STATUS_FORCED) {
            mTxtMessage.setText("发现新版本，请更新后进入游戏");
            mBtnCancel.setVisibility(View.GONE);
            // With cancel hidden and cancelable false, neither a button nor the back key closes a
            // forced dialog.
            setCancelable(false);
        } else {
            mTxtMessage.setText("发现新版本，是否现在更新？");
        }
    }

    @Override
    protected void setListener() {
        mBtnUpdate.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_update");
    }
}
