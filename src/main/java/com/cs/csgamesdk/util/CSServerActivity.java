/*
 * Overrides loadPage of the WebView activity so the page url comes from a POST to the
 * customer-service endpoint instead of an intent extra; the success and failure paths both end in
 * loadUrl.
 */
package com.cs.csgamesdk.util;

import android.text.TextUtils;

import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏客服: asks the backend for the game's customer-service page (api_code CustomerServiceUrl)
 * and opens it; any other answer opens the default service page.
 */
public class CSServerActivity extends CSWebViewActivity {

    @Override
    protected void loadPage() {
        Map<String, Object> params = new HashMap<>();
        params.put("api_code", "CustomerServiceUrl");
        // Without game params the request goes out with only api_code.
        if (CSGameSDK.mGameParams != null) {
            params.put("game_id", CSGameSDK.mGameParams.getGameId());
        }
        CS93GameSDKMasterAsyTask.newInstance().doPost(this, Constant.CUSTOMER_SERVICE_URL, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                String url = null;
                try {
                    JSONObject json = new JSONObject(response);
                    // Only code "1" with a data object counts; a missing url, invalid JSON or any
                    // other code leaves url null and so falls back to the default page.
                    if ("1".equals(json.optString("code")) && json.optJSONObject("data") != null) {
                        url = json.optJSONObject("data").optString("url");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loadUrl(TextUtils.isEmpty(url) ? Constant.CUSTOMER_SERVICE_URL_DEFAULT : url);
            }

            @Override
            public void onCancel() {
                // A failed or cancelled request also falls back to the default page.
                loadUrl(Constant.CUSTOMER_SERVICE_URL_DEFAULT);
            }
        });
    }
}
