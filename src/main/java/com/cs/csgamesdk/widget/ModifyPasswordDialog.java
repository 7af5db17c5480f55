/*
 * Password-change dialog that also shows the player's avatar, name, bound phone and SDK version.
 * processLogic fills those views and loads the last stored account under the key login4366.
 * modifyPassword uses that account to decide whether to add the qqCookie header and whether to
 * update the stored password after success. The old, new and repeated passwords are trimmed,
 * checked through CommonUtil, and posted with the saved access token. A reply code of "1" closes
 * the dialog with a success message; any other code shows the server's message.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.work.JHttpClient;
import com.cs.csgamesdk.sdk.Constants;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

public class ModifyPasswordDialog extends BaseDialog {

    private ImageView mImgBack;

    private Button mBtnModify;

    private EditText mEtOldPassword;

    private EditText mEtNewPassword;

    private EditText mEtRepeatPassword;

    private TextView txt_floatmenu_username;
    private TextView txt_floatmenu_phone;
    private ImageView img_floatmenu_photo;
    private TextView tv_version_name;

    private String mUserName;
    private String mMobile;
    private String mAvatar;
    /**
     * 最近用户登录账号
     */
    private Account mLastLoginAccount;

    public ModifyPasswordDialog(Context context,String avatar,String username,String mobile) {
        super(context, true);
        mAvatar = avatar;
        mUserName = username;
        mMobile = mobile;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getContext(), "btn_modifypwd_modify")) {
            modifyPassword();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "img_modifypwd_back")) {
            dismiss();
        }
    }

    /**
     * 修改密码
     */
    private void modifyPassword() {
        // The new password is final because the response callback reuses it to update the stored
        // account.
        final String newPassword = mEtNewPassword.getText().toString().trim();
        String repeatPassword = mEtRepeatPassword.getText().toString().trim();
        String oldPassword = mEtOldPassword.getText().toString().trim();

        // The new and repeated passwords are checked first. The old one is checked only after they
        // pass, and if it fails, a toast is shown and nothing is sent.
        if (CommonUtil.checkPasswordSameFormat(getContext(), newPassword, repeatPassword)) {
            if (!CommonUtil.isPasswordCorrect(oldPassword)) {
                Toast.makeText(getContext(), "原密码错误", Toast.LENGTH_LONG).show();
            } else {
                // Only for an account of type qq_login is the qqCookie preference added as a
                // cookie header on JHttpClient before the post.
                if (mLastLoginAccount != null && mLastLoginAccount.getType().equals("qq_login")) {
                    String qqCookie = SharedPreferenceUtil.getPreference(getContext(), "qqCookie", "");
                    JHttpClient.addHeader("cookie", qqCookie);
                }

                Map<String, Object> params = new HashMap<String, Object>();

                // The access token is read from preferences when the player submits, and both
                // copies of the new password are sent.
                params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "accessToken", ""));
                params.put("password_old", oldPassword);
                params.put("password_new1", newPassword);
                params.put("password_new2", repeatPassword);
                CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), "https://mlapi.game.example/user/modifyPassword", params, "正在修改密码...",
                        new CSMasterHttpCallBack() {
                            @Override
                            public void onResponse(String json) {
                                Response response = JSON.parseObject(json, Response.class);
                                if ("1".equals(response.getCode())) {
                                    // The stored account is updated only if one was loaded in
                                    // processLogic. Its user name and the new password are saved
                                    // under the same key it was loaded from.
                                    if (mLastLoginAccount != null) {
                                        CommonUtil.updateLoginAccount(mLastLoginAccount.getUserName(), newPassword,
                                                "login4366");
                                    }
                                    // The dialog is dismissed first, and the success message then
                                    // uses the dialog's context.
                                    dismiss();
                                    CommonUtil.showMessage(getContext(), "密码修改成功");
                                } else {
                                    CommonUtil.showMessage(getContext(), response.getMsg());
                                }
                            }
                            @Override
                            public void onCancel() {
                            }
                        });
            }
        }
    }

    @Override
    protected void findViewById() {
        mEtNewPassword = (EditText) findViewById("et_modifypwd_newpassword");
        mEtRepeatPassword = (EditText) findViewById("et_modifypwd_repeatpassword");
        mEtOldPassword = (EditText) findViewById("et_modifypwd_oldpassword");
        mBtnModify = (Button) findViewById("btn_modifypwd_modify");
        mImgBack = (ImageView) findViewById("img_modifypwd_back");
        tv_version_name = (TextView) findViewById("tv_version_name");
        txt_floatmenu_username = (TextView) findViewById("txt_floatmenu_username");
        txt_floatmenu_phone = (TextView) findViewById("txt_floatmenu_phone");
        img_floatmenu_photo = (ImageView) findViewById("img_floatmenu_photo");
    }

    @Override
    protected void processLogic() {
        Glide.with(getContext()).load(mAvatar).into(img_floatmenu_photo);
        tv_version_name.setText("版本号" + Constants.getSDKVersionName(getContext()));
        txt_floatmenu_username.setText(mUserName);
        // A null or empty mobile number shows the unbound label instead of a blank field.
        if (TextUtils.isEmpty(mMobile)) {
            txt_floatmenu_phone.setText("未绑定");
        } else {
            txt_floatmenu_phone.setText(mMobile);
        }
        // The account is fetched here, not in the constructor, so modifyPassword sees the stored
        // state as of the moment processLogic ran.
        mLastLoginAccount = CommonUtil.getLastAccount("login4366");
    }

    @Override
    protected void setListener() {
        mBtnModify.setOnClickListener(this);
        mImgBack.setOnClickListener(this);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_modifypwd");
    }
}
