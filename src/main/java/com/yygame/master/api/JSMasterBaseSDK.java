package com.yygame.master.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cs.csgamesdk.util.HttpUtils;
import com.yygame.master.callback.JSMasterCallBack;
import com.yygame.master.callback.JSMasterQuitCallBack;
import com.yygame.master.contacts.JSMasterGameAction;
import com.yygame.master.entity.JSMasterConfig;
import com.yygame.master.entity.JSMasterErrorInfo;
import com.yygame.master.entity.pay.JSMasterCpPayInfo;
import com.yygame.master.entity.user.JSMasterGotUserInfo;
import com.yygame.master.entity.user.JSMasterPlatformSubUserInfo;
import com.yygame.master.http.JSMasterHttp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Base of a platform SDK: keeps the game's activity and the SDK config, throttles pay requests
 * and verifies a channel login with the master backend. The concrete SDK does the channel work.
 */
public abstract class JSMasterBaseSDK {

    private static final String TAG = "JSMasterBaseSDK";

    /** The SDK config file the game ships in its assets. */
    public static final String CONFIG_FILE = "master_sdk_config.properties";

    /** Shortest time between two pay requests, in ms. */
    private static final long PAY_INTERVAL = 3000;

    /** Error code of a failed token verify (answer code 0, bad answer or network failure). */
    private static final int ERROR_VERIFY = -100102;

    private static final int TIME_OUT = 15 * 1000;

    protected Activity mActivity;

    protected JSMasterConfig configInfo;

    /** Time of the last pay request (ms), 0 before the first. */
    protected long lastPayTime;

    /**
     * Keeps the game's config and loads the values of getConfigKeys() from the config file in
     * assets into configInfo.getSdkConfigMap(). A missing file or key leaves the value out.
     */
    public void initApplication(Context app, JSMasterConfig config) {
        configInfo = config == null ? new JSMasterConfig() : config;
        Properties pro = new Properties();
        try {
            InputStream in = app.getAssets().open(CONFIG_FILE);
            try {
                pro.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "no SDK config in assets: " + CONFIG_FILE, e);
        }
        for (String key : getConfigKeys()) {
            String value = pro.getProperty(key);
            if (value != null) {
                configInfo.getSdkConfigMap().put(key, value.trim());
            }
        }
    }

    /** Keeps the game's activity; loads the SDK config if the Application did not. */
    public void initGameActivity(Activity activity) {
        mActivity = activity;
        if (configInfo == null) {
            initApplication(activity.getApplicationContext(), new JSMasterConfig());
        }
    }

    public void onCreate(Context context) {
        keepActivity(context);
    }

    public void login(Context context, JSMasterCallBack<JSMasterGotUserInfo> callBack) {
    }

    /** Records the pay time that timeOut checks the next request against. */
    public void doPayBySDK(Context context, JSMasterCpPayInfo cpPayInfo, JSMasterCallBack<Bundle> masterPayCallBack) {
        lastPayTime = System.currentTimeMillis();
    }

    /** True when at least PAY_INTERVAL ms have passed since last, false when it is too soon. */
    public boolean timeOut(long last) {
        return System.currentTimeMillis() - last >= PAY_INTERVAL;
    }

    /** The concrete SDK keeps the callback that hears a switch or logout from the float menu. */
    public void setFloatViewSwitchAccountListener(Context context, JSMasterCallBack<JSMasterGotUserInfo> callBack) {
    }

    /**
     * Verifies the channel's access_token (and timestamp) with the master backend and hands back
     * the platform user, or the backend's message; the callback runs on the main thread.
     */
    public void onGotUserInfo(Activity activity, String channelName, Map<String, String> params,
                              final JSMasterCallBack<JSMasterGotUserInfo> callBack) {
        final Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("channel", channelName);
        form.put("access_token", params.get("access_token"));
        form.put("timestamp", params.get("timestamp"));
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSMasterGotUserInfo info = null;
                JSMasterErrorInfo error;
                try {
                    JSONObject json = new JSONObject(post(JSMasterHttp.URL_VERIFY, form));
                    if ("1".equals(json.optString("code"))) {
                        JSONObject data = json.getJSONObject("data");
                        info = new JSMasterGotUserInfo(data.optString("username"), data.optString("token"),
                                data.optString("timestamp"), data.optString("extra"), data.optBoolean("register"));
                        error = null;
                    } else {
                        error = new JSMasterErrorInfo(ERROR_VERIFY, json.optString("msg", "登录验证失败"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "verify token failed", e);
                    error = new JSMasterErrorInfo(ERROR_VERIFY, "网络异常，登录验证失败");
                }
                final JSMasterGotUserInfo result = info;
                final JSMasterErrorInfo failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailed(failure);
                        }
                    }
                });
            }
        }).start();
    }

    /** POSTs the url-encoded form and returns the answer's body; an HTTP error status throws. */
    private static String post(String url, Map<String, String> form) throws Exception {
        String body = HttpUtils.getRequestData(form, "UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }

    public void destroySDK(Context context) {
    }

    public void onResume(Context context) {
        keepActivity(context);
    }

    public void onPause(Context context) {
    }

    public void onDestroy(Context context) {
    }

    public void onStart(Context context) {
        keepActivity(context);
    }

    public void onStop(Context context) {
    }

    public void onRestart(Context context) {
        keepActivity(context);
    }

    public void onSaveInstanceState(Context context, Bundle outState) {
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
    }

    public void onNewIntent(Context context, Intent intent) {
        keepActivity(context);
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    private void keepActivity(Context context) {
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    public abstract void submitUserInfo(Context context, JSMasterGameAction action, JSMasterPlatformSubUserInfo userInfo);

    public abstract boolean hadPlatformQuitUI();

    public abstract void logout(Context context, JSMasterCallBack<String> callBack);

    /** The keys of the SDK config that initApplication reads. */
    public abstract String[] getConfigKeys();

    public abstract String getChannelName();

    public abstract String getPlatformVersion();

    public abstract void quit(Context context, JSMasterQuitCallBack quitCallBack);
}
