package com.cs.csgamesdk.util;

/**
 * Shows the page of the "url" extra in a full-window WebView, without a title bar; the back key
 * goes back in the page history, then closes.
 */
public class CSWebViewNoTtileBarActivity extends CSWebViewActivity {

    @Override
    protected String getLayoutName() {
        return "cs_activity_webview_notitle";
    }
}
