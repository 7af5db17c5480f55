/*
 * Shows the account login dialog and runs the sign-in flow from it. It fills the fields from a
 * saved account, routes taps to login, registration, the account picker, forgotten password,
 * qqLogin, customer service and mobile login, and posts an encrypted login form. The field
 * password, not the password box text, is what login sends; initAccount, the account picker, the
 * text watcher and the broadcast receiver all write it. A successful reply saves tokens and flags
 * to shared preferences, sets CSGameSDK.userName and CSGameSDK.isLogined, and fires mCallback. It
 * then posts a notify request that stores notice data and shows the float menu, and starts the
 * real-name check when the account is not verified.
 */
package com.cs.csgamesdk.widget;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.HttpUtil;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.SdkApiDataResponse;
import com.cs.csgamesdk.http.response.UserNotifyResponse;
import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.http.utils.CSMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.Constants;
import com.cs.csgamesdk.sdk.StatisticsManager;
import com.cs.csgamesdk.ui.FindPasswordActivity;
import com.cs.csgamesdk.util.BDDataUtils;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.EmulatorDetector;
import com.cs.csgamesdk.util.GDTSDKUtil;
import com.cs.csgamesdk.util.GismSDKUtil;
import com.cs.csgamesdk.util.L;
import com.cs.csgamesdk.util.MD5;
import com.cs.csgamesdk.util.MobileLoginUtils;
import com.cs.csgamesdk.util.OaIdUtils;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.RsaTool;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.ToutiaoSDKUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录窗
 */
public class LoginDialog extends BaseDialog {
    private static final String TAG = "GameSDK:LoginDialog";
    /**
     * Non-null only between registration in onStart and release in onStop; the null checks around
     * it keep the receiver from being registered twice.
     */
    private ModifyPasswordReceiver modifyPasswordReceiver;
    /**
     * When true, a successful login also logs the register event, resets the "registered"
     * preference and informs CSGameSDK.loginResponseCSCallback when it is a different object from
     * mCallback.
     */
    private boolean isRegister = false;
    /**
     * When true, login sends the user name as mobile and the password as captcha_code, and a
     * success closes the window given to setMobileLoginDialog and stores the returned mobile
     * token.
     */
    private boolean isMobileLogin = false;
    private boolean isTokenfailure = false;
    /**
     * Set by login(Context, String, String) only when a stored mobile token is sent in place of a
     * password, so a failed reply can show the token-expired message and mark the token as failed.
     */
    private boolean isMobileLoginbyToken = false;
    private String registerTime;
    private int open;
    /**
     * gameId, giftCode, title, giftName, giftMsg and referer are filled by getGiftCode from the
     * first gift entry; password holds the secret that login() sends, while the box only shows a
     * mask.
     */
    private String startTime,endTime,referer,title,gameId,giftName,giftCode,bulletintitle,bulletinurl,bulletinext,giftMsg,password;
    private int netVersionCode;
    /**
     * Mobile login window passed in by setMobileLoginDialog; may be null, and is dismissed after a
     * successful mobile login or a registration follow-up.
     */
    private Dialog dialog;
    /**
     * Kept from the constructor and used for toasts, preferences, the customer-service screen and
     * the float menu after this dialog has been dismissed.
     */
    private Context mContext;

    public LoginDialog(Context context) {
        super(context, 0.9f);
        mContext = context;
    }

    public void setCallback(CSCallback<LoginResponse> callback) {
        // Receives onSuccess(200, response) on a successful login and onFailure on a failed reply
        // or the Back key; the same object is handed to the register dialog and QQLoginDialog.
        mCallback = callback;
    }

    /**
     * 设置是否自动登录
     *
     * @param isAutoLogin true：dialog一显示，就执行登录
     */
    public void setIsAutoLogin(boolean isAutoLogin) {
        // Read by the show listener set in setListener; when true, login() runs as soon as the
        // dialog appears, using whatever initAccount put in place.
        mIsAutoLogin = isAutoLogin;
    }

    /**
     * 设置是否注册成功后登录
     *
     * @param register
     */
    public void setIsRegister(boolean register) {
        isRegister = register;
    }

    /*
     * 设置是否为手机登录
     */
    public void setIsMobileLogin(boolean mobileLogin) {
        // Must be set before a login starts, because login(Context, String, String) reads it to
        // choose which fields to send.
        isMobileLogin = mobileLogin;
    }

    /**
     * 设置登录成功后需要关闭的手机登录窗口
     *
     * @param dialog
     */
    public void setMobileLoginDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    private boolean mIsAutoLogin;

    // 用户名和密码输入框
    private EditText mEtUserName;
    private EditText mEtPassword;

    //请求回调接口
    private CSCallback<LoginResponse> mCallback;
    /**
     * Its width sizes the account popup and it is the anchor the popup drops down from.
     */
    private RelativeLayout mRlayoutUserName;
    // 按钮和文本
    private Button mBtnLogin;
    private TextView mTxtForgetPwd;
    private TextView mTxtRegister;
    private TextView mTxtService;
    private ImageView mImgQQLogin;
    private ImageView mImgLoginMore;

