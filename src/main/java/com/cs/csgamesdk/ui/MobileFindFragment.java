/*
 * Recovers a forgotten password with an SMS code sent to the phone bound to the account. The code
 * button first asks the server whether the typed user name has a bound phone, and only a yes from
 * that reply leads to the SMS request. The submit button posts the user name, code and new
 * password to the find-password endpoint. The user name is held in mUserName, which comes from the
 * fragment arguments or the last code request, and the SMS request sends that field instead of
 * re-reading the box. On success the saved login is updated, the new credentials are broadcast
 * inside the app, and the host activity closes.
 */
package com.cs.csgamesdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.CheckBindMobileResponse;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.response.SendFindPasswordSmsResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机找回密码
 *
 */
public class MobileFindFragment extends BaseFragment {
    private EditText mEtUserName;
    private EditText mEtValidateCode;
    private Button mBtnValidateCode;
    private Button mBtnSubmit;
    private EditText mEtNewPassword;

    /**
     * Starts as the "userName" argument and is replaced by the trimmed name that checkBindMobile
     * validated. sendValidateCodeToPhone sends this field, so editing the box between the two
     * requests does not change which account gets the SMS.
     */
    private String mUserName;

    @Override
    public void onClick(View v) {
        // Both ids are looked up by their resource names on every click and compared with the
        // clicked view; a click on any other view does nothing.
        if (v.getId() == ResourceUtil.getId(getActivity(), "btn_mobilefindpwd_validatecode")) {
            checkBindMobile();
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "btn_mobilefindpwd_submit")) {
            submit();
        }
    }

    /**
     * First step of the code flow: it checks the name locally, then asks the server about a bound
     * phone. The SMS is requested only from the success branch of that reply, so the two calls
     * always run in this order.
     */
    private void checkBindMobile(){
        mUserName = mEtUserName.getText().toString().trim();
        // A name that fails the CommonUtil check stops here with the format message, and no
        // request is sent.
        if(!CommonUtil.isUserNameCorrect(mUserName)){
            CommonUtil.showMessage(getActivity(),"用户名4-20位字母 数字 下划线");
            return;
        }
        Map<String,Object> params= new HashMap<String,Object>();
        params.put("username",mUserName);
        CS93GameSDKMasterAsyTask.newInstance().doPost(getActivity(), "https://api.gamecenter.example/user/checkBindMobile",params,null,new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                CheckBindMobileResponse r= JSON.parseObject(response,CheckBindMobileResponse.class);
                // The response code and the is_bind_mobile flag must both equal the string "1".
                // Any other flag value is reported as "no bound phone" and no SMS is requested.
                if("1".equals(r.getCode())&&"1".equals(r.getData().getIs_bind_mobile())){
                    sendValidateCodeToPhone();
                }else{
                    CommonUtil.showMessage(getActivity(),"没有绑定手机号");
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Called only after the binding has been confirmed. It posts the same mUserName and shows
     * either a fixed success text or the server's own msg.
     */
    private void sendValidateCodeToPhone() {
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("username",mUserName);
        CS93GameSDKMasterAsyTask.newInstance().doPost(getActivity(), "https://api.gamecenter.example/user/sendFindPasswordSms",params,null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String body) {
               SendFindPasswordSmsResponse r= JSON.parseObject(body,SendFindPasswordSmsResponse.class);
                // Success needs code "1" and is_send "1"; in any other case the server message is
                // shown unchanged.
                if("1".equals(r.getCode())&&"1".equals(r.getData().getIs_send())){
                    CommonUtil.showMessage(getActivity(),"发送成功");
                }else{
                    CommonUtil.showMessage(getActivity(),r.getMsg());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Fields are checked in the order code, account, new password, so only the first missing one
     * is reported. The password format check runs only when all three are present.
     */
    private void submit() {
        final String validateCode = mEtValidateCode.getText().toString().trim();
        String username=mEtUserName.getText().toString().trim();
        String new_pass=mEtNewPassword.getText().toString().trim();
        // Example: an empty code box shows "请输入验证码" and sends nothing, whatever the other two
        // fields hold.
        if (TextUtils.isEmpty(validateCode) || validateCode.equals("")) {
            CommonUtil.showMessage(getActivity(), "请输入验证码");
        }else if(TextUtils.isEmpty(username)){
            CommonUtil.showMessage(getActivity(), "请输入账号");
        } else if(TextUtils.isEmpty(new_pass)){
            CommonUtil.showMessage(getActivity(), "请输入新密码");
        } else {
            // The password is re-read into a final local so the response callback can capture it;
            // its text is the same trimmed value as new_pass.
            final String newPassword = mEtNewPassword.getText().toString().trim();
            if (!CommonUtil.isPasswordCorrect(newPassword)) {
                CommonUtil.showMessage(getActivity(), "密码6-20位字母 数字 下划线");
            } else {
                Map<String,Object> params = new HashMap<String,Object>();
                params.put("username",username);
                params.put("find_type","1");
                params.put("password_new",newPassword);
                params.put("captcha_code",validateCode);

            CS93GameSDKMasterAsyTask.newInstance().doPost(getActivity(), "https://api.gamecenter.example/user/findPassword", params,"正在提交...",new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String body) {
                    Response r = JSON.parseObject(body, Response.class);
                    if ("1".equals(r.getCode())){
                        // On code "1" the saved login is overwritten with the new password before
                        // the broadcast is sent.
                        CommonUtil.updateLoginAccount(username,newPassword,"login4366");

                        Intent modifyPasswordBroadcast = new Intent("com.cs.csgamesdk.modifypasswordreceiver");
                        // setPackage limits delivery of the broadcast to receivers in this app's
                        // own package.
                        modifyPasswordBroadcast.setPackage(getActivity().getPackageName());
                        modifyPasswordBroadcast.putExtra("userName", username);
                        modifyPasswordBroadcast.putExtra("password", newPassword);
                        getActivity().sendBroadcast(modifyPasswordBroadcast);

                        getActivity().finish();
                        CommonUtil.showMessage(getActivity(), "密码设置成功");
                    }else{
                        CommonUtil.showMessage(getActivity(), r.getMsg());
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
        // These names must match the ones onClick compares against, because both sides resolve the
        // ids by name.
        mEtUserName = (EditText) findViewById("et_mobilefindpwd_username");
        mEtValidateCode = (EditText) findViewById("et_mobilefindpwd_validatacode");
        mBtnValidateCode = (Button) findViewById("btn_mobilefindpwd_validatecode");
        mBtnSubmit = (Button) findViewById("btn_mobilefindpwd_submit");
        mEtNewPassword=(EditText) findViewById("et_mobilefindpwd_newpwd");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("cs_fragment_mobilefindpwd");
    }

    @Override
    protected void processLogic() {
        // Pre-fills the account box with the name that getExtraParams read from the arguments;
        // without arguments the box is set from a null value.
        mEtUserName.setText(mUserName);
    }

    @Override
    protected void setListener() {
        mBtnSubmit.setOnClickListener(this);
        mBtnValidateCode.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {
        // Arguments are optional; when they are absent, mUserName stays null until the first code
        // request.
        Bundle bundle = getArguments();
        if(bundle != null){
            mUserName = bundle.getString("userName");
        }
    }
}
