/*
 * Account management screen inside the float-button options activity, offering password change,
 * phone binding, real-name verification and logout. On start it posts the stored access token to
 * the user-info endpoint and keeps the returned avatar, username, mobile and ID card in fields.
 * The click handler passes those fields to the dialogs it opens, so a click before the response
 * arrives hands them null. Logout notifies the SDK listener, hides the float menu, clears the
 * login flag, broadcasts a logout intent and closes the activity.
 */
package com.cs.csgamesdk.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.UserInfoResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.Constants;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.BindPhoneDialog;
import com.cs.csgamesdk.widget.CertificationDialog;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.ModifyPasswordDialog;

import java.util.HashMap;
import java.util.Map;

public class AccountManagerFragment extends BaseFragment {

    private static final String TAG = "GameSDK";
    private RelativeLayout mRlayoutModifyPassword;
    private RelativeLayout mRlayoutBindPhone;
    private RelativeLayout mRlayoutRealname;
    private Button mBtnLoginOut;
    /**
     * Filled only by a successful user-info response (code "1"); until then, or after a failure,
     * these stay null.
     */
    private String userName;
    private String mobile;
    private String avatar;
    private TextView tv_version_name;
    private AccountManagerListener accountManagerListener;
    private String idCard;

    public interface AccountManagerListener {
        void onLogoutListener();
    }

    public void setAccountManagerListener(AccountManagerListener listener) {
        this.accountManagerListener = listener;
    }

    @Override
    public void onClick(View view) {
        // View ids are resolved by resource name at runtime, so each branch compares the clicked
        // id against the id looked up for its name.
        if (view.getId() == ResourceUtil.getId(getActivity(), "rlayout_accountmanager_modifypassword")) {
            ModifyPasswordDialog modifypwd = new ModifyPasswordDialog(getActivity(), avatar, userName, mobile);
            modifypwd.show();
        } else if (view.getId() == ResourceUtil.getId(getActivity(), "rlayout_accountmanager_bindphone")) {
            // Requires the host activity to be FloatButtonOptionsActivity; its bind flag decides
            // between opening the bind dialog and telling the user the phone is already bound.
            if (!((FloatButtonOptionsActivity) getActivity()).getIsBindPhone()) {
                BindPhoneDialog bindphone = new BindPhoneDialog(getActivity(), false, avatar, userName, mobile);
                bindphone.show();

            } else {
                CommonUtil.showMessage(getActivity(), "已绑定手机，请到福利页面领取专属礼包");
            }

        } else if (view.getId() == ResourceUtil.getId(getActivity(), "btn_accountmanager_loginout")) {
            // The game's logout listener is told first, then the float menu is hidden and the
            // login flag cleared before the broadcast goes out and the activity finishes.
            if (CSGameSDK.listener != null) {
                CSGameSDK.listener.onLogout();
            }
            FloatMenuManager.getInstance().hideFloatMenu();
            CSGameSDK.isLogined = false;
            // 发送注销广播
            Intent logout = new Intent("com.cs.csgamesdk.logout");
            getActivity().sendBroadcast(logout);
            getActivity().finish();
        } else if (view.getId() == ResourceUtil.getId(getActivity(), "rlayout_accountmanager_realname")) {
            String is_real_name = SharedPreferenceUtil.getPreference(getContext(), "is_real_name", "");
            Log.d(TAG, "实名认证: " + !TextUtils.isEmpty(idCard));
            Log.d(TAG, "实名认证: " + is_real_name);
            //未实名认证时打开认证页面，否则显示认证结果
            if (TextUtils.isEmpty(idCard) && !"1".equals(is_real_name)) {
                Log.d(TAG, "未实名认证  1");
                CertificationDialog certf = new CertificationDialog(getActivity(), 1.0F);
                // The two branches differ only in the second setParams argument, false here and
                // true below, and both dismiss listeners do nothing.
                certf.setParams(-1, false, 0);
                certf.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                certf.show();
            } else {
                Log.d(TAG, "已经实名认证  显示结果");
                CertificationDialog certf = new CertificationDialog(getActivity(), 1.0F);
                certf.setParams(-1, true, 0);
                certf.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                certf.show();
            }

        }

    }

    @Override
    protected void findViewById() {
        mRlayoutModifyPassword = (RelativeLayout) findViewById("rlayout_accountmanager_modifypassword");
        mRlayoutBindPhone = (RelativeLayout) findViewById("rlayout_accountmanager_bindphone");
        mBtnLoginOut = (Button) findViewById("btn_accountmanager_loginout");
        tv_version_name = (TextView) findViewById("tv_version_name");
        mRlayoutRealname = (RelativeLayout) findViewById("rlayout_accountmanager_realname");

    }

    @Override
    protected void loadViewLayout() {
        setContentView("cs_fragment_account_manager");
    }

    @Override
    protected void processLogic() {
        // The version label comes from the sdk.properties asset, or the built-in name plus "a"
        // when that is absent.
        tv_version_name.setText("版本号" + Constants.getSDKVersionName(getActivity()));
        //网络请求获取用户信息
        Map<String, Object> params = new HashMap<>();
        // Uses the token saved in preferences; an empty string is sent when none is stored.
        params.put("access_token", SharedPreferenceUtil.getPreference(getActivity(), "accessToken", ""));
        CS93GameSDKMasterAsyTask.newInstance().doPost(getActivity(), "https://api.example/user/userInfo", params, "加载中...", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String jsonResult) {
                UserInfoResponse user = JSON.parseObject(jsonResult, UserInfoResponse.class);
                // Only code "1" updates the fields; any other code leaves earlier values in place.
                if (user.getCode().equals("1")) {
                    avatar = user.getData().getAvatar();
                    userName = user.getData().getUsername();
                    mobile = user.getData().getMobile();
                    idCard = user.getData().getId_card();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected void setListener() {
        // This fragment handles all four clicks in onClick, told apart by view id.
        mRlayoutModifyPassword.setOnClickListener(this);
        mRlayoutBindPhone.setOnClickListener(this);
        mBtnLoginOut.setOnClickListener(this);
        mRlayoutRealname.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {

    }
}