    // 最后一次登录的账号，缓存起来
    private Account mLastLoginAccount;
    // 应用信息
    private GameParams mGameParams;
    private TextView mTxtMobileLogin;

    /**
     * Each branch compares the clicked id with an id looked up by name through ResourceUtil, so
     * these strings must match the ids in the cs_dialog_login layout; an id that matches none does
     * nothing.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == ResourceUtil.getId(getContext(), "btn_login_login")) {
            login();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "txt_login_register")) {
            accessRegister();
        }  else if (v.getId() == ResourceUtil.getId(getContext(), "img_login_more")) {
            multiAccountShow();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "txt_login_forget_password")) {
            accessForgetPassword();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "img_login_qqlogin")) {
            qqLogin();
        }
        else if (v.getId() == ResourceUtil.getId(getContext(), "txt_login_service")) {
            // 跳转到客服页面
            Intent intent = new Intent(mContext, CSServerActivity.class);
            mContext.startActivity(intent);
        } else if (v.getId() == ResourceUtil.getId(getContext(), "txt_moblie_login")) {
            // The login dialog is closed first and a new CSMobileLogin window is shown instead;
            // this instance is not reused by that path.
            dismiss();
            CSMobileLogin cs_mobile = new CSMobileLogin(mContext);
            cs_mobile.show();
        }
    }

    //QQ登录
    private void qqLogin() {
        // Builds a percent-encoded query tail, where %3D stands for '=' and %26 for '&'; for
        // example gid%3D12%26server%3Ds1 arrives as gid=12&server=s1 once decoded.
        String url = Constant.QQ_LOGIN;
        String  params = null;
        if(mGameParams !=null) {

            String server = mGameParams.getJQServer();
            // When a JQServer value exists it is sent under the key server; otherwise the
            // developer server is sent under the key _server.
            if(!TextUtils.isEmpty(server)){
                params = "gid%3D"+ mGameParams.getGameId() +"%26server%3D"+ server +"%26referer%3D"+mGameParams.getReferer()+"%26platform%3D"+mGameParams.getPlatform()+"%26device_imei%3D"+mGameParams.getDevice_imei()+"%26device_model%3D"+ DevicesUtil.getPhoneModel()+"%26ad_param%3D"+mGameParams.getAd_param();
            }else{
                params = "gid%3D" + mGameParams.getGameId() + "%26_server%3D" + mGameParams.getDeveloperServer() + "%26referer%3D" + mGameParams.getReferer() + "%26platform%3D" + mGameParams.getPlatform() + "%26device_imei%3D" + mGameParams.getDevice_imei() + "%26device_model%3D" + DevicesUtil.getPhoneModel() + "%26ad_param%3D" + mGameParams.getAd_param();

            }

        }

        url = url.concat(params);
        QQLoginDialog qqLoginDialog=new QQLoginDialog(getContext(),url,mCallback);
        qqLoginDialog.show();
        // The new dialog takes over mCallback, so this dialog is closed only after it has been
        // shown.
        dismiss();
    }

    //多账号切换
    private void multiAccountShow() {

        // The arrow switches to its up image while the popup is open; the dismiss listener below
        // puts the down image back.
        mImgLoginMore.setImageResource(ResourceUtil.getDrawableId(getContext(), "cs_login_moreup"));
        MultiAccountPopupWindow pop = new MultiAccountPopupWindow(getContext(), mRlayoutUserName.getWidth());

        pop.setOnItemClickListener(new MultiAccountPopupWindow.OnItemClickListener() {

            @Override
            public void onItemClick(Account account) {
                if (account != null) {
                    mEtUserName.setText(account.getUserName());
                    // The box only shows a fixed mask; setting it fires the text watcher, which
                    // copies the mask into password, so the real stored password must be assigned
                    // after this line.
                    mEtPassword.setText("*******");
                    password = account.getPassword();
                    Log.e("tag","密码：******");
                }
            }
        });

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Log.e("tag","密码：******");
                mImgLoginMore.setImageResource(ResourceUtil.getDrawableId(getContext(), "cs_login_moredown"));
            }
        });
        // The popup opens directly below the user name row, at the width measured above.
        pop.showAsDropDown(mRlayoutUserName);
    }

    /**
     * 设置最后一次登录的账号，用于初始化账号和密码
     *
     * @param LastLoginAccount 最后一个登录的账号
     */
    public void setLastLoginAccount(Account LastLoginAccount) {
        // Read by processLogic through initAccount; when it is null, initAccount falls back to the
        // last account saved under "login4366".
        mLastLoginAccount = LastLoginAccount;
    }

