/*
 * Bridges the game-facing master SDK to the CSGameSDK channel. Lifecycle calls are forwarded.
 * Login trades the channel's access token for platform user info through onGotUserInfo. Pay turns
 * the game's order into a CSGamePayInfo. Login state (username_93, mUserId, userName) is reused by
 * pay and role reports, and initGameActivity must run first because it sets sdkActivity and
 * registers the channel. A static TTInited flag tracks whether the Toutiao ad SDK is active this
 * session: login and logout clear it, and role events set it against the configured "grade"
 * threshold. Settings are read from configInfo's SDK config map under the keys listed in
 * getConfigKeys.
 */
package com.lib.yymaster.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.Entrydata;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.AccountManagerFragment;
import com.cs.csgamesdk.util.GismSDKUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.ToutiaoSDKUtil;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.yygame.master.api.JSMasterBaseSDK;
import com.yygame.master.callback.JSMasterCallBack;
import com.yygame.master.callback.JSMasterQuitCallBack;
import com.yygame.master.contacts.JSMasterGameAction;
import com.yygame.master.entity.JSMasterErrorInfo;
import com.yygame.master.entity.pay.JSMasterCpPayInfo;
import com.yygame.master.entity.user.JSMasterGotUserInfo;
import com.yygame.master.entity.user.JSMasterPlatformSubUserInfo;
import com.yygame.master.http.JSMasterHttp;
import com.yygame.master.utils.ConfigUtil;
import com.yygame.master.utils.JSUniqueIDUtil;
import com.yygame.master.utils.LogUtil;
import com.yygame.master.widget.JSFloatViewManager;
import com.yygame.master.widget.JSMasterWebviewActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The entry point of SDK platform.
 * 93sdk Version v1.0.5
 *
 */
public class MasterSDK extends JSMasterBaseSDK {

    /** Log tag. */
    public static final String TAG = "MasterSDK";

    /** 渠道名称  */
    private final String CHANNEL_NAME = "4366";

    /**
     * Platform user name from onGotUserInfo, replaced by the extra's "oldUsername" when that is
     * non-empty.
     */
    private String userName;

    private boolean isRegister = false;

    /**
     * Created lazily by getInstance under a class lock, so concurrent first calls build one
     * object.
     */
    private static MasterSDK instance;

    /**
     * Activity passed to initGameActivity; channelPay and the login lookup use it, so they need
     * initGameActivity to have run.
     */
    private Activity sdkActivity;

    /**
     * Channel user id, set only after the platform lookup succeeds, then sent as the pay user id.
     */
    private String mUserId;

    /**
     * Channel account name, set as soon as channel login succeeds and before the platform lookup,
     * so it holds even when that lookup fails. Pay and enterdata use it.
     */
    private String username_93;

    /**
     * Channel string read from CSGameSDK in onCreate; initToutiao falls back to "4366_test" when
     * it is empty.
     */
    private  static String  channel;

    /**
     * Static, so the Toutiao state is shared by all callers; it is reset on every login result and
     * on logout so the next qualifying role event initializes Toutiao again.
     */
    private static boolean TTInited = false;

    private static boolean switchPay = false;

    /**
     * Stored by setFloatViewSwitchAccountListener; the channel logout listener reports error
     * -1000103 through it.
     */
    private JSMasterCallBack<JSMasterGotUserInfo> switchCallBack;

    public static MasterSDK getInstance() {
        if (instance == null) {
            synchronized (MasterSDK.class) {
                if (instance == null) {
                    instance = new MasterSDK();
                }
            }
        }
        return instance;
    }

    @Override
    public void initGameActivity(Activity activity) {
        super.initGameActivity(activity);
        LogUtil.i("==========initGameActivity==========");
        this.mActivity = activity;
        this.sdkActivity = activity;
        // Game id and name come from the config map; the referer is sent as an empty string.
        GameParams gameParams = new GameParams();
        gameParams.setGameId((String) configInfo.getSdkConfigMap().get("gameId"));
        gameParams.setGame((String) configInfo.getSdkConfigMap().get("gameName"));
        Log.d(TAG, "gameid:"+(String) configInfo.getSdkConfigMap().get("gameId"));

        gameParams.setReferer("");

        // Pay reporting is turned on only by the exact value "1"; a missing, empty or other value
        // leaves the GameParams default.
        if(!TextUtils.isEmpty((CharSequence) configInfo.getSdkConfigMap().get("sdkPayReportOpen")) && "1".equals(configInfo.getSdkConfigMap().get("sdkPayReportOpen"))){
            gameParams.setSdk_pay_report_open(true);
        }

        // init is called before dataActive, and the logout listener is registered only after both.
        CSGameSDK.defaultSDK().init(activity, gameParams);
        CSGameSDK.defaultSDK().dataActive(activity);

        //设置账号登出时的回调
        CSGameSDK.defaultSDK().setOnLogoutListener(new CSGameSDK.LogoutListener() {
            @Override
            public void onLogout() {
                // A channel-side logout turns Toutiao off and clears the flag, so a later LEVEL_UP
                // or ENTER_SERVER past the grade initializes it again.
                TTInited = false;
                ToutiaoSDKUtil.openTTSwitch(false);
                if(switchCallBack != null){
                    switchCallBack.onFailed(new JSMasterErrorInfo(-1000103,"用户失效"));
                    Log.d(TAG,"退出账号");
                }
            }
        });
    }

