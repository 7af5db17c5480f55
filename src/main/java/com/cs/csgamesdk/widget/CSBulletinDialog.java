/*
 * Fills a bulletin dialog from a JSON object string. processLogic parses the string given to the
 * constructor and puts its "title" and "content" into two text views, and the close button
 * dismisses the dialog.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the bulletin that the dialog switch returned after login: the "title" and "content" of its
 * data object.
 */
public class CSBulletinDialog extends BaseDialog {

    /**
     * Raw JSON text, kept as given; it is parsed only in processLogic, so bad text is not caught
     * when the dialog is built.
     */
    private final String mDataJson;
    private TextView mTxtTitle;
    private TextView mTxtContent;
    private Button mBtnClose;

    public CSBulletinDialog(Context context, String dataJson) {
        super(context, 0.9f);
        mDataJson = dataJson;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getContext(), "btn_bulletin_close")) {
            dismiss();
        }
    }

    @Override
    protected void findViewById() {
        mTxtTitle = (TextView) findViewById("txt_bulletin_title");
        mTxtContent = (TextView) findViewById("txt_bulletin_content");
        mBtnClose = (Button) findViewById("btn_bulletin_close");
    }

    @Override
    protected void processLogic() {
        // optString gives an empty string for a missing key, so a partial object still shows. Text
        // that does not parse lands in the catch, and both views keep what the layout gave them.
        try {
            JSONObject data = new JSONObject(mDataJson);
            mTxtTitle.setText(data.optString("title"));
            mTxtContent.setText(data.optString("content"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListener() {
        mBtnClose.setOnClickListener(this);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_bulletin");
    }
}
