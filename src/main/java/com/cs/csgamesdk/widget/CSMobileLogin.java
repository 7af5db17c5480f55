/*
 * Dialog where the player enters a mobile number to request an SMS login code. Clicks on the back
 * icon, the close icon and the send button all go through one onClick, which compares the view id
 * against ids looked up by name. Sending checks the number with CommonUtil.checkPhone and posts it
 * with a seconds timestamp. A reply whose data.is_send equals 1 replaces this dialog with
 * CSMobileLoginAuthCode for the same number; any other reply keeps this dialog open and shows a
 * failure toast. The back icon swaps this dialog for the account/password LoginDialog.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CSMobileLogin extends BaseDialog {

    private Context mContext;

    private EditText et_login_phone;

    private Button btn_mobile_login_step1;

    private ImageView iv_close_dialog;
    private ImageView ivBackDialog;

    /**
     * 传入参数
     *
     * @param context
     *            上下文
     */

    public CSMobileLogin(Context context) {
        super(context, 0.9f);
        mContext = context;
    }

    @Override
    protected void findViewById() {

        ivBackDialog = (ImageView) findViewById("iv_back_dialog");
        btn_mobile_login_step1 = (Button) findViewById("btn_mobile_login_step1");
        et_login_phone = (EditText) findViewById("et_login_phone");
        iv_close_dialog = (ImageView) findViewById("iv_close_dialog");

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

        iv_close_dialog.setOnClickListener(this);
        ivBackDialog.setOnClickListener(this);
        btn_mobile_login_step1.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by resource name through ResourceUtil on every click, so a branch
        // matches only if the layout defines a view with exactly that name.
        if (v.getId() == ResourceUtil.getId(getContext(), "iv_back_dialog")) {
            backLogin();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "iv_close_dialog")) {
            dismiss();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "btn_mobile_login_step1")) {
            goAuthCode();
        }
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_phone_login");
    }

    /**
     * 返回账号密码登录
     */
    private void backLogin() {
        // This dialog is dismissed first, and a fresh LoginDialog is then built and given the
        // callback held statically in CSGameSDK.loginResponseCSCallback.
        dismiss();
        LoginDialog login = new LoginDialog(getContext());
        login.setCallback(CSGameSDK.loginResponseCSCallback);
        login.show();
    }

    /**
     * 获取验证码
     */
    private void goAuthCode() {
        final String phone = et_login_phone.getText().toString();
        // Nothing is sent unless CommonUtil.checkPhone accepts the number; the text is passed to
        // it untrimmed.
        if (CommonUtil.checkPhone(mContext, phone)) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("mobile", phone);
            // The first ten characters of the millisecond clock are whole seconds as long as the
            // reading has 13 digits. For example, 1700000000123 becomes "1700000000".
            params.put("timestamp", (System.currentTimeMillis() + "").substring(0, 10));
            // The empty string goes in the doPost message argument, where CertificationDialog and
            // ModifyPasswordDialog pass progress text.
            CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, "https://mlapi.game.example/user/sendLoginRSms", params,
                    "", new CSMasterHttpCallBack() {

                        @Override
                        public void onResponse(String json) {
                            Log.e("tag", "返回值：" + json);
                            JSONObject responseJson = null;
                            try {
                                responseJson = new JSONObject(json);
                                // A missing data object or is_send field throws JSONException,
                                // which shows the failure toast too.
                                int isSend = responseJson.getJSONObject("data").getInt("is_send");

                                if (isSend == 1) {
                                    Toast.makeText(mContext, "发送成功", Toast.LENGTH_LONG).show();
                                    // The dialog is dismissed before the code dialog is shown, so
                                    // only one of them is open. The typed number travels to the
                                    // code dialog as a constructor argument.
                                    dismiss();
                                    CSMobileLoginAuthCode authCode = new CSMobileLoginAuthCode(mContext, phone);
                                    authCode.show();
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

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);

    }

}
