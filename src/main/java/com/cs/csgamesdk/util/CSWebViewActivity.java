package com.cs.csgamesdk.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows the page of the "url" extra in a WebView under a title bar with a back button; the
 * title follows the page's title.
 */
public class CSWebViewActivity extends Activity {

    protected WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(this, getLayoutName()));
        mWebView = (WebView) findViewById(ResourceUtil.getId(this, "wv_content"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Links open inside this page rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        // The no-title-bar layout has neither view, so both may be null.
        final TextView title = (TextView) findViewById(ResourceUtil.getId(this, "tv_webview_title"));
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String text) {
                if (title != null) {
                    title.setText(text);
                }
            }
        });
        View back = findViewById(ResourceUtil.getId(this, "img_webview_back"));
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        loadPage();
    }

    protected String getLayoutName() {
        return "cs_activity_webview";
    }

    protected void loadPage() {
        loadUrl(getIntent().getStringExtra("url"));
    }

    protected void loadUrl(String url) {
        // A missing or empty url leaves the page blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
