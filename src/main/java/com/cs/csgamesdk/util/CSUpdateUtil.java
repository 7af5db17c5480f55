/*
 * Asks the backend for the game's forceUpdate setting and reduces the reply to a status and an
 * optional download url. The callback is called on both the response and the cancel path, and on a
 * parse error, so the caller can continue login either way.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏强制更新检查
 */
public class CSUpdateUtil {

    private static final String TAG = "GameSDK:CSUpdateUtil";

    /**
     * 向服务器取 forceUpdate 配置：服务器版本号大于本应用时回调 onSuccess(status, url)，
     * 否则 onSuccess(status, null)；请求失败时 onSuccess(0, null)，登录照常进行
     */
    public static void checkUpdate(Activity activity, String gameId, final CSCallback<String> callback) {
        // Read before the request, on the calling thread, and captured for the comparison in
        // onResponse.
        final int localVersion = DevicesUtil.getVersionCode(activity);
        Map<String, Object> params = new HashMap<>();
        params.put("api_code", "forceUpdate");
        params.put("game_id", gameId);
        CS93GameSDKMasterAsyTask.newInstance().doPost(activity, Constant.URL_UPDATE_GAME, params, null,
                new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        int status = 0;
                        String url = null;
                        try {
                            JSONObject json = new JSONObject(response);
                            JSONObject data = json.optJSONObject("data");
                            if ("1".equals(json.optString("code")) && data != null) {
                                // status is passed on whenever code is "1", even when no newer
                                // version is found.
                                status = data.optInt("status");
                                String apkUrl = data.optString("url");
                                // Both conditions are needed: e.g. server 12 with local 11 and a
                                // non-empty url gives the url, while server 11 or an empty url
                                // gives null. A missing version_code reads as 0.
                                if (data.optInt("version_code") > localVersion && !TextUtils.isEmpty(apkUrl)) {
                                    url = apkUrl;
                                }
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "bad update answer: " + e.getMessage());
                        }
                        callback.onSuccess(status, url);
                    }

                    @Override
                    public void onCancel() {
                        callback.onSuccess(0, null);
                    }
                });
    }
}
