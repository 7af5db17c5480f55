/*
 * Exercises QQ login, where a web page calls back into the SDK through the JS interface that the
 * dialog's WebView registers as android. Each test opens the dialog through the login dialog's QQ
 * button, fetches that interface from the WebView shadow and calls qqCallback with a JSON string
 * from a separate thread, as a page would. Code 1 counts as a success and closes the dialog, with
 * or without data; another code or unparsable text counts as a failure and saves neither an
 * account nor a cookie.
 */
package com.cs.csgamesdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;

import com.cs.csgamesdk.SdkTest;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.js.QQLoginJSObject;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import org.junit.Test;

/** QQ login through the web page's JS bridge. */
public class QQLoginDialogTest extends SdkTest {

    /** The game set up as the program does, then the login dialog's QQ button. */
    private QQLoginDialog openQQLogin() {
        startGame();
        click(openSdkLogin(), "img_login_qqlogin");
        return waitForDialog(QQLoginDialog.class);
    }

    /** The page's JS bridge, window.android. */
    private static QQLoginJSObject bridge(QQLoginDialog dialog) {
        return (QQLoginJSObject) shadowOf((WebView) view(dialog, "wv_qqlogin")).getJavascriptInterface("android");
    }

    /** The page calls window.android.qqCallback(json) on the WebView's bridge thread. */
    private static void pageCalls(QQLoginJSObject bridge, String json) throws InterruptedException {
        // Runs the callback on its own thread and joins it, so the bridge is entered off the main
        // thread and the call has returned before the test waits.
        Thread page = new Thread(() -> bridge.qqCallback(json));
        page.start();
        page.join();
    }

    @Test
    public void codeOneLogsInAndSavesTheQQAccountAndCookie() throws Exception {
        QQLoginDialog dialog = openQQLogin();
        WebView web = view(dialog, "wv_qqlogin");
        String url = shadowOf(web).getLastLoadedUrl();
        // The login URL carries the game id right after Constant.QQ_LOGIN, URL-encoded as
        // gid=<id>& (%3D for the equals sign, %26 for the ampersand).
        assertTrue(url, url.startsWith(Constant.QQ_LOGIN + "gid%3D" + CSGameSDK.mGameParams.getGameId() + "%26"));
        QQLoginJSObject bridge = (QQLoginJSObject) shadowOf(web).getJavascriptInterface("android");
        // A session cookie is planted for the page URL; the success case expects it to be copied
        // into the qqCookie preference.
        CookieManager.getInstance().setCookie(url, "qq_session=abc123");

        pageCalls(bridge, "{\"code\":\"1\",\"msg\":\"ok\",\"data\":{\"username\":\"qq_8812\","
                + "\"access_token\":\"tok1\",\"timestamp\":\"1700000000\"}}");
        waitFor("QQ login done", () -> !dialog.isShowing());

        assertEquals(1, successes.size());
        assertTrue(CSGameSDK.isLogined);
        assertEquals("qq_8812", successes.get(0).getData().getUsername());
        // The QQ account is stored under login4366 with the type qq_login.
        Account saved = CommonUtil.getLastAccount("login4366");
        assertEquals("qq_8812", saved.getUserName());
        assertEquals("qq_login", saved.getType());
        String cookie = pref("qqCookie", "");
        assertTrue(cookie, cookie.contains("qq_session=abc123"));
    }

    @Test
    public void aSuccessWithoutDataIsHeardOnceAndClosesTheDialog() throws Exception {
        QQLoginDialog dialog = openQQLogin();
        QQLoginJSObject bridge = bridge(dialog);

        pageCalls(bridge, "{\"code\":\"1\",\"msg\":\"ok\"}");
        waitFor("dialog closed", () -> !dialog.isShowing());

        assertEquals(1, successes.size());
        // failures stays at 0, so a success without data is not counted as an error.
        assertEquals(0, failures);
    }

    @Test
    public void otherCodeOrBadJsonIsAFailure() throws Exception {
        QQLoginDialog dialog = openQQLogin();
        QQLoginJSObject bridge = bridge(dialog);

        pageCalls(bridge, "{\"code\":\"0\",\"msg\":\"授权失败\"}");
        pageCalls(bridge, "not json");
        waitFor("idle", () -> true);

        // Each of the two bad calls counts as one failure, and neither saves an account or a
        // cookie.
        assertEquals(2, failures);
        assertTrue(successes.isEmpty());
        assertTrue(CommonUtil.getAllAccount("login4366").isEmpty());
        assertFalse(SharedPreferenceUtil.contains(context, "qqCookie"));
    }
}
