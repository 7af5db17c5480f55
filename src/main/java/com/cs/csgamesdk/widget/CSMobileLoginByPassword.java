/*
 * Password variant of mobile login: the number comes from CSMobileLoginAuthCode, and the player
 * types only a password. A non-empty password is handed to a LoginDialog that is never shown, with
 * isMobileLogin false, and this dialog registers itself through setMobileLoginDialog. The message
 * link returns to SMS login through a new CSMobileLogin. The back icon opens the account/password
 * LoginDialog with the login callback stored in CSGameSDK.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.ResourceUtil;

public class CSMobileLoginByPassword extends BaseDialog{

    private Context mContext;
    /**
     * Set only in the constructor, and sent as the account argument of login().
     */
    private String phone;

    private ImageView iv_close_dialog;
    private ImageView ivBackDialog;
    private Button btn_mobile_login_step1;

    private TextView tv_mobile_login_by_message;

    private EditText et_login_password;


    /**
     传入参数
     *@param context 上下文
     */

    public CSMobileLoginByPassword(Context context,String mobile) {
        super(context, 0.9f);
        mContext = context;
        phone = mobile;
    }

    @Override
    protected void findViewById() {

        ivBackDialog = (ImageView) findViewById("iv_back_dialog");
        btn_mobile_login_step1 = (Button) findViewById("btn_mobile_login_step1");
        // The password is read from the view named et_login_phone in the cs_phone_login_by_psw
        // layout.
        et_login_password = (EditText) findViewById("et_login_phone");
        iv_close_dialog = (ImageView) findViewById("iv_close_dialog");
        tv_mobile_login_by_message = (TextView) findViewById("cs_tv_mobile_login_by_message");

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

        iv_close_dialog.setOnClickListener(this);
        ivBackDialog.setOnClickListener(this);
        btn_mobile_login_step1.setOnClickListener(this);
        tv_mobile_login_by_message.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getContext(), "iv_back_dialog")) {
            backLogin();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "iv_close_dialog")) {
            dismiss();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "btn_mobile_login_step1")) {
            goMobileLogin();
        }else if (v.getId() == ResourceUtil.getId(getContext(), "cs_tv_mobile_login_by_message")){
            dismiss();
            // A fresh CSMobileLogin replaces this dialog, so the SMS flow starts again from
            // entering a number.
            CSMobileLogin csMobileLogin = new CSMobileLogin(getContext());
            csMobileLogin.show();
        }
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_phone_login_by_psw");
    }

    /**
     * 返回账号密码登录
     */
    private void backLogin() {
        dismiss();
        LoginDialog login = new LoginDialog(getContext());
        login.setCallback(CSGameSDK.loginResponseCSCallback);
        login.show();
    }

    /**
     * 调取接口登录
     */
    private void goMobileLogin() {

        String password = et_login_password.getText().toString();

        // TextUtils.isEmpty is applied to the untrimmed text, so only truly empty input is refused
        // with a toast, and then nothing is sent.
        if(!TextUtils.isEmpty(password)){
            LoginDialog loginDialog = new LoginDialog(mContext);
            loginDialog.setIsMobileLogin(false);
            loginDialog.setmGameParams(CSGameSDK.mGameParams);
            loginDialog.login(mContext,phone,password);
            loginDialog.setIsRegister(true);
            loginDialog.setMobileLoginDialog(this);
        }else {
            Toast.makeText(mContext,"密码不能为空！",Toast.LENGTH_LONG).show();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);

    }

}
