package com.cs.csgamesdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the game gift a player got after login: the first gift of the gift list ("title" and its
 * contents "ext4") and the card code. The pref named by the card code is set to true when it shows,
 * so the same code is offered once.
 */
public class CSGiftCodeDialog extends BaseDialog {

    private String mGiftListJson;
    private String mCardCode;
    private TextView mTxtTitle;
    private TextView mTxtContent;
    private TextView mTxtCode;
    private Button mBtnCopy;
    private Button mBtnClose;

    public CSGiftCodeDialog(Context context) {
        super(context, 0.9f);
    }

    /**
     * Called before show().
     */
    public void addContent(String giftListJson, String cardCode) {
        mGiftListJson = giftListJson;
        mCardCode = cardCode;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getContext(), "btn_giftcode_copy")) {
            DevicesUtil.copyTextToClipboard(getContext(), mCardCode);
            CommonUtil.showMessage(getContext(), "复制成功，请前往游戏内领取");
        } else if (v.getId() == ResourceUtil.getId(getContext(), "btn_giftcode_close")) {
            dismiss();
        }
    }

    @Override
    protected void findViewById() {
        mTxtTitle = (TextView) findViewById("txt_giftcode_title");
        mTxtContent = (TextView) findViewById("txt_giftcode_content");
        mTxtCode = (TextView) findViewById("txt_giftcode_code");
        mBtnCopy = (Button) findViewById("btn_giftcode_copy");
        mBtnClose = (Button) findViewById("btn_giftcode_close");
    }

    @Override
    protected void processLogic() {
        try {
            JSONObject gift = new JSONArray(mGiftListJson).getJSONObject(0);
            mTxtTitle.setText(gift.optString("title"));
            mTxtContent.setText(gift.optString("ext4"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mTxtCode.setText(mCardCode);
        SharedPreferenceUtil.savePreference(getContext(), mCardCode, true);
    }

    @Override
    protected void setListener() {
        mBtnCopy.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_gift_code");
    }
}
