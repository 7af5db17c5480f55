/*
 * Base for channel adapters. Subclasses implement the abstract SDK calls and report outcomes
 * through the protected after* methods, which pass them to the SDKListener when one is set. The
 * login and logout results also update the saved login account in FsLocalSaveHelper. onCreate
 * stores the game's activity for getAppActivity, and the other lifecycle hooks do nothing here.
 */
package com.oblelio.fusionsdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.GameRoleInfo;
import com.oblelio.fusionsdk.helper.FsLocalSaveHelper;

import org.json.JSONObject;

/**
 * Fusion base of a channel adapter. The game forwards its calls and lifecycle here, and hears the
 * results through the one {@link SDKListener} it sets.
 */
public abstract class BaseAdapter {

    /**
     * Results handed to the game.
     */
    public interface SDKListener {
        void onInitSuccess();

        void onLoginSuccess(ApiLoginAccount account);

        void onLoginFailed(int code, String msg);

        void onLogout();

        void onPaySuccess();

        void onPayFailed(int code, String msg);

        void onExit();
    }

    private Activity mAppActivity;
    /**
     * May stay null. Each after* method checks it, so any result reported before setSDKListener is
     * dropped.
     */
    private SDKListener mListener;

    public void setSDKListener(SDKListener listener) {
        mListener = listener;
    }

    /**
     * The game's activity given to onCreate.
     */
    public Activity getAppActivity() {
        // Null until onCreate has run.
        return mAppActivity;
    }

    public abstract void initSDK(Activity activity);

    public abstract void login(Activity activity, String platformName);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, FsOrderInfo orderInfo, GameRoleInfo roleInfo, JSONObject jsPayArgs);

    public abstract void exit(Activity activity);

    public abstract void submitGameRoleInfo(Activity activity, GameRoleInfo roleInfo);

    public abstract void showFloatView(Activity activity, boolean isShow);

    public abstract boolean isShowExitDialog();

    public void onCreate(Activity activity) {
        // A subclass that overrides onCreate must call super, or getAppActivity stays null.
        mAppActivity = activity;
    }

    public void onDestroy(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * The application's label.
     */
    public String getAppName(Activity activity) {
        // Uses the activity passed in, not mAppActivity, so it works before onCreate.
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }

    protected void afterInitSDK() {
        if (mListener != null) {
            mListener.onInitSuccess();
        }
    }

    protected void afterLoginSDK(ApiLoginAccount account) {
        // The account is saved before the listener runs, so it is already stored when
        // onLoginSuccess arrives. A null account throws here, and then the listener hears nothing.
        FsLocalSaveHelper.getInstance().setLoginAccount(account.getUserName());
        if (mListener != null) {
            mListener.onLoginSuccess(account);
        }
    }

    protected void afterLoginSDKFailed(int code, String msg) {
        if (mListener != null) {
            mListener.onLoginFailed(code, msg);
        }
    }

    protected void afterLogoutSDK() {
        // Logout clears the saved account with null, undoing what afterLoginSDK stored, before
        // onLogout is sent.
        FsLocalSaveHelper.getInstance().setLoginAccount(null);
        if (mListener != null) {
            mListener.onLogout();
        }
    }

    protected void afterPaySDK() {
        if (mListener != null) {
            mListener.onPaySuccess();
        }
    }

    protected void afterPaySDKFailed(int code, String msg) {
        if (mListener != null) {
            mListener.onPayFailed(code, msg);
        }
    }

    /**
     * Only passes onExit to the game; the exit flow itself belongs to the subclass.
     */
    protected void afterExitSDK() {
        if (mListener != null) {
            mListener.onExit();
        }
    }
}
