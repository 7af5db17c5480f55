/*
 * Second step of SMS login: takes the code sent to the number passed in from CSMobileLogin, and
 * offers a resend and a switch to password login. processLogic starts a countdown bound to the
 * resend button, and getReAuthCode restarts that same timer after another send that the server
 * confirms. Submitting the code hands the number and code to a LoginDialog that is never shown,
 * with isMobileLogin set to true, and registers this dialog with it through setMobileLoginDialog.
 * The back icon returns to a new CSMobileLogin, and the password link opens
 * CSMobileLoginByPassword with the same number.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CSMobileLoginAuthCode extends BaseDialog{

    private Context mContext;
    /**
     * 验证码输入框
     */
    private EditText edit_auth_code;
    /**
     * 获取验证码
     */
    private Button btn_get_auth_code;
    /**
     * 登录界面的用户号码
     */
    private String mMobile;
    /**
     * 返回底层回调的类
     */
    private CSCallback<LoginResponse> mCallback;

    private ImageView iv_close_dialog;
    private ImageView ivBackDialog;
    private Button btn_mobile_login_step2;

    private TextView cs_tv_mobile_login_by_password;

    /**
     * Created once and kept for the dialog's life, so a resend restarts the same timer rather than
     * making a second one. It is null until processLogic runs, and the resend callback relies on
     * it having been created.
     */
    private AuthCodeTimer timer;

    public CSMobileLoginAuthCode(Context context, String mobile) {
        super(context, 0.9f);
        mContext = context;
        mMobile = mobile;
    }

    @Override
    protected void findViewById() {
        ivBackDialog = (ImageView) findViewById("iv_back_dialog");
        btn_mobile_login_step2 = (Button) findViewById("btn_mobile_login_step2");
        edit_auth_code = (EditText) findViewById("cs_edit_auth_code");
        btn_get_auth_code = (Button) findViewById("cs_btn_get_auth_code");
        iv_close_dialog = (ImageView) findViewById("iv_close_dialog");
        cs_tv_mobile_login_by_password = (TextView) findViewById("cs_tv_mobile_login_by_password");
    }

    @Override
    protected void processLogic() {
        if(timer == null){
            // 60000 ms in total with a 1000 ms step gives 60 steps, and the timer is tied to the
            // resend button.
            timer = new AuthCodeTimer(60000, 1000, btn_get_auth_code);
        }
        // Started at once because, in this code, the dialog is opened only from CSMobileLogin
        // after the server reported a successful send.
        timer.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getContext(), "iv_back_dialog")) {
            backMobileLogin();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "iv_close_dialog")) {
            dismiss();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "btn_mobile_login_step2")) {
            mobileLogin();
        }else if (v.getId() == ResourceUtil.getId(getContext(), "cs_btn_get_auth_code")) {
            getReAuthCode();
        }else if (v.getId() == ResourceUtil.getId(getContext(), "cs_tv_mobile_login_by_password")){
            dismiss();
            // The number is carried over to password login, but the typed code is not.
            CSMobileLoginByPassword mobileLoginByPassword = new CSMobileLoginByPassword(getContext(),mMobile);
            mobileLoginByPassword.show();
        }
    }

    @Override
    protected void setListener() {
        iv_close_dialog.setOnClickListener(this);
        ivBackDialog.setOnClickListener(this);
        cs_tv_mobile_login_by_password.setOnClickListener(this);
        btn_mobile_login_step2.setOnClickListener(this);
        btn_get_auth_code.setOnClickListener(this);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_phone_login_auth_code");
    }

    /**
     * 返回手机登录界面
     */
    private void backMobileLogin() {
        dismiss();
        // A new CSMobileLogin is built, because the earlier one was dismissed when this dialog
        // opened.
        CSMobileLogin mobileLogin = new CSMobileLogin(mContext);
        mobileLogin.show();
    }

    /**
     * 手机登录
     */
    private void mobileLogin() {
        String authCode = edit_auth_code.getText().toString();
        // Only a code accepted by CommonUtil.checkAuthCode reaches login(). The LoginDialog is
        // never shown here and is used only for its login() call.
        if(CommonUtil.checkAuthCode(mContext,authCode)){
            LoginDialog loginDialog = new LoginDialog(mContext);
            loginDialog.setmGameParams(CSGameSDK.mGameParams);
            // A true flag marks this call as the code path. CSMobileLoginByPassword makes the same
            // call with a password and the flag false.
            loginDialog.setIsMobileLogin(true);
            loginDialog.login(mContext,mMobile,authCode);
            // setIsRegister and setMobileLoginDialog are applied after login() has been called,
            // not before.
            loginDialog.setIsRegister(true);
            loginDialog.setMobileLoginDialog(this);

        }
    }

    private void floatMenuManager(){
        FloatMenuManager floatMenuManager = FloatMenuManager.getInstance();
        floatMenuManager.showFloatMenu(getContext());
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);

    }
    private void getReAuthCode() {
        // The number is checked again with checkPhone, although it already passed that check in
        // CSMobileLogin before this dialog opened.
        if (CommonUtil.checkPhone(mContext, mMobile)) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("mobile", mMobile);
            // This is a seconds timestamp, cut from the millisecond clock the same way as in
            // CSMobileLogin.
            params.put("timestamp", (System.currentTimeMillis() + "").substring(0, 10));
            CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, "https://mlapi.game.example/user/sendLoginRSms", params,
                    "", new CSMasterHttpCallBack() {

                        @Override
                        public void onResponse(String json) {
                            Log.e("tag", "返回值：" + json);
                            JSONObject responseJson = null;
                            try {
                                responseJson = new JSONObject(json);
                                int isSend = responseJson.getJSONObject("data").getInt("is_send");

                                if (isSend == 1) {
                                    Toast.makeText(mContext, "发送成功", Toast.LENGTH_LONG).show();
                                    // The countdown restarts only after the server confirms a
                                    // send. A failure (or a malformed reply) toasts and leaves it
                                    // as it was.
                                    timer.start();
                                } else {
                                    Toast.makeText(mContext, "发送短信失败", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "发送短信失败", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

}