    @Override
    public void onCreate(Context app) {
        super.onCreate(app);
        // Uses the mActivity held by the base class to ask CSGameSDK for the channel string.
        channel = CSGameSDK.defaultSDK().getChannel(mActivity);
        try{
            // Boolean.valueOf yields true only for "true" in any case, and false for null or other
            // text; the catch covers a non-String config value failing the cast.
            switchPay = Boolean.valueOf((String) configInfo.getSdkConfigMap().get("switchpay"));
        }catch (Exception e){
            switchPay = false;
        }
        // The unique id is saved under the key "UNIQUEID4366", built from the channel name.
        SharedPreferenceUtil.savePreference(app, "UNIQUEID" + CHANNEL_NAME,
                JSUniqueIDUtil.getUniqueId(app));
    }

    /**
     * 开启注销设置
     * @param context
     * @param callBack
     */
    @Override
    public void setFloatViewSwitchAccountListener(Context context, JSMasterCallBack<JSMasterGotUserInfo> callBack) {
        super.setFloatViewSwitchAccountListener(context, callBack);
        switchCallBack = callBack;
    }

    @Override
    public void login(Context context, final JSMasterCallBack<JSMasterGotUserInfo> callBack) {
        super.login(context, callBack);
        // Login runs in two steps: the channel login first, then a platform lookup with the
        // channel's token. The game callback sees only the final result.
        CSGameSDK.defaultSDK().login(context, new CSCallback<LoginResponse>() {
            @Override
            public void onSuccess(int status, final LoginResponse data) {
                username_93 = data.getData().getUsername();
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", data.getData().getAccess_token());
                params.put("timestamp", data.getData().getTimestamp());

                // Sends access_token and timestamp under channel name "4366"; the resulting user
                // info goes to the float view and then to the game.
                onGotUserInfo(sdkActivity, getChannelName(), params, new JSMasterCallBack<JSMasterGotUserInfo>() {
                    @Override
                    public void onSuccess(JSMasterGotUserInfo csMasterGotUserInfo) {
                        Log.i(TAG, "Get user information success");
                        TTInited = false;
                        userName = csMasterGotUserInfo.getUserName();
                        mUserId = data.getData().getUser_id();
                        String extra = csMasterGotUserInfo.getExtra();
                        isRegister = csMasterGotUserInfo.getRegister();
                        // If extra is {"oldUsername":"abc"}, both the local userName and the
                        // object handed to the game become "abc". Malformed JSON is printed and
                        // the name is left unchanged.
                        if (!TextUtils.isEmpty(extra)) {
                            try {
                                JSONObject json = new JSONObject(extra);
                                if (json.has("oldUsername") && !TextUtils.isEmpty(json.getString("oldUsername"))) {
                                    userName = json.getString("oldUsername");
                                    csMasterGotUserInfo.setUserName(json.getString("oldUsername"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The float view gets the user info and is shown before the game callback
                        // runs.
                        JSFloatViewManager.getInstance().setCSMasterGotUserInfo(csMasterGotUserInfo);
                        JSFloatViewManager.getInstance().showFloatView(mActivity);
                        callBack.onSuccess(csMasterGotUserInfo);
                    }

                    @Override
                    public void onFailed(JSMasterErrorInfo masterErrorInfo) {
                        Log.e(TAG, "Get user information faile");
                        TTInited = false;
                        callBack.onFailed(masterErrorInfo);
                    }
                });
            }

            @Override
            public void onFailure() {
                Log.e(TAG, "login cancel");
                TTInited = false;
                // Channel login failure or cancellation is reported to the game as code -100101.
                callBack.onFailed(new JSMasterErrorInfo(-100101,
                        "登陆取消"));
            }
        });
    }

    @Override
    public void doPayBySDK(Context context, JSMasterCpPayInfo cpPayInfo, JSMasterCallBack<Bundle> masterPayCallBack) {

        // When timeOut(lastPayTime) is false, the request is dropped and masterPayCallBack is never
        // called.
        if(!timeOut(lastPayTime)){
            Log.e(TAG,"支付操作频繁");
            return;
        }else{
            // The base class handles the order first, and only then is it sent to the channel.
            super.doPayBySDK(context, cpPayInfo, masterPayCallBack);
            channelPay(cpPayInfo,masterPayCallBack);

        }
    }

    /**
     * Builds the channel order from the game's pay info plus username_93 and mUserId. These are
     * filled only by an earlier login, so pay depends on a successful login.
     */
    private void channelPay(JSMasterCpPayInfo cpPayInfo, final JSMasterCallBack<Bundle> masterPayCallBack){
        String total_fee = cpPayInfo.getAmount();
        String body = cpPayInfo.getProductName();
        String username = username_93;
        String userId = this.mUserId;
        String server = cpPayInfo.getZoneId();
        String game = (String) configInfo.getSdkConfigMap().get("gameName");
        String gameID = (String) configInfo.getSdkConfigMap().get("gameId");
        String extra_info = cpPayInfo.getExtraData();
        Log.d(TAG,"  server" + server + "extra_info:"+extra_info);
        CSGamePayInfo csGamePayInfo = new CSGamePayInfo();
        csGamePayInfo.setTotal_fee(total_fee);
        csGamePayInfo.setBody(body);
        csGamePayInfo.setUsername(username);
        csGamePayInfo.setUserId(userId);
        csGamePayInfo.setServer(server);
        csGamePayInfo.setGame(game);
        csGamePayInfo.setGameID(gameID);
        // getCpUserInfo must return a non-null object here.
        csGamePayInfo.setRoleName(cpPayInfo.getCpUserInfo().getRoleName());
        csGamePayInfo.setServer_name(cpPayInfo.getZoneName());
        csGamePayInfo.setExtra_info(extra_info);
        CSGameSDK.defaultSDK().doPay(sdkActivity, csGamePayInfo, new CSCallback<String>() {
            @Override
            public void onSuccess(int status, String data) {
                // On success, the channel's result string is returned to the game as the order id
                // under "key_order_id".
                Bundle backBundle = new Bundle();
                backBundle.putString("key_order_id", data);
                masterPayCallBack.onSuccess(backBundle);
            }

            @Override
            public void onFailure() {
                // Every channel pay failure reaches the game as code -100201.
                masterPayCallBack.onFailed(new JSMasterErrorInfo(-100201, "支付失败"));
            }
        });
    }

    private void h5pay(JSMasterCpPayInfo cpPayInfo){
        try {
            String url = JSMasterHttp.URL_OFFICIAL + "username=" + userName
                    + "&amount=" + cpPayInfo.getAmount()
                    + "&gid=" + ConfigUtil.getAppgameAppId(sdkActivity)
                    + "&_server=" + cpPayInfo.getZoneId()
                    + "&union=1&extra_info=" + cpPayInfo.getExtraData()
                    + "&cp=yyb";
            Log.e(TAG, "url:" + url);
            Intent intent = new Intent(sdkActivity, JSMasterWebviewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("channel", "yyb");
            JSONObject param = new JSONObject();
            param.put("userName", userName);
            param.put("amount", cpPayInfo.getAmount());
            param.put("zoneId", cpPayInfo.getZoneId());
            param.put("extra_info", cpPayInfo.getExtraData());
            intent.putExtra("param", param.toString());
            sdkActivity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitUserInfo(Context context, JSMasterGameAction action, final JSMasterPlatformSubUserInfo userInfo) {

        LogUtil.i("==========submitUserInfo==========" + action);
        // enterdata is posted to the UI thread before the check below, so it is sent even when
        // that check returns early.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CSGameSDK.defaultSDK().enterdata(sdkActivity, new Entrydata(username_93, userInfo.getZoneId()));
            }
        });

        // Analytics for role events need both a channel account name and a zone id; otherwise
        // nothing below runs.
        if(TextUtils.isEmpty(username_93) || TextUtils.isEmpty(userInfo.getZoneId())){
            Log.e(TAG,"统计提交活跃数据失败");
            return;
        }
        if (action == JSMasterGameAction.CREATE_ROLE) {
            //创建角色
            ToutiaoSDKUtil.createRole(userInfo.getRoleId());
            GismSDKUtil.logCreateRole();
        } else if (action == JSMasterGameAction.LEVEL_UP) {
            //等级提升
            GismSDKUtil.logLevelUp(Integer.parseInt(userInfo.getGameLevel()));
            Log.e(TAG,"grade:"+userInfo.getGameLevel());
            // With grade "10": level 9 clears the flag and skips roleUpdate; level 10 initializes
            // Toutiao, reports createRole and roleUpdate(10); level 12 initializes it if needed
            // and reports roleUpdate(12).
            String grade = (String) configInfo.getSdkConfigMap().get("grade");
            if(!TextUtils.isEmpty(grade)){
                if (Integer.valueOf(userInfo.getGameLevel()) >= Integer.valueOf(grade)) {
                    initToutiao();
                    if (Integer.valueOf(userInfo.getGameLevel()).intValue() == Integer.valueOf(grade).intValue()) {
                        ToutiaoSDKUtil.createRole(userInfo.getRoleId());
                    }
                }else{
                    TTInited = false;
                }
            }else{
                // With no grade configured, createRole is sent at level 1, and roleUpdate runs
                // only if the flag was already set, for example by ENTER_SERVER.
                if (Integer.valueOf(userInfo.getGameLevel()) == 1) {
                    ToutiaoSDKUtil.createRole(userInfo.getRoleId());
                }
            }

            if(TTInited){
                ToutiaoSDKUtil.roleUpdate(Integer.valueOf(userInfo.getGameLevel()));
            }
        } else if (action == JSMasterGameAction.ENTER_SERVER) {
            // ENTER_SERVER uses the same grade test as LEVEL_UP. With no grade, it sets the flag
            // directly without calling initToutiao, so later level-ups send roleUpdate.
            String grade = (String) configInfo.getSdkConfigMap().get("grade");
            if(!TextUtils.isEmpty(grade)){
                if (Integer.valueOf(userInfo.getGameLevel()) >= Integer.valueOf(grade)) {
                    initToutiao();
                }else{
                    TTInited = false;
                }
            }else{
                TTInited = true;
            }
        }

    }

    @Override
    public void destroySDK(Context context) {
        super.destroySDK(context);
        // On SDK teardown, the channel float menu is hidden and Gism is told the app is exiting.
        FloatMenuManager.getInstance().hideFloatMenu();
        GismSDKUtil.onExitApp();
    }

    @Override
    public boolean hadPlatformQuitUI() {
        // Returning true means the channel shows its own quit UI, which quit reaches through
        // CSGameSDK.quit.
        return true;
    }

    @Override
    public void logout(Context context, final JSMasterCallBack<String> callBack) {
        LogUtil.i("==========logout==========");
        // The game callback runs only when the channel's logout listener fires; at that point
        // Toutiao is turned off and the flag is cleared first.
        CSGameSDK.defaultSDK().logout(context, new AccountManagerFragment.AccountManagerListener() {
            @Override
            public void onLogoutListener() {
                TTInited = false;
                ToutiaoSDKUtil.openTTSwitch(false);
                callBack.onSuccess("注销成功");
            }
        });
    }

    /*
     初始化广告媒体
     */
    private void initToutiao(){
        // Runs at most once per session while the flag stays set; the channel string is used, or
        // "4366_test" when it is empty.
        if (!TTInited) {
            if(!TextUtils.isEmpty(channel)){
                ToutiaoSDKUtil.initToutiao(mActivity,channel);
                TTInited = true;
            }else{
                ToutiaoSDKUtil.initToutiao(mActivity,"4366_test");
                TTInited = true;
            }
        }
    }

    @Override
    public String[] getConfigKeys() {
        // Names the entries this adapter reads from the SDK config map.
        return new String[]{"gameName", "appName", "gameId","grade","switchpay","sdkPayReportOpen"};
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    public String getPlatformVersion() {
        return "v1.0.5";
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        CSGameSDK.defaultSDK().onResume(context);
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        CSGameSDK.defaultSDK().onPause(context);
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
        CSGameSDK.defaultSDK().onDestroy(context);
    }

    @Override
    public void onStart(Context context){
        super.onStart(context);
    }

    @Override
    public void quit(Context context, final JSMasterQuitCallBack quitCallBack){
        LogUtil.i("==========quit==========");
        // Channel quit success maps to quitCallBack.quit and failure maps to cancel.
        CSGameSDK.defaultSDK().quit(context, new CSCallback<String>() {
            @Override
            public void onSuccess(int status, String info) {
                quitCallBack.quit();
            }

            @Override
            public void onFailure() {
                quitCallBack.cancel();
            }
        });
    }
}
