/*
 * Receives the outcome of a QQ login page through a JavaScript bridge, parses the JSON into a
 * LoginResponse and reports it to the SDK callback. On success it marks the SDK as logged in,
 * rebuilds the float menu, saves the account and the page's cookies, then dismisses the login
 * dialog.
 */
package com.cs.csgamesdk.js;

import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.QQLoginDialog;

public class QQLoginJSObject {

    private CSCallback<LoginResponse> mCallback;
    private String mUrl;
    private QQLoginDialog mQqLoginDialog;


    public QQLoginJSObject(QQLoginDialog qqLoginDialog, CSCallback<LoginResponse> callback, String url) {
        this.mCallback = callback;
        this.mQqLoginDialog = qqLoginDialog;
        this.mUrl = url;
    }

    @JavascriptInterface
    public void qqCallback(String json) {
        // Set just before onSuccess is reported, so the catch block can tell whether a failure
        // must still be reported or only the dialog closed.
        boolean succeeded = false;
        try {
            LoginResponse response = JSON.parseObject(json, LoginResponse.class);
            // A null parse or any code other than "1" counts as failure; a null code makes equals
            // throw, which also ends in the catch as a failure.
            if (response == null || !response.getCode().equals("1")) {
                if (mCallback != null) {
                    mCallback.onFailure();
                }
                return ;
            }

            if (mCallback != null) {
                CSGameSDK.isLogined = true;
                succeeded = true;
                mCallback.onSuccess(200, response);
            } else {
                // Without a callback nothing below runs, so the float menu, saved account and
                // cookie are left as they were and the dialog stays open.
                return;
            }

            FloatMenuManager floatMenuManager = FloatMenuManager.getInstance();
            floatMenuManager.hideFloatMenu();
            floatMenuManager.setRegister(false);
            floatMenuManager.showFloatMenu(mQqLoginDialog.getContext());

            CommonUtil.saveQQLoginAccount(mQqLoginDialog.getContext(), response.getData().getUsername(), "", "login4366");
            CookieManager cookieManager = CookieManager.getInstance();
            // Reads the cookies set for the same URL the dialog loaded and stores them under the
            // qqCookie preference.
            String cookieValue = cookieManager.getCookie(mUrl);
            SharedPreferenceUtil.savePreference(mQqLoginDialog.getContext(), "qqCookie", cookieValue);

            mQqLoginDialog.dismiss();
        } catch (Exception e) {
            // 已回调成功的登录不再回调失败，只关闭窗口
            if (succeeded) {
                mQqLoginDialog.dismiss();
            } else if (mCallback != null) {
                mCallback.onFailure();
            }
        }
    }

}
