/*
 * Saves the button's text when constructed so onFinish can put it back after the ticks have
 * overwritten it.
 */
package com.cs.csgamesdk.util;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;

/**
 * 验证码倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复
 */
public class AuthCodeTimer extends CountDownTimer {

    private final Button mButton;
    private final String mText;

    public AuthCodeTimer(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        mButton = button;
        CharSequence text = button.getText();
        // A button with no text gets a default caption to restore.
        mText = TextUtils.isEmpty(text) ? "获取验证码" : text.toString();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setEnabled(false);
        // Rounds up to whole seconds: 59001 ms left shows 60, and 59000 shows 59.
        mButton.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        mButton.setEnabled(true);
        mButton.setText(mText);
    }
}
