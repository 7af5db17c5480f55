/*
 * Checks that the login dialog's service link starts CSServerActivity, and that the activity's web
 * view loads the URL the backend supplies or, after the backend is reset, the default constant;
 * each load builds a fresh activity from the same captured intent.
 */
package com.cs.csgamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.cs.csgamesdk.SdkTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The login dialog's "联系客服" opens the service page the backend names, else the default. */
public class CSServerActivityTest extends SdkTest {

    /**
     * Builds and sets up a new activity for the intent, then polls until the shadow web view
     * records a loaded URL, because the page may load after setup returns.
     */
    private static String loadedUrl(Intent intent) {
        CSServerActivity server = Robolectric.buildActivity(CSServerActivity.class, intent).setup().get();
        WebView web = view(server, "wv_content");
        waitFor("page loaded", () -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void serviceOpensTheConfiguredPageElseTheDefault() {
        backend.set("CustomerServiceUrl.url", "https://kf.example/chat?game=1");
        startGame();
        click(openSdkLogin(), "txt_login_service");
        Intent intent = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(CSServerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://kf.example/chat?game=1", loadedUrl(intent));

        // The same intent now yields the default page, so the URL is chosen when the activity
        // starts and is not carried in the intent.
        backend.reset();
        assertEquals(Constant.CUSTOMER_SERVICE_URL_DEFAULT, loadedUrl(intent));
    }
}
