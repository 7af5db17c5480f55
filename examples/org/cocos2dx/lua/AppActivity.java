/*
 * Host activity that ties one SDK4366Adapter to its own lifecycle and receives the adapter's
 * results through BaseAdapter.SDKListener. onCreate sets the listener before it calls the
 * adapter's onCreate and initSDK, so the init result has a receiver. A successful init triggers
 * login from onInitSuccess, which makes init-then-login the only call order here. Every other
 * callback only prints its arguments.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.os.Bundle;

import com.oblelio.fusionsdk.adapter.BaseAdapter;
import com.oblelio.fusionsdk.adapter.SDK4366Adapter;
import com.oblelio.fusionsdk.entity.ApiLoginAccount;

/**
 * The game's part, and no more: the activity SplashActivity starts. It creates the adapter,
 * initialises it, logs in once init succeeds, forwards its lifecycle and prints each result.
 */
public class AppActivity extends Activity implements BaseAdapter.SDKListener {

    /**
     * One adapter per activity instance, created together with the activity.
     */
    private final SDK4366Adapter adapter = new SDK4366Adapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter.setSDKListener(this);
        adapter.onCreate(this);
        adapter.initSDK(this);
    }

    @Override protected void onStart() { super.onStart(); adapter.onStart(this); }
    @Override protected void onResume() { super.onResume(); adapter.onResume(this); }
    /**
     * On the way down the adapter is told before super; on the way up super runs first.
     */
    @Override protected void onPause() { adapter.onPause(this); super.onPause(); }
    @Override protected void onStop() { adapter.onStop(this); super.onStop(); }
    @Override protected void onDestroy() { adapter.onDestroy(this); super.onDestroy(); }

    /**
     * login is called only from here, so it never runs before init has succeeded.
     */
    @Override public void onInitSuccess() { System.out.println("[game] init success"); adapter.login(this, "4366"); }
    @Override public void onLoginSuccess(ApiLoginAccount account) { System.out.println("[game] login success: " + account.getKv()); }
    @Override public void onLoginFailed(int code, String msg) { System.out.println("[game] login failed: " + code + " " + msg); }
    @Override public void onLogout() { System.out.println("[game] logout"); }
    @Override public void onPaySuccess() { System.out.println("[game] pay success"); }
    @Override public void onPayFailed(int code, String msg) { System.out.println("[game] pay failed: " + code + " " + msg); }
    @Override public void onExit() { System.out.println("[game] exit"); }
}
