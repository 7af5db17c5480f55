/*
 * Bridges the game framework's BaseAdapter hooks to MasterSDK: lifecycle events are forwarded,
 * login, logout, pay, exit and role reports become MasterSDK calls, and each result comes back
 * through the base adapter's afterLoginSDK, afterPaySDK, afterLogoutSDK and afterExitSDK style
 * callbacks. onCreate assigns masterSDK, so it must run before any other method.
 * submitGameRoleInfo records the current role in mRoleinfo and sets isInTheGame. Logout, exit and
 * the account-switch listener read that state to decide whether to send ROLE_LOGOUT. Init needs no
 * platform call, because the SDK is set up in onCreate.
 */
package com.oblelio.fusionsdk.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;
import com.oblelio.fusionsdk.util.JyLog;
import com.lib.yymaster.sdk.MasterSDK;
import com.yygame.master.callback.JSMasterCallBack;
import com.yygame.master.callback.JSMasterQuitCallBack;
import com.yygame.master.contacts.JSMasterGameAction;
import com.yygame.master.entity.JSMasterErrorInfo;
import com.yygame.master.entity.pay.JSMasterCpPayInfo;
import com.yygame.master.entity.user.JSMasterCpUserInfo;
import com.yygame.master.entity.user.JSMasterGotUserInfo;
import com.yygame.master.entity.user.JSMasterPlatformSubUserInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class SDK4366Adapter extends BaseAdapter {
    /**
     * 4366SDK
     */
    private MasterSDK masterSDK;
    private Boolean isLogin = false;
    /**
     * Cleared by doSdkLogout; the exit paths read it to decide whether to send ROLE_LOGOUT before
     * destroying the SDK.
     */
    private GameRoleInfo mRoleinfo;//登录后记录的角色信息

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // Every later method dereferences masterSDK, so this must run first; the game activity and
        // the switch-account listener are set before masterSDK.onCreate is forwarded.
        masterSDK = MasterSDK.getInstance();
        masterSDK.initGameActivity(activity);
        masterSDK.setFloatViewSwitchAccountListener(activity, switchCallback);
        masterSDK.onCreate(activity);
    }

    @Override
    public void initSDK(Activity activity) {
        //使用空的方法内容自动触发init成功接口AfterInitSDK
        afterInitSDK();
    }

    @Override
    public void login(Activity activity, String platformName) {
        // Returns at once; the outcome arrives later through loginCallBack.
        masterSDK.login(activity, loginCallBack);
    }

    public void doSdkLogout() {
        // ROLE_LOGOUT is sent only once a role has been submitted, and only once for it. The
        // framework logout callback runs either way.
        if (isInTheGame && mRoleinfo != null) {
            subUserInfo(mRoleinfo, JSMasterGameAction.ROLE_LOGOUT);
        }
        // Clearing both fields means a later exit, which checks only mRoleinfo, sends no second
        // ROLE_LOGOUT for the same role.
        isInTheGame = false;
        mRoleinfo = null;
        afterLogoutSDK();
    }

    @Override
    public void logout(Activity activity) {
        // Success and failure both run doSdkLogout, so the framework always sees a logout even
        // when the platform call fails.
        masterSDK.logout(activity, new JSMasterCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                doSdkLogout();
            }

            @Override
            public void onFailed(JSMasterErrorInfo jsMasterErrorInfo) {
                doSdkLogout();
            }
        });
    }

    @Override
    public void pay(final Activity activity, FsOrderInfo orderInfo, GameRoleInfo roleInfo, JSONObject jsPayArgs) {
        // Amounts under one are stopped with a toast and no callback, e.g. payMoney 0.5 returns
        // here and neither afterPaySDK nor afterPaySDKFailed runs.
        if (orderInfo.getPayMoney() < 1) {
            Toast.makeText(activity, "至少充值一元", Toast.LENGTH_LONG).show();
            return;
        }
        JSMasterCpPayInfo payInfo = new JSMasterCpPayInfo();
        JSMasterCpUserInfo.Builder userBuild = new JSMasterCpUserInfo.Builder();
        userBuild.setRoleName(roleInfo.getRoleName())
                .setRoleId(roleInfo.getRoleID())
                .setUserName(FsLocalSaveHelper.getInstance().getLoginAccount())
                .setGameLevel("" + roleInfo.getRoleLevel())
                .setVipLevel("" + roleInfo.getVipLevel())
                .setZoneName(roleInfo.getServerName())
                .setBalance("0");

        payInfo.setCpUserInfo(userBuild.build());
        /**
         * 支付回调地址 此处为FS的 支付回调地址
         */

        payInfo.setDeveloperUrl(orderInfo.getFsNotifyUrl());
        // The cast truncates rather than rounds, so payMoney 6.9 is sent as amount "6".
        payInfo.setAmount("" + (int) orderInfo.getPayMoney());
        payInfo.setRatio(orderInfo.getExchangeGoldRate());
        payInfo.setProductName(orderInfo.getGoodsFullName());
        payInfo.setProductId(orderInfo.getGoodsId());
        payInfo.setAppName(getAppName(activity));
        payInfo.setZoneId("" + roleInfo.getServerID());
        payInfo.setZoneName(roleInfo.getServerName());
        payInfo.setTerminalId("biaozhifu");
        // The FS bill number travels with the payment as extra data, next to the FS notify URL set
        // above.
        payInfo.setExtraData(orderInfo.getFsBillNo());
        payInfo.setProductNameNoCount(orderInfo.getGoodsName());
        // Count uses the untruncated money, so payMoney 6.5 at rate 10 gives amount "6" but count
        // 65.
        payInfo.setCount((int) (orderInfo.getPayMoney() * orderInfo.getExchangeGoldRate()));
        // pay returns immediately; the outcome is reported only from this callback.
        masterSDK.doPayBySDK(activity, payInfo, new JSMasterCallBack<Bundle>() {
            @Override
            public void onSuccess(Bundle bundle) {
                afterPaySDK();
            }

            @Override
            public void onFailed(JSMasterErrorInfo masterErrorInfo) {
                afterPaySDKFailed(masterErrorInfo.getErrorCode(), masterErrorInfo.getErrorMsg());
            }
        });
    }

    @Override
    public void exit(final Activity activity) {
        // The platform's own quit screen is used when it has one; otherwise the adapter shows its
        // own dialog.
        if (masterSDK.hadPlatformQuitUI()) {
            masterSDK.quit(activity, new JSMasterQuitCallBack() {
                /**
                 * 当渠道提供 退出界面时 返回退出回调
                 */
                @Override
                public void quit() {
                    // Unlike doSdkLogout this checks only mRoleinfo, so a still-recorded role gets
                    // ROLE_LOGOUT before the SDK is destroyed and afterExitSDK is called.
                    if (mRoleinfo != null) {
                        subUserInfo(mRoleinfo, JSMasterGameAction.ROLE_LOGOUT);
                    }
                    masterSDK.destroySDK(activity);
                    afterExitSDK();
                }

                // Cancelling keeps the game running and tells the framework nothing.
                @Override
                public void cancel() {
                }//不需处理
            });
        } else {
            /**
             * 渠道没有退出界面，需要游戏自己弹出退出界面
             */
            showDefaultExitDialog(activity);
        }
    }

    /**
     * 默认退出界面
     */
    public void showDefaultExitDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("退出确认");
        builder.setMessage("确定要退出游戏吗??");
        // Back or an outside touch closes the dialog like the continue button, with no callback.
        builder.setCancelable(true);
        builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.setNeutralButton("退出游戏.", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Same exit order as the platform quit path: role logout if a role is recorded,
                // then destroySDK, then afterExitSDK.
                if (mRoleinfo != null) {
                    subUserInfo(mRoleinfo, JSMasterGameAction.ROLE_LOGOUT);
                }
                masterSDK.destroySDK(activity);
                afterExitSDK();
            }
        });
        builder.show();
    }

    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo roleInfo) {
        JSMasterGameAction type = null;
        // Data type 1 maps to CREATE_ROLE, 2 to LEVEL_UP and 3 to ENTER_SERVER; any other value
        // leaves type null, so nothing is sent and the role is not recorded.
        switch (roleInfo.getDataType()) {
            case 1:
                type = JSMasterGameAction.CREATE_ROLE;
                break;
            case 2:
                type = JSMasterGameAction.LEVEL_UP;
                break;
            case 3:
                type = JSMasterGameAction.ENTER_SERVER;
                break;
        }
        if (type != null) {
            // Recording the role before reporting it is what lets logout, exit and an account
            // switch later send ROLE_LOGOUT for it.
            isInTheGame = true;
            mRoleinfo = roleInfo;
            subUserInfo(mRoleinfo, type);
        }

    }

    /**
     * Builds the platform report from one role, putting 0 or "无" in place of a blank category id,
     * guild name or gender; a non-blank category id that is not numeric makes Integer.valueOf
     * throw NumberFormatException.
     */
    private void subUserInfo(GameRoleInfo roleInfo, JSMasterGameAction type) {
        JSMasterPlatformSubUserInfo.Builder builder = new JSMasterPlatformSubUserInfo.Builder();

        builder.setPower(0)
                .setProfessionId(roleInfo.getRoleCategoryId().trim().isEmpty() ? 0 : Integer.valueOf(roleInfo.getRoleCategoryId())) // 设置门派Id
                .setProfession(roleInfo.getRoleCategory()) // 设置门派
                .setGuildName(roleInfo.getFamilyName().trim().isEmpty() ? "无" : roleInfo.getFamilyName()) // 设置帮派, 如没有传 "无"
                .setGuildId(0) // 设置帮派ID
                .setGuildTitleId(0) // 设置帮派头衔ID
                .setGuildTitleName("无") // 设置帮派头衔名称
                .setGender(roleInfo.getRoleGender().trim().isEmpty() ? "无" : roleInfo.getRoleGender()) // 性别,若是没有传无
                .setUserName(FsLocalSaveHelper.getInstance().getLoginAccount()) // 玩家账号
                .setRoleName(roleInfo.getRoleName()) //传游戏角色名称
                .setRoleId(roleInfo.getRoleID()) //传游戏角色id
                .setGameLevel("" + roleInfo.getRoleLevel()) // 游戏等级
                .setZoneId("" + roleInfo.getServerID())// 区服ID
                .setZoneName(roleInfo.getServerName()) // 区服名称
                .setBalance("0") // 虚拟币余额
                .setRoleCTime(roleInfo.getCreateRoleTime()) // 角色创建时间
                .setVipLevel("" + roleInfo.getVipLevel()); // 设置vip等级
        // 玩家平台好友ID列表
        builder.setFriendsList(null);

        // The method takes no activity, so the report goes out with getAppActivity().
        masterSDK.submitUserInfo(getAppActivity(), type, builder.build());

    }

    /**
     * Does nothing; isShow is ignored.
     */
    @Override
    public void showFloatView(Activity activity, boolean isShow) {

    }

    /**
     * 此回调参数为切换账号的回调
     */
    private JSMasterCallBack<JSMasterGotUserInfo> switchCallback = new JSMasterCallBack<JSMasterGotUserInfo>() {
        @Override
        public void onSuccess(JSMasterGotUserInfo jsMasterGotUserInfo) {
            // While a role is in play, a switch only logs out; otherwise the new account is
            // reported as a login with the same key map as loginCallBack.
            if (isInTheGame) {
                doSdkLogout();
            } else {
                isLogin = true;
                HashMap<String, String> kv = new HashMap<>();
                kv.put("user_name", jsMasterGotUserInfo.getUserName());
                kv.put("time_stamp", jsMasterGotUserInfo.getTimestamp());
                kv.put("token", jsMasterGotUserInfo.getToken());
                kv.put("channel_name", masterSDK.getChannelName());
                afterLoginSDK(new ApiLoginAccount(jsMasterGotUserInfo.getUserName(), kv));
            }
        }

        @Override
        public void onFailed(JSMasterErrorInfo jsMasterErrorInfo) {

            // Only the two codes below log out; any other failure code is ignored.
            switch (jsMasterErrorInfo.getErrorCode()) {
                case -1000103:
                    doSdkLogout();
                    break;
                case -100101: // 取消了登录，就去初始界面
                    JyLog.i("登录取消");
                    doSdkLogout();
                    // Here isLogin is reset after the logout, while the first case leaves it
                    // unchanged.
                    isLogin = false;
                    break;
            }
        }
    };
    /**
     * Reports the platform account to the framework under its user name, with user_name,
     * time_stamp, token and channel_name in the map.
     */
    private JSMasterCallBack<JSMasterGotUserInfo> loginCallBack = new JSMasterCallBack<JSMasterGotUserInfo>() {
        @Override
        public void onSuccess(JSMasterGotUserInfo jsMasterGotUserInfo) {
            isLogin = true;
            HashMap<String, String> kv = new HashMap<>();
            kv.put("user_name", jsMasterGotUserInfo.getUserName());
            kv.put("time_stamp", jsMasterGotUserInfo.getTimestamp());
            kv.put("token", jsMasterGotUserInfo.getToken());
            kv.put("channel_name", masterSDK.getChannelName());
            afterLoginSDK(new ApiLoginAccount(jsMasterGotUserInfo.getUserName(), kv));
        }

        @Override
        public void onFailed(JSMasterErrorInfo jsMasterErrorInfo) {
            // The platform's error code and message are passed straight through.
            afterLoginSDKFailed(jsMasterErrorInfo.getErrorCode(), jsMasterErrorInfo.getErrorMsg());
            isLogin = false;
        }
    };
    /**
     * Set by a recognised submitGameRoleInfo and cleared by doSdkLogout; it decides whether logout
     * sends ROLE_LOGOUT and whether an account switch logs out or logs in.
     */
    private boolean isInTheGame = false;

    /**
     * Each lifecycle hook runs the base adapter first, then forwards the same event to masterSDK.
     */
    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        masterSDK.onDestroy(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        masterSDK.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        masterSDK.onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        masterSDK.onRestart(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        masterSDK.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        masterSDK.onStop(activity);
    }

    @Override
    public boolean isShowExitDialog() {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Hooks that receive no activity forward getAppActivity() instead.
        masterSDK.onSaveInstanceState(getAppActivity(), outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        masterSDK.onConfigurationChanged(getAppActivity(), newConfig);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        masterSDK.onNewIntent(getAppActivity(), intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        masterSDK.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        MasterSDK.getInstance().onWindowFocusChanged(hasFocus);
    }
}
