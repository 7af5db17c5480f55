/*
 * Checks the version check that runs before the login dialog. When the backend reports a version
 * code above the installed one, an update dialog appears; it is forced unless forceUpdate.status
 * is 0. A forced update starts DownloadService with the apk URL, which the test serves from a
 * local HTTP server; the test runs the service itself and reads the saved path back from a
 * preference. Once the installed version is the latest, the old download is deleted and login goes
 * on.
 */
package com.cs.csgamesdk.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.cs.csgamesdk.SdkTest;
import com.cs.csgamesdk.download.service.DownloadService;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The update check before login. */
public class CSGameUpdateDialogTest extends SdkTest {

    @Test
    public void newerVersionIsDownloadedElseLoginGoesOn() throws Exception {
        byte[] apk = "new game apk".getBytes(StandardCharsets.UTF_8);
        // Port 0 picks a free loopback port, and the handler answers each request on the path with
        // the fixed apk bytes.
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/game-2.apk", ex -> {
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk);
            ex.close();
        });
        files.start();
        try {
            int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            String url = "http://localhost:" + files.getAddress().getPort() + "/game-2.apk";
            // A version code one above the installed one makes the update dialog appear.
            backend.setLatestVersion(installed + 1, url);
            startGame();
            adapter.login(game, "4366");

            CSGameUpdateDialog update = waitForDialog(CSGameUpdateDialog.class);
            assertEquals("发现新版本，请更新后进入游戏",
                    text(update, "txt_update_message"));
            // In the forced case the cancel button is hidden, and after confirming the dialog
            // stays showing and on top, so login cannot go on.
            assertEquals(View.GONE, view(update, "btn_update_cancel").getVisibility());
            click(update, "btn_update_confirm");
            assertTrue("a forced update blocks the login", update.isShowing() && ShadowDialog.getLatestDialog() == update);
            Intent start = shadowOf((Application) context).getNextStartedService();
            assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
            assertEquals(url, start.getStringExtra("url"));
            // Robolectric only records the service start, so the test builds the service and
            // delivers the intent itself.
            Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
            // The downloaded file's path lands in the updataFile preference, and the file's bytes
            // must equal what the server sent.
            waitFor("download", () -> !"".equals(pref("updataFile", "")));
            File saved = new File(pref("updataFile", ""));
            assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));

            // the installed version is the newest: the old download is removed and the login dialog opens
            backend.setLatestVersion(installed, url);
            openLogin();
            assertFalse(saved.exists());
        } finally {
            // Stopping the server in finally frees its port even when an assertion fails.
            files.stop(0);
        }
    }

    @Test
    public void closingAnOptionalUpdateGoesOnToLoginOrRegister() throws Exception {
        int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        // Nothing serves this URL; the test checks only which dialog follows each choice.
        backend.setLatestVersion(installed + 1, "http://localhost:9/game-2.apk");
        backend.set("forceUpdate.status", "0");
        startGame();
        adapter.login(game, "4366");
        CSGameUpdateDialog update = waitForDialog(CSGameUpdateDialog.class);
        assertEquals("发现新版本，是否现在更新？", text(update, "txt_update_message"));
        // Cancelling an optional update goes on to the login dialog, which is dismissed so the
        // register entry starts from a clean screen.
        click(update, "btn_update_cancel");
        waitForDialog(LoginDialog.class).dismiss();

        CSGameSDK.defaultSDK().Register(game, loginCallback);
        // The register entry shows the same check, and confirming it still leads to the register
        // dialog.
        click(waitForDialog(CSGameUpdateDialog.class), "btn_update_confirm");
        waitForDialog(RegisterDialog.class);
    }
}
