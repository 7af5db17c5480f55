/*
 * Runs a delayed auto-login for the saved account. Showing the dialog starts a two-second timer,
 * which the switch button or the back key cancels. When the timer fires, login builds the request,
 * RSA-encrypts it and posts it. mCallback is handed on to any LoginDialog this opens, so the
 * game's callback also receives that dialog's outcome.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.HttpUtil;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.Constants;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.LoginSuccessUtils;
import com.cs.csgamesdk.util.OaIdUtils;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.RsaTool;
import com.cs.csgamesdk.util.UniqueIDUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs the last saved account in by itself: it shows "正在登录 <user>" for a moment, during which the
 * player may switch account, then sends the same login request as LoginDialog. Success goes through
 * LoginSuccessUtils.loginSuccess; a failure or a switch opens the LoginDialog.
 */
public class AutoLoginDialog extends BaseDialog {

    private static final String LOGIN_URL = "https://mlapi.gamesdk.example/user/login";
    /**
     * Delay in milliseconds between showing the dialog and sending the request, which gives the
     * player time to tap switch.
     */
    private static final long LOGIN_DELAY_MILLIS = 2000;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable instance, so removeCallbacks can cancel exactly the pending login.
     */
    private final Runnable mLoginTask = new Runnable() {
        @Override
        public void run() {
            login();
        }
    };
    private Account mLastLoginAccount;
    private CSCallback<LoginResponse> mCallback;
    private TextView mTxtAccount;
    private Button mBtnSwitch;

    public AutoLoginDialog(Context context) {
        super(context, 0.6f);
        mContext = context;
    }

    public void setLastLoginAccount(Account account) {
        mLastLoginAccount = account;
    }

    public void setCallback(CSCallback<LoginResponse> callback) {
        mCallback = callback;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getContext(), "btn_autologin_switch")) {
            // The login is cancelled before the LoginDialog opens, so no request fires behind it.
            mHandler.removeCallbacks(mLoginTask);
            openLoginDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back cancels a login that has not started yet and reports onFailure. super still
            // handles the key as usual.
            mHandler.removeCallbacks(mLoginTask);
            if (mCallback != null) {
                mCallback.onFailure();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void login() {
        // Once the request starts, switch is disabled, so the player cannot open LoginDialog while
        // the response is pending.
        mBtnSwitch.setEnabled(false);
        // Captured as final so the response callback can hand the plain password to
        // LoginSuccessUtils.
        final String password = mLastLoginAccount.getPassword();
        String imei = DeviceManager.getInstance().getImei(mContext);
        if (TextUtils.isEmpty(imei)) {
            // With no IMEI available, a generated unique id is sent as device_imei instead.
            imei = UniqueIDUtil.getUniqueId(mContext);
        }
        GameParams gameParams = CSGameSDK.mGameParams;
        Map<String, Object> params = new HashMap<>();
        params.put("username", mLastLoginAccount.getUserName());
        params.put("password", password);
        params.put("device_imei", imei);
        // Holds the cached OAID, or "" if OaIdUtils has not fetched one yet.
        params.put("device_oaid", OaIdUtils.getOAID());
        params.put("platform", "android");
        params.put("device_os", "Android " + Build.VERSION.RELEASE);
        params.put("device_brand", DevicesUtil.getBrand());
        params.put("device_model", Build.MODEL);
        params.put("device_network", NetWorkUtil.getNetworkType(mContext));
        params.put("sdk_version", Constants.getSDKVersionName(mContext));
        // referer and game_id are sent only when CSGameSDK.mGameParams is set, with null fields
        // sent as "".
        if (gameParams != null) {
            params.put("referer", gameParams.getReferer() == null ? "" : gameParams.getReferer());
            params.put("game_id", gameParams.getGameId() == null ? "" : gameParams.getGameId());
        }
        Map<String, Object> post = new HashMap<>();
        // All login fields travel only inside the RSA-encrypted data value; timestamp is the only
        // other field posted.
        post.put("data", RsaTool.encrypt(HttpUtil.prepareParam(params)));
        post.put("timestamp", System.currentTimeMillis() + "");
        CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, LOGIN_URL, post, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                LoginResponse data = JSON.parseObject(response, LoginResponse.class);
                // Only code "1" counts as success. Anything else shows the server's msg and falls
                // back to manual login.
                if (data != null && "1".equals(data.getCode())) {
                    // The dialog closes and isLogined is set before LoginSuccessUtils and the game
                    // callback run.
                    dismiss();
                    CSGameSDK.isLogined = true;
                    LoginSuccessUtils.loginSuccess(mContext, data, password);
                    if (mCallback != null) {
                        mCallback.onSuccess(200, data);
                    }
                } else {
                    // A null parse result gets a generic network error message, since there is no
                    // server msg to show.
                    CommonUtil.showMessage(mContext, data == null ? "网络出错请稍后重试" : data.getMsg());
                    openLoginDialog();
                }
            }

            @Override
            public void onCancel() {
                // A cancelled request is treated as a network error and leads to manual login.
                CommonUtil.showMessage(mContext, "网络出错请稍后重试");
                openLoginDialog();
            }
        });
    }

    /**
     * The same way CSGameSDK.login opens it, so the game hears the result there.
     */
    private void openLoginDialog() {
        dismiss();
        // Registering mCallback on CSGameSDK as well matches what CSGameSDK.login sets up, so the
        // game's callback hears the LoginDialog's result.
        CSGameSDK.loginResponseCSCallback = mCallback;
        LoginDialog login = new LoginDialog(mContext);
        login.setCallback(mCallback);
        login.show();
    }

    @Override
    protected void findViewById() {
        mTxtAccount = (TextView) findViewById("txt_autologin_account");
        mBtnSwitch = (Button) findViewById("btn_autologin_switch");
    }

    @Override
    protected void processLogic() {
        // setLastLoginAccount must have been called before this runs, or the name lookup fails.
        mTxtAccount.setText("正在登录 " + mLastLoginAccount.getUserName());
    }

    @Override
    protected void setListener() {
        mBtnSwitch.setOnClickListener(this);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The timer starts when the dialog is shown rather than when it is built, so the
                // player sees the full two seconds.
                mHandler.postDelayed(mLoginTask, LOGIN_DELAY_MILLIS);
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_autologin");
    }
}
