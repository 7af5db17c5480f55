/*
 * Exposes methods to JavaScript running in a WebView, so page script can close the hosting
 * activity, read the stored access token, show a toast or ask the activity to start a mini-app
 * payment. Each call acts on the activity passed to the constructor.
 */
package com.cs.csgamesdk.js;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cs.csgamesdk.ui.CSGameWebviewActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

public class CSJSImpl {

    private static final String TAG = "GameSDK:CSJSImpl";

    private Activity mActivity;
    private WebView webView;

    public CSJSImpl(Activity activity, WebView webView) {
        this.mActivity = activity;
        this.webView = webView;
    }

    /**
     * The result argument is ignored; the call only finishes the activity, and does nothing when
     * no activity was given.
     */
    @JavascriptInterface
    public void closeUI(String result) {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @JavascriptInterface
    public String getAccessToken() {
        // Returns the saved access token, or an empty string when none has been stored.
        return SharedPreferenceUtil.getPreference(mActivity, "accessToken", "");
    }


    @JavascriptInterface
    public void showToast(String msg) {
        Log.i(TAG, "showToast from js: " + msg);
        CommonUtil.showToast(mActivity, msg);
    }

    /**
     * Needs the hosting activity to be a CSGameWebviewActivity; any other activity makes the cast
     * throw ClassCastException inside the bridge call.
     */
    @JavascriptInterface
    public void miniAppPay() {
        Log.d(TAG, "miniAppPay");
        ((CSGameWebviewActivity)mActivity).miniAppPay();
    }

}
