/*
 * Shows the guide text given to the constructor. Copy puts the text on the clipboard, shows "复制成功"
 * and closes the dialog, and close only dismisses it.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;

/**
 * Shows how to get the WeChat public-account gift; the guide text can be copied.
 */
public class WechatGiftDialog extends BaseDialog {

    /**
     * The same string is shown and copied, so the clipboard gets exactly what the player reads.
     */
    private final String mWechatGuide;
    private TextView mTxtGuide;
    private Button mBtnCopy;
    private Button mBtnClose;

    public WechatGiftDialog(Context context, String wechatGuide) {
        super(context, 0.7f);
        mWechatGuide = wechatGuide;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getContext(), "btn_wechat_copy")) {
            DevicesUtil.copyTextToClipboard(getContext(), mWechatGuide);
            CommonUtil.showMessage(getContext(), "复制成功");
            dismiss();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "btn_wechat_close")) {
            dismiss();
        }
    }

    @Override
    protected void findViewById() {
        mTxtGuide = (TextView) findViewById("txt_wechat_guide");
        mBtnCopy = (Button) findViewById("btn_wechat_copy");
        mBtnClose = (Button) findViewById("btn_wechat_close");
    }

    @Override
    protected void processLogic() {
        mTxtGuide.setText(mWechatGuide);
    }

    @Override
    protected void setListener() {
        mBtnCopy.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_wechat_gift");
    }
}
