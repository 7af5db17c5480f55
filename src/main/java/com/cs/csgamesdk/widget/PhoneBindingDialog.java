/*
 * Prompts the player to bind a phone. setParams sets the auto-close delay that processLogic reads.
 * The bind button closes this prompt and opens BindPhoneDialog for the name saved under the
 * "userName" preference, and close only dismisses.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

/**
 * Asks the player, after login, to bind a phone. "立即绑定" opens BindPhoneDialog; the prompt closes by
 * itself after the given number of seconds.
 */
public class PhoneBindingDialog extends BaseDialog {

    private final Context mContext;
    /**
     * Holds seconds, not milliseconds; processLogic multiplies it by 1000L.
     */
    private int mShowTimeSec;
    private Button mBtnBind;
    private Button mBtnClose;

    public PhoneBindingDialog(Context context, float scale) {
        super(context, scale);
        mContext = context;
    }

    /**
     * @param showTimeSec seconds before the prompt closes by itself; 0 or less keeps it open
     */
    public void setParams(int showTimeSec) {
        mShowTimeSec = showTimeSec;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getContext(), "btn_phonebinding_bind")) {
            dismiss();
            // An empty string is passed on when no user name has been saved.
            String userName = SharedPreferenceUtil.getPreference(mContext, "userName", "");
            new BindPhoneDialog(mContext, false, null, userName, null).show();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "btn_phonebinding_close")) {
            dismiss();
        }
    }

    @Override
    protected void findViewById() {
        mBtnBind = (Button) findViewById("btn_phonebinding_bind");
        mBtnClose = (Button) findViewById("btn_phonebinding_close");
    }

    @Override
    protected void processLogic() {
        // Example: 5 posts a dismiss 5000 ms later, and 0 or a negative value posts nothing. The
        // long multiply keeps large values from overflowing int. The dismiss is posted even if the
        // player closes the prompt first.
        if (mShowTimeSec > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, mShowTimeSec * 1000L);
        }
    }

    @Override
    protected void setListener() {
        mBtnBind.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_phone_binding");
    }
}