    //忘记密码
    private void accessForgetPassword() {
        Intent forgetPassword = new Intent(getContext(), FindPasswordActivity.class);
        String username = mEtUserName.getText().toString().trim();
        // The trimmed user name is passed so the find-password screen can start with it;
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the dialog's context is not an
        // Activity.
        forgetPassword.putExtra("userName",username);
        forgetPassword.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(forgetPassword);
    }


    /**
     * 跳到注册窗
     */
    private void accessRegister() {
        // Registration goes ahead only when the emulator check reports no limit; otherwise a short
        // toast appears and the login dialog stays open.
        EmulatorDetector.isRegisterLimited(getContext(), new EmulatorDetector.DetectCallback() {
            @Override
            public void hasLimited(boolean hasLimited) {
                Log.d(TAG, "hasLimited: accessRegister " + hasLimited);
                if (hasLimited) {
                    Toast.makeText(getContext(), "暂不支持模拟器", Toast.LENGTH_SHORT).show();
                } else {
                        dismiss();
                        // The register dialog is given the same callback so the caller hears about
                        // the login that follows registration.
                        RegisterDialog register = new RegisterDialog(getContext());
                        register.setCallback(mCallback);
                        register.show();
                }
            }
        });
    }

    /**
     * 调用登陆接口
     * @param userName 用户名
     * @param password 密码
     */
    public void login(final Context context,final String userName, final String password) {
        // When the device manager yields no IMEI, a generated unique id is sent in its place, so
        // device_imei is always filled.
        String imei = DeviceManager.getInstance().getImei(context);
        if (TextUtils.isEmpty(imei)) {
            imei = UniqueIDUtil.getUniqueId(context);
        }
        String deviceModel = Build.MODEL;
        String os = "Android " + Build.VERSION.RELEASE;
        String netWorkType = NetWorkUtil.getNetworkType(context);
        StatisticsManager.getReferer(context);
        StatisticsManager.getAdParam(context);
        AppUtil.getMetaValue(context, "app_id");

        Map<String, Object> params = new HashMap<>();
        // Reset on every call so a token attempt from an earlier login cannot change how this
        // reply's failure is reported.
        isMobileLoginbyToken = false;
        // Picks the credential fields. If mobile login is off and the name is not a phone number,
        // the call sends username and password. With mobile login on, it sends mobile,
        // captcha_code and a fresh uuid. A phone number with a stored token that is not marked
        // failed sends only access_token. Any other phone number falls back to username and
        // password.
        if (!isMobileLogin && !CommonUtil.isPhoneNum(context,userName)) {
            params.put("username", userName);
            params.put("password", password);
        } else {
            if(isMobileLogin){
                params.put("mobile", userName);
                params.put("captcha_code", password);
                String uuid = UUID.randomUUID().toString();
                params.put("uuid", uuid);
            }else if(!TextUtils.isEmpty(MobileLoginUtils.getMobileLoginToken(userName))&&SharedPreferenceUtil.getPreference(context,"mobile_login_by_token",false) == false){
                params.put("access_token",MobileLoginUtils.getMobileLoginToken(userName));
                isMobileLoginbyToken = true;
            }else {
                params.put("username", userName);
                params.put("password", password);
            }
        }
        // These device fields are added in every case, whatever credential branch was taken above.
        params.put("device_imei", imei);
        params.put("device_oaid", OaIdUtils.getOAID());
        params.put("platform", "android");
        params.put("device_os", os);
        params.put("device_brand", DevicesUtil.getBrand());
        params.put("device_model", deviceModel);
        params.put("device_network", netWorkType);
        params.put("sdk_version", Constants.getSDKVersionName(context));
        // Game fields are sent only when game parameters are known; a null referer or game id is
        // sent as an empty string.
        if (mGameParams != null) {
            params.put("referer", mGameParams.getReferer() == null ? "" : mGameParams.getReferer());
            params.put("game_id", mGameParams.getGameId() == null ? "" : mGameParams.getGameId());
        }
        // The whole field map is turned into one string and encrypted into the single data field,
        // so only data and timestamp travel as plain form fields.
        String paramStr = HttpUtil.prepareParam(params);
        Map<String, Object> paramsNew = new HashMap<>();
        paramsNew.put("data", RsaTool.encrypt(paramStr));
        // The timestamp is the current time in milliseconds, sent as a decimal string.
        paramsNew.put("timestamp", System.currentTimeMillis() + "");
        CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), "https://mlapi.gamesdk.example/user/login", paramsNew, "正在登录...", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "登录成功返回值：" + response);
                // fastjson maps the reply onto LoginResponse; a null result, such as from an empty
                // reply, only shows a network-error toast and no callback is fired.
                LoginResponse data = JSON.parseObject(response, LoginResponse.class);
                if (data == null) {
                    Toast.makeText(mContext, "网络出错请稍后重试", Toast.LENGTH_LONG).show();
                } else {
                    // Code "1" marks success; any other code goes to the failure branch and to the
                    // message handling further down.
                    if (data.getCode().equals("1")) {
                        //手机登录成功
                        if (isMobileLogin) {
                            Log.e(TAG, "手机登录成功：" + response);

                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            try {
                                // The reply is parsed again with org.json to read is_register and
                                // access_token from its data block; a JSONException here skips the
                                // mobile bookkeeping, but the login still goes on as a success.
                                JSONObject jsonResp = new JSONObject(response);
                                int code = jsonResp.getInt("code");
                                if(code==1){
                                    JSONObject mobileLoginData = jsonResp.getJSONObject("data");
                                    // is_register equal to "1" marks an account created by this
                                    // mobile login, so the register event is reported to the three
                                    // analytics helpers.
                                    if(mobileLoginData.has("is_register") && mobileLoginData.getString("is_register").equals("1")){
                                        //监听渠道注册
                                        GismSDKUtil.logRegister("mobile");
                                        ToutiaoSDKUtil.collectToutiaoRegister("mobile");
                                        GDTSDKUtil.logRegister(getContext());
                                    }
                                    //保存最后一次登录渠道、保存token信息
                                    SharedPreferenceUtil.savePreference(mContext,"login_type","mobile");
                                    SharedPreferenceUtil.savePreference(mContext,"login_token",mobileLoginData.getString("access_token"));
                                    //保存本地(用于多账号切换显示)
                                    CommonUtil.saveMobileLoginAccount(userName,"","mobilelogin4366","mobile",mobileLoginData.getString("access_token"));

                                    //保存在SharedPreference文件中(用于记录最后一次登录手机)
                                    SharedPreferenceUtil.savePreference(mContext,"mobile_user",userName);
                                }

                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }

                        }
                        // 登录成功后保存用户名
                        SharedPreferenceUtil.savePreference(context, "userName", userName);

                        String reg_time = "";
                        // reg_time is stored only when none is saved yet; for example, with an
                        // empty stored value the reply's time is saved, and later logins leave it
                        // unchanged.
                        if (TextUtils.isEmpty(SharedPreferenceUtil.getPreference(context, "reg_time", ""))) {
                            reg_time = data.getData().getReg_time();
                            SharedPreferenceUtil.savePreference(context, "reg_time", reg_time);
                        }
                        //免费注册成功后上报百度统计
                        if(isRegister){
                            //上报注册事件的日志
                            BDDataUtils.bdLogAction("REGISTER");
                        }
                        //接入今日头条SDK
                        ToutiaoSDKUtil.collectToutiaoLogin(userName);
                        ToutiaoSDKUtil.setUserUniqueID(userName);
                        // Unlike the preference above, this field always takes the latest reply's
                        // registration time.
                        registerTime = data.getData().getReg_time();
                        if (mCallback != null) {
                            mCallback.onSuccess(200, data);
                        }
                        // The != check keeps the same callback from being told twice when the
                        // caller passed the global callback as mCallback.
                        if (isRegister && CSGameSDK.loginResponseCSCallback != null && CSGameSDK.loginResponseCSCallback != mCallback) {
                            CSGameSDK.loginResponseCSCallback.onSuccess(200, data);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        // 设置登录成功
                        CSGameSDK.userName = userName;
                        // Saves the account to the "login4366" list that initAccount reads and to
                        // "loginhistory4366" on a background thread; nothing waits for it to
                        // finish.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtil.saveLoginAccount(context, userName, password, "login4366");
                                CommonUtil.saveLoginAccount(context, userName, password, "loginhistory4366");
                            }
                        }).start();

                        // The dialog closes here while the requests below are still pending; their
                        // callbacks use mContext or getContext, not this dialog's views.
                        dismiss();
                        CSGameSDK.isLogined = true;
                        if (isRegister) {
                            SharedPreferenceUtil.savePreference(mContext, "registered", false);
                        }
                        SharedPreferenceUtil.savePreference(mContext, "referer", data.getData().getReferer());
                        // accessToken must be saved before the notify request below, because that
                        // request reads it back from preferences.
                        SharedPreferenceUtil.savePreference(mContext, "accessToken", data.getData().getAccess_token());
                        SharedPreferenceUtil.savePreference(mContext, "is_real_name", data.getData().getIs_real_name());
                        Map<String, Object> params = new HashMap<>();
                        params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "accessToken", ""));
                        // Uses the global CSGameSDK.mGameParams, not this dialog's field, so the
                        // global must be set for this step.
                        params.put("game_id", CSGameSDK.mGameParams.getGameId());
                        Log.e(TAG,"gameid的值："+CSGameSDK.mGameParams.getGameId());
                        // Notify request with no progress message; it runs alongside the real-name
                        // check that may start below.
                        CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), "https://mlapi.gamesdk.example/user/notify", params, null, new CSMasterHttpCallBack() {
                            @Override
                            public void onResponse(String response) {
                                UserNotifyResponse data = JSON.parseObject(response, UserNotifyResponse.class);
                                // Comparing as "1".equals keeps a null code from throwing; any
                                // other code stores nothing and shows no float menu.
                                if ("1".equals(data.getCode())) {
                                    SharedPreferenceUtil.savePreference(mContext, "recharge_notify_id", data.getData().getRecharge_notify_id());
                                    SharedPreferenceUtil.savePreference(mContext, "recharge_notify_open", data.getData().getRecharge_notify_open());
                                    SharedPreferenceUtil.savePreference(mContext, "recharge_vip_open", data.getData().getRecharge_vip_open());
                                    SharedPreferenceUtil.savePreference(mContext, "recharge_vip_url", data.getData().getRecharge_vip_url());
                                    SharedPreferenceUtil.savePreference(mContext, "recharge_qq_notify_id", data.getData().getRecharge_qq_notify_id());
                                    SharedPreferenceUtil.savePreference(mContext, "recharge_qq_vip_open", data.getData().getRecharge_qq_vip_open());
                                    try {
                                        //消息系统
                                        JSONObject jsonObject = new JSONObject(response);
                                        // The count read from data.notices is stored as
                                        // count_notity_unread, and a value above zero triggers the
                                        // notice popup.
                                        int read_count = jsonObject.optJSONObject("data").optJSONObject("notices").optInt("read_count");
                                        SharedPreferenceUtil.savePreference(mContext, "count_notity_unread", read_count);
                                        SharedPreferenceUtil.savePreference(mContext, "notice_url", jsonObject.optJSONObject("data").optJSONObject("notices").optString("notice_url"));

                                        if (read_count > 0) {
                                            SharedPreferenceUtil.savePreference(mContext, "unread_msg_notify_id", jsonObject.optJSONObject("data").optJSONObject("notices").optJSONObject("first").optString("id"));
                                            StringBuilder allNotifyIds=new StringBuilder();
                                            // Collects every notice id in the key order of
                                            // notices.list and joins them with commas; for example
                                            // ids 7 and 9 build "7,9," and the substring below
                                            // trims it to "7,9".
                                            JSONObject idList=new JSONObject(response).optJSONObject("data").optJSONObject("notices").optJSONObject("list");
                                            Iterator<String> keys=idList.keys();
                                            while (keys.hasNext()){
                                                String key=keys.next();
                                                allNotifyIds.append(idList.getJSONObject(key).getString("id")+",");
                                            }
                                            SharedPreferenceUtil.savePreference(mContext,"unread_msg_notify_id_list",allNotifyIds.toString().substring(0,allNotifyIds.toString().length()-1));

                                            // The popup shows the title and source of the first
                                            // notice.
                                            NotificationWindowManager notificationWindowManager = new NotificationWindowManager(mContext);
                                            notificationWindowManager.show(jsonObject.optJSONObject("data").optJSONObject("notices").optJSONObject("first").optString("title"),
                                                    jsonObject.optJSONObject("data").optJSONObject("notices").optJSONObject("first").optString("source"));
                                        } else {
                                            // With no unread notices both id preferences are
                                            // cleared, so ids from an earlier session are not
                                            // kept.
                                            SharedPreferenceUtil.savePreference(mContext, "unread_msg_notify_id", "");
                                            SharedPreferenceUtil.savePreference(mContext, "unread_msg_notify_id_list", "");
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // The float menu appears after a successful notify reply or a
                                    // cancelled request, but not after a reply whose code is not
                                    // "1".
                                    FloatMenuManager.getInstance().showFloatMenu(mContext);
                                }
                            }

                            @Override
                            public void onCancel() {
                                FloatMenuManager.getInstance().showFloatMenu(mContext);
                            }
                        });

                        // Any value other than "1", including null, counts as not verified and
                        // starts the real-name check.
                        if(!("1".equals(data.getData().getIs_real_name()))){
                            reqCertification();
                        }
                    } else {
                        // mCallback hears about the failure first, then the global callback when
                        // this login follows a registration.
                        if (mCallback != null) {
                            mCallback.onFailure();
                        }
                        if (isRegister && CSGameSDK.loginResponseCSCallback != null && CSGameSDK.loginResponseCSCallback != mCallback) {
                            CSGameSDK.loginResponseCSCallback.onFailure();
                        }
                    }
                    // A failed token login shows the token-expired toast, marks the token as
                    // failed and notifies the global callback; any other failure shows the
                    // server's own message.
                    if (!data.getCode().equals("1")) {
                        if (isMobileLoginbyToken){
                            Toast.makeText(context, "token失效，请重新输入手机密码登录，密码请查看注册短信！", Toast.LENGTH_LONG).show();
                            SharedPreferenceUtil.savePreference(context,"mobile_login_by_token",true);
                            if (CSGameSDK.loginResponseCSCallback != null) {
                                CSGameSDK.loginResponseCSCallback.onFailure();
                            }
                        }else {
                            CommonUtil.showMessage(context, data.getMsg());
                        }

                    }
                }
            }

            // A cancelled request fires no callback, and this dialog is not dismissed here.
            @Override
            public void onCancel() {
            }
        });

    }

    /**
     * Runs two requests in a row. If sdkApiData with action 1 reports is_open "1", it asks getItem
     * for ForceRealNameAuth. That item's is_open "1" shows CertificationDialog built with 1.0f and
     * mode 1; any other answer or a cancel shows it built with 0f and mode 0. A closed or failed
     * first request shows nothing.
     */
    private void reqCertification() {
        Map<String, Object> params = new HashMap<>();
        params.put("action", "1");
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), "https://mlapi.gamesdk.example/sdk/sdkApiData", params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                SdkApiDataResponse data = JSON.parseObject(response, SdkApiDataResponse.class);
                if ("1".equals(data.getCode())) {
                    if ("1".equals(data.getData().getIs_open())) {
                        Map<String, Object> itemParams = new HashMap<>();
                        itemParams.put("api_code", "ForceRealNameAuth");
                        itemParams.put("game_id", CSGameSDK.mGameParams.getGameId());
                        CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), "https://mlapi.gamesdk.example/CustomApi/getItem", itemParams, null, new CSMasterHttpCallBack() {
                            @Override
                            public void onResponse(String data) {
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    if ("1".equals(jsonObject.optString("code"))
                                            && "1".equals(jsonObject.optJSONObject("data").optString("is_open"))) {
                                        CertificationDialog certf = new CertificationDialog(mContext, 1.0f);
                                        certf.setParams(-1, false, 1);
                                        certf.show();
                                    } else {
                                        CertificationDialog certf = new CertificationDialog(mContext, 0f);
                                        certf.setParams(-1, false, 0);
                                        certf.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel() {
                                CertificationDialog certf = new CertificationDialog(mContext, 0f);
                                certf.setParams(-1, false, 0);
                                certf.show();
                            }
                        });

                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 登陆方法
     */
    private void login() {
        // Login runs only when the emulator check reports no limit; the credentials are read
        // inside the callback so the latest user name and password field are used.
        EmulatorDetector.isLoginLimited(getContext(), new EmulatorDetector.DetectCallback() {
            @Override
            public void hasLimited(boolean hasLimited) {
                if (hasLimited) {
                    Toast.makeText(getContext(), "暂不支持模拟器", Toast.LENGTH_SHORT).show();
                } else {
                    String userName = mEtUserName.getText().toString().trim();
                    mEtPassword.getText().toString().trim();
                    // Sends the password field, which may hold a saved password behind the masked
                    // box, not the trimmed box text.
                    login(getContext(), userName, LoginDialog.this.password);
                }
            }
        });

    }

    @Override
    protected void findViewById() {
        // Views are looked up by id name strings, which must match the cs_dialog_login layout set
        // in loadLayout.
        mEtUserName = (EditText) findViewById("et_login_username");
        mEtPassword = (EditText) findViewById("et_login_password");
        mBtnLogin = (Button) findViewById("btn_login_login");
        mTxtForgetPwd = (TextView) findViewById("txt_login_forget_password");
        mTxtRegister = (TextView) findViewById("txt_login_register");
        mImgLoginMore = (ImageView) findViewById("img_login_more");
        mTxtService = (TextView) findViewById("txt_login_service");
        mTxtMobileLogin = (TextView) findViewById("txt_moblie_login");
        mRlayoutUserName = (RelativeLayout) findViewById("login_rlayout_username");
        mImgQQLogin = (ImageView) findViewById("img_login_qqlogin");

        mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {

            }
        });
    }

    @Override
    protected void processLogic() {
        // Always replaces mGameParams with the global value, so a value passed to setmGameParams
        // before this point is overwritten.
        mGameParams = CSGameSDK.mGameParams;
        initAccount(mLastLoginAccount);
    }

    public void setmGameParams(GameParams gameParams) {
        mGameParams = gameParams;
    }

    /**
     * 初始化用户和密码，如果有保存的账号，自动填上账号密码
     *
     * @param lastLoginAccount 最后一次登录的账号
     */
    private void initAccount(Account lastLoginAccount) {
        // With no account given, the call loads the last one saved under "login4366" and calls
        // itself only when that account has a non-empty password. The second call always gets a
        // non-null account, so recursion goes at most one level deep. With no saved account the
        // fields stay empty.
        if (lastLoginAccount != null) {
            String userName = lastLoginAccount.getUserName();
            password = lastLoginAccount.getPassword();
            mEtUserName.setText(userName);
            mEtPassword.setText("*******");
        } else {
            Account account = CommonUtil.getLastAccount("login4366");
            if (account != null && !TextUtils.isEmpty(account.getPassword())) {
                initAccount(account);
            }
        }
    }

    @Override
    protected void setListener() {
        mBtnLogin.setOnClickListener(this);
        mTxtRegister.setOnClickListener(this);
        mImgLoginMore.setOnClickListener(this);
        mTxtForgetPwd.setOnClickListener(this);
        mImgQQLogin.setOnClickListener(this);
        mTxtService.setOnClickListener(this);
        mTxtMobileLogin.setOnClickListener(this);
        // afterTextChanged copies the whole box text into password on every change, including text
        // set by code; typing over the mask therefore makes the typed text the password.
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                password = editable.toString();
            }
        });

        // Auto login fires once the dialog is actually shown, after the fields have been filled.
        setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (mIsAutoLogin) {
                    login();
                }
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_login");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on each start and released in onStop, so the receiver is live only while the
        // dialog is visible.
        registerModifyPasswordReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterModifyPasswordReceiver();
    }

    private void registerModifyPasswordReceiver() {
        // The null check keeps a second onStart from registering another receiver.
        if (modifyPasswordReceiver == null) {
            modifyPasswordReceiver = new ModifyPasswordReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.cs.csgamesdk.modifypasswordreceiver");
            getContext().registerReceiver(modifyPasswordReceiver, filter);
        }
    }

    private void unregisterModifyPasswordReceiver() {
        if (modifyPasswordReceiver != null) {
            getContext().unregisterReceiver(modifyPasswordReceiver);
            // Cleared so that the next onStart creates and registers a fresh receiver.
            modifyPasswordReceiver = null;
        }
    }

    /**
     * Reads userName and password from the broadcast extras and updates the box only when the
     * trimmed name in the box equals the sent name; the text watcher then copies the new value
     * into the password field.
     */
    class ModifyPasswordReceiver extends BroadcastReceiver {
        public static final String TAG = "BindPhoneReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("com.cs.csgamesdk.modifypasswordreceiver")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String modifyUserName = bundle.getString("userName");
                    String modifyPassword = bundle.getString("password");
                    String curUserName = mEtUserName.getText().toString().trim();
                    if (curUserName.equals(modifyUserName)) {
                        mEtPassword.setText(modifyPassword);
                    }
                }
            }
        }

    }
    /**
     * Asks dialog_switch whether to show a notice, signed with an MD5 over game id, user name,
     * "notice" and Constants.DIALOG_SWITCH. Every outcome ends in requestGiftCode, either right
     * away or when the bulletin dialog closes. Its show counter is the same DIALOGPHONEBIND
     * preference that bindingPhone uses.
     */
    private void bulletin(final String username) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", "" + CSGameSDK.mGameParams.getGameId());
        params.put("username", username);
        params.put("shownTotal", "" + SharedPreferenceUtil.getPreference(mContext, Constants.DIALOGPHONEBIND, 0));
        params.put("version", "" + DevicesUtil.getVersionCode(mContext));
        params.put("do", "notice");
        params.put("sign",
                MD5.getMD5(CSGameSDK.mGameParams.getGameId() + username + "notice" + Constants.DIALOG_SWITCH));
        CSMasterAsyTask.newInstance().doPost(mContext, "http://wvw.giftportal.example/api/dialog_switch.php", params, new CSMasterHttpCallBack() {

            @Override
            public void onResponse(String response) {
                if(TextUtils.isEmpty(response)){
                    // 无内容
                    requestGiftCode();
                }else {
                    try {
                        JSONObject resp = new JSONObject(response);
                        int status = resp.getInt("status");
                        if (status == 0) {
                            JSONObject data = resp.getJSONObject("data");
                            int isShow = data.getInt("switch");
                            if (isShow == 1) {
                                int num = SharedPreferenceUtil.getPreference(mContext, Constants.DIALOGPHONEBIND, 0);
                                int showTotal = data.getInt("showTotal");
                                // The notice shows while showTotal is at least the stored count;
                                // for example, showTotal 2 shows it at counts 0, 1 and 2 and stops
                                // at 3, so at most showTotal plus one times.
                                if (showTotal >= num) {
                                    SharedPreferenceUtil.savePreference(mContext, Constants.DIALOGPHONEBIND, num + 1);
                                    CSBulletinDialog bulletin=new CSBulletinDialog(getContext(),data.toString());
                                    bulletin.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            requestGiftCode();
                                        }
                                    });

                                    bulletin.show();
                                } else {
                                    //礼包接口
                                    requestGiftCode();
                                }
                            } else {
                                requestGiftCode();

                            }

                        } else {
                            // 请求数据非0的时候执行这里
                            requestGiftCode();
                        }
                    } catch (Exception e) {
                        requestGiftCode();
                    }
                }

            }

            @Override
            public void onCancel() {
                requestGiftCode();
            }
        });

    }

    /**
     * Asks for the SDK gift entry matching the stored referer and game id; an empty reply or "[]"
     * ends the chain without a dialog.
     */
    private void requestGiftCode() {
        HashMap<String, Object> params=new HashMap<>();
        params.put("do", "filter_data");
        params.put("postfix", "sdk_gift");
        params.put("name", "SDK%E6%B8%B8%E6%88%8F%E7%A4%BC%E5%8C%85");
        params.put("map[ext2]", SharedPreferenceUtil.getPreference(mContext, "referer", ""));
        params.put("map[url]", CSGameSDK.mGameParams.getGameId());
        CSMasterAsyTask.newInstance().doPost(mContext,"https://wvw.giftportal.example/api/sdk.php?", params, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String responses) {
                Log.e("tag", "response:"+responses);
                try {
                    if(!TextUtils.isEmpty(responses)&&!responses.equals("[]")){
                        getGiftCode(mContext, responses);

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                Log.e("tag", "请求中断");

            }
        });
    }
    /**
     * Reads the fields of the first entry in the array; on a JSONException the fields keep their
     * earlier values and the card request is still sent.
     */
    private void getGiftCode(final Context context,final String reqresponse) {
        Log.e("tag", "res:"+reqresponse);
        try {
            JSONArray jsonArray=new JSONArray(reqresponse);
            JSONObject json= jsonArray.getJSONObject(0);
            gameId=json.getString("url");
            giftCode=json.getString("ext1");
            title=json.getString("title");
            giftName=json.getString("thumb");
            giftMsg=json.getString("ext4");
            referer=json.getString("ext2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, Object> params=new HashMap<>();
        params.put("cardType", giftCode);
        params.put("gid", gameId);
        params.put("session_id", SharedPreferenceUtil.getPreference(context,"session_id",""));
        CSMasterAsyTask.newInstance().doPost(mContext,"https://wvw.giftportal.example/getcard_content_data.php?", params, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String responses) {
                Log.e("tag", "re:"+responses);
                try {
                    if(!TextUtils.isEmpty(responses)){
                        JSONObject json= new JSONObject(responses);
                        String status=json.getString("status");
                        // The gift dialog shows only when status is "0", a card is returned and no
                        // true flag is stored under that card's text; a reply without a card just
                        // logs its msg.
                        if(status != null && status.equals("0")){
                            if(json.has("card")){
                                Boolean flag= SharedPreferenceUtil.getPreference(mContext,json.getString("card"),false);
                                if(!flag){
                                    CSGiftCodeDialog dialog= new CSGiftCodeDialog(context);
                                    dialog.addContent(reqresponse,json.getString("card"));
                                    dialog.show();
                                }
                            }else{
                                L.i("tag", json.getString("msg"));
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                Log.e("tag", "请求中断");

            }
        });
    }
    /**
     * Same switch request as bulletin but with do=phoneBind. When shown, the binding dialog gets
     * showTime, and every path, including errors and cancel, then calls bulletin, so the chain
     * runs phone binding, then notice, then gift code.
     */
    private void bindingPhone(final String username) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", "" + CSGameSDK.mGameParams.getGameId());
        params.put("username", username);
        params.put("shownTotal", "" + SharedPreferenceUtil.getPreference(mContext, Constants.DIALOGPHONEBIND, 0));
        params.put("version", "" + DevicesUtil.getVersionCode(mContext));
        params.put("do", "phoneBind");
        params.put("sign",
                MD5.getMD5(CSGameSDK.mGameParams.getGameId() + username + "phoneBind" + Constants.DIALOG_SWITCH));
        CSMasterAsyTask.newInstance().doPost(mContext, "http://wvw.giftportal.example/api/dialog_switch.php", params, new CSMasterHttpCallBack() {

            @Override
            public void onResponse(String response) {
                if(TextUtils.isEmpty(response)){
                    bulletin(username);
                }else {
                    try {
                        JSONObject resp = new JSONObject(response);
                        int status = resp.getInt("status");
                        if (status == 0) {
                            JSONObject data = resp.getJSONObject("data");
                            int isShow = data.getInt("switch");
                            if (isShow == 1) {
                                int num = SharedPreferenceUtil.getPreference(mContext, Constants.DIALOGPHONEBIND, 0);
                                int showTotal = data.getInt("showTotal");
                                // Uses the same counting rule as bulletin on the shared counter,
                                // so each dialog shown in this chain raises the count that both
                                // checks read.
                                if (showTotal >= num) {
                                    int showTime = data.getInt("showTime");
                                    SharedPreferenceUtil.savePreference(mContext, Constants.DIALOGPHONEBIND, num + 1);
                                    PhoneBindingDialog phoneDialog = new PhoneBindingDialog(mContext, 1f);
                                    phoneDialog.setParams(showTime);
                                    phoneDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            bulletin(username);
                                        }
                                    });
                                    phoneDialog.show();
                                } else {
                                    bulletin(username);
                                }
                            } else {
                                bulletin(username);
                            }

                        } else {
                            bulletin(username);
                        }
                    } catch (Exception e) {
                        bulletin(username);
                    }
                }
            }

            @Override
            public void onCancel() {
                bulletin(username);
            }
        });

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports onFailure to mCallback before the key is passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCallback != null) {
                mCallback.onFailure();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
