/*
 * Real-name verification dialog: the player enters a name and an ID card number, which are checked
 * locally against a pattern and then posted with the saved access token and the game id. setParams
 * supplies three values that findViewById and setListener read, so it must be called before those
 * run. isCertf picks the already-verified panel or the form, and forceOpen 1 hides the close icon
 * and blocks back. A showTime other than -1 schedules an automatic dismiss when forceOpen is 0. A
 * successful reply stores is_real_name as "1", switches to the success panel and ends forced mode.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

public class CertificationDialog extends BaseDialog{
    private EditText et_name;
    private EditText et_idcard;
    private Button bt_submit;
    private LinearLayout ll_certf_details;
    private LinearLayout ll_certf_succ;
    private ImageView iv_close;
    /**
     * 倒计时
     */
    private int showTime = -1;
    private boolean isCertf;
    /**
     * A value of 1 forces verification: the close icon is hidden and back is ignored. A value of 0
     * lets the player leave, and a successful submission sets it to 0.
     */
    private int forceOpen;

    public CertificationDialog(Context context, float scale) {
        super(context, 1.0f);
    }
    
    public void setParams(int showTime, boolean isCertf, int forceOpen){
        this.showTime = showTime;
        this.isCertf = isCertf;
        this.forceOpen = forceOpen;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == ResourceUtil.getId(getContext(), "iv_close")){
            dismiss();
        }else if(view.getId() == ResourceUtil.getId(getContext(), "bt_submit")){//实名验证
            checkCertf();
        }
    }

    @Override
    protected void findViewById() {
        iv_close = (ImageView) findViewById("iv_close");
        et_name = (EditText) findViewById("et_name");
        et_idcard = (EditText) findViewById("et_idcard");
        bt_submit = (Button) findViewById("bt_submit");
        ll_certf_details = (LinearLayout) findViewById("ll_certf_details");
        ll_certf_succ = (LinearLayout) findViewById("ll_certf_succ");
        // The two panels are switched by visibility, so exactly one of them shows, chosen by the
        // isCertf flag passed to setParams.
        if(isCertf){
            ll_certf_details.setVisibility(View.GONE);
            ll_certf_succ.setVisibility(View.VISIBLE);
        }else {
            ll_certf_succ.setVisibility(View.GONE);
            ll_certf_details.setVisibility(View.VISIBLE);
        }
        if(forceOpen == 1){//是否强制认证
            iv_close.setVisibility(View.GONE);
        }
    }

    @Override
    protected void processLogic() {
        
    }

    @Override
    protected void setListener() {
        bt_submit.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        //倒计时自动关闭
        if((showTime != -1) && (forceOpen == 0)){
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            },showTime * 1000);
        }
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_certf");
    }

    /**
     * 实名认证
     */
    private void checkCertf(){
        String name = et_name.getText().toString().trim();
        String idcard = et_idcard.getText().toString().trim();
        // Both fields were trimmed, so input made only of spaces counts as empty.
        if(TextUtils.isEmpty(name) || TextUtils.isEmpty(idcard)){
            Toast.makeText(getContext(), "请输入姓名或身份证", Toast.LENGTH_SHORT).show();
        }else {
            if(isIDCard(idcard)){
               checkIdCard(name, idcard);
            }else {
                Toast.makeText(getContext(), "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 匹配身份证真实性
     *
     * @param idCard 要匹配的身份证信息
     * @return true 合法 fasle 非法
     */
    private boolean isIDCard(String idCard) {
        if (TextUtils.isEmpty(idCard)) {
            return false;
        } else {
            // 18-character layout: a first digit 1-9 and five more digits, a year starting 18, 19,
            // 2 or 3, a month 01-12, and a day from [0-2][1-9], 10, 20, 30 or 31. Then come three
            // digits and a digit or X/x, for 6+4+2+2+3+1 = 18 characters.
            String IDCARD18 = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)";
            // 15-character layout: six digits starting 1-9, a two-digit year, the same month and
            // day rules, two digits, then a digit or X/x, for 6+2+2+2+2+1 = 15 characters. Only
            // the shape is matched; the last character is not computed from the others.
            String IDCARD15 = "(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$)";

            if (idCard.matches(IDCARD18)) {//18位
                return true;
            }

            return idCard.matches(IDCARD15);//15位
        }
    }

    /**
     * 实名认证信息提交
     * @param name
     * @param idcard
     */
    private void checkIdCard(String name, String idcard){
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "accessToken", ""));
        params.put("real_name", name);
        params.put("id_card", idcard);
        // The game id is read from the static CSGameSDK.mGameParams, which must already be set
        // when the player submits.
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), "https://mlapi.game.example/user/realNameAuth", params, "正在实名认证...", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String json) {
                Response response = JSON.parseObject(json, Response.class);
                // A code of "1" counts as success. Any other code leaves the form in place and
                // shows the server's msg.
                if("1".equals(response.getCode())){
                    SharedPreferenceUtil.savePreference(getContext(), "is_real_name", "1");
                    ll_certf_succ.setVisibility(View.VISIBLE);
                    ll_certf_details.setVisibility(View.GONE);
                    iv_close.setVisibility(View.VISIBLE);
                    // Clearing forceOpen here, together with showing the close icon, lets
                    // onBackPressed close the dialog again.
                    forceOpen = 0;
                }else {
                    CommonUtil.showMessage(getContext(), response.getMsg());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }


    @Override
    public void onBackPressed() {
        // With forceOpen 1, back does nothing, which matches the hidden close icon.
        if(forceOpen == 1){
        }else{
            super.onBackPressed();
        }
    }
}
