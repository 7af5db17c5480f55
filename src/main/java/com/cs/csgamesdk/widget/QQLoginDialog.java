/*
 * Loads a QQ login page in a WebView with JavaScript on and binds a QQLoginJSObject as "android",
 * passing it this dialog, the login callback and the url. Going back, by key or by the back text,
 * dismisses this dialog and opens a new LoginDialog with the same callback, so the result still
 * reaches the caller.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.js.QQLoginJSObject;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.ResourceUtil;

/**
 * Full-screen web page of the QQ login. The page reports its result through the JS interface
 * "android" (window.android.qqCallback(json)), which QQLoginJSObject handles. Back returns to the
 * account login dialog.
 */
public class QQLoginDialog extends BaseDialog {

    /**
     * Page scripts reach the bridge under this name.
     */
    public static final String JS_INTERFACE_NAME = "android";

    private final Context mContext;
    private final String mUrl;
    private final CSCallback<LoginResponse> mCallback;
    private WebView mWebView;
    private TextView mTxtBack;

    public QQLoginDialog(Context context, String url, CSCallback<LoginResponse> callback) {
        super(context, true);
        mContext = context;
        mUrl = url;
        mCallback = callback;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getContext(), "txt_qqlogin_back")) {
            backLogin();
        }
    }

    @Override
    public void onBackPressed() {
        backLogin();
    }

    /**
     * Dismissing first leaves only one login dialog on screen.
     */
    private void backLogin() {
        dismiss();
        LoginDialog login = new LoginDialog(mContext);
        login.setCallback(mCallback);
        login.show();
    }

    @Override
    protected void findViewById() {
        mWebView = (WebView) findViewById("wv_qqlogin");
        mTxtBack = (TextView) findViewById("txt_qqlogin_back");
    }

    @Override
    protected void processLogic() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps redirects and links inside this WebView instead of handing
        // them to a browser app.
        mWebView.setWebViewClient(new WebViewClient());
        // The interface is added before loadUrl so that it is there when the first page loads.
        mWebView.addJavascriptInterface(new QQLoginJSObject(this, mCallback, mUrl), JS_INTERFACE_NAME);
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void setListener() {
        mTxtBack.setOnClickListener(this);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_qqlogin");
    }
}
