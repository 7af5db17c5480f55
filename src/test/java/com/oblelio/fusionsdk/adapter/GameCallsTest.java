/*
 * Drives the game-facing calls of SDK4366Adapter and CSGameSDK from a started game against the
 * stub backend: init, account login, logout from the adapter and from the account centre, the exit
 * dialogs, lifecycle calls, loginCheck and a few small helpers. Results are read from heard, the
 * list of events the game hears such as init, loginFailed, logout and exit, and from preferences
 * through pref. Recorded backend requests and private fields read by reflection supply the rest.
 * In the logout and exit tests a role is submitted first, so that the second enterGame request can
 * be awaited as the role's logout report.
 */
package com.oblelio.fusionsdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.cs.csgamesdk.SdkTest;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.FloatButtonOptionsActivity;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.LoginDialog;
import com.cs.csgamesdk.widget.QuitDialog;
import com.bytedance.applog.AppLog;
import com.lib.yymaster.sdk.MasterSDK;
import com.yygame.master.api.JSMasterBaseSDK;
import com.yygame.master.entity.JSMasterConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** The game's calls through SDK4366Adapter, MasterSDK and CSGameSDK. */
public class GameCallsTest extends SdkTest {

    /**
     * Reads the private mShowing flag of the FloatMenuManager singleton by reflection.
     */
    private static boolean floatMenuShowing() {
        return (boolean) field(FloatMenuManager.getInstance(), FloatMenuManager.class, "mShowing");
    }

    @Test
    public void appStartLoadsTheSdkConfigOfTheAssets() throws Exception {
        ((Application) context).onCreate();

        // Reads the private configInfo field declared on JSMasterBaseSDK from the MasterSDK
        // instance; null would mean onCreate did not initialise it.
        JSMasterConfig config = (JSMasterConfig) field(MasterSDK.getInstance(), JSMasterBaseSDK.class, "configInfo");
        assertNotNull("initApplication ran at app start", config);
        Properties file = new Properties();
        try (InputStream in = context.getAssets().open("master_sdk_config.properties")) {
            file.load(in);
        }
        // Each key MasterSDK asks for must carry the value it has in master_sdk_config.properties
        // in the assets; the gameId 1001 is also checked on its own.
        for (String key : MasterSDK.getInstance().getConfigKeys()) {
            assertEquals(key, file.getProperty(key), config.getSdkConfigMap().get(key));
        }
        assertEquals("1001", config.getSdkConfigMap().get("gameId"));
    }

    @Test
    public void initReportsTheDeviceOnceAndFetchesTheQuitConfig() {
        // Tells the stub backend which quit config to serve, so the preferences can be checked
        // against known values.
        backend.set("QuitSdkConfig.quit_image", "https://assets.gamesdk.example/quit.png");
        backend.set("QuitSdkConfig.quit_url", "https://www.playhub.example/more");
        startGame();

        waitFor("data_active", () -> pref("data_active", false));
        waitFor("quit config", () -> !pref("quit_url", "").isEmpty());
        assertEquals("https://assets.gamesdk.example/quit.png", pref("quit_image", ""));
        assertEquals("https://www.playhub.example/more", pref("quit_url", ""));
        // Exactly one deviceActive request, for game 1001, whose device_imei is the UNIQUEID4366
        // value stored in preferences.
        assertEquals(1, requestsTo("/report/deviceActive").size());
        stub.backend.BackendServer.Request active = requestsTo("/report/deviceActive").get(0);
        assertEquals("1001", active.params.get("game"));
        String uniqueId = pref("UNIQUEID4366", "");
        assertFalse(uniqueId.isEmpty());
        assertEquals(uniqueId, active.params.get("device_imei"));
        assertEquals("1001", CSGameSDK.mGameParams.getGameId());
    }

    @Test
    public void loginWithAccountGivesTheGameTheVerifiedAccount() throws Exception {
        startGame();
        loginAs("player01", "secret1");

        // The account handed to the game carries the user name, channel 4366, a non-empty token
        // and a ten-digit timestamp.
        assertEquals("player01", account.getKv().get("user_name"));
        assertEquals("4366", account.getKv().get("channel_name"));
        assertFalse(account.getKv().get("token").isEmpty());
        assertTrue(account.getKv().get("time_stamp").matches("\\d{10}"));
        assertEquals("player01", pref("userName", ""));
        assertTrue(CSGameSDK.isLogined);

        // next login: the last account is filled in
        waitFor("account saved", () -> CSGameSDK.defaultSDK().getLastLoginAccount() != null);
        LoginDialog again = openLogin();
        assertEquals("player01", text(again, "et_login_username"));
    }

    @Test
    public void wrongPasswordAndBackKeyFailTheLogin() throws Exception {
        startGame();
        registerOnBackend("player02", "secret2");
        LoginDialog dialog = typeLogin("player02", "wrong22");

        // The wrong password gives a toast and a loginFailed event with code -100101, heard right
        // after init.
        waitForToast("密码错误");
        assertEquals(List.of("init", "loginFailed:-100101:登陆取消"), heard);

        // The back key on the dialog sends a second loginFailed, which is heard.get(2), the third
        // event.
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("loginFailed:-100101:登陆取消", heard.get(2));
        assertFalse(CSGameSDK.isLogined);
    }

    @Test
    public void logoutEndsTheSessionAndTellsTheGame() throws Exception {
        startGame();
        // Logout before any login only toasts and tells the game nothing.
        adapter.logout(game);
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("init"), heard);

        loginAs("player03", "secret3");
        waitFor("float menu", () -> floatMenuShowing());
        // Submits a role so that the later logout has a role to report; enterGame requests go from
        // 1 to 2 with the logout.
        adapter.submitGameRoleInfo(game, role(3, "5", "7"));
        waitFor("enter report", () -> requestsTo("/report/enterGame").size() == 1);

        // Logout hides the float menu, ends the session, broadcasts com.cs.csgamesdk.logout and
        // sends a second enterGame request.
        adapter.logout(game);
        assertEquals("logout", heard.get(heard.size() - 1));
        assertFalse(floatMenuShowing());
        assertFalse(CSGameSDK.isLogined);
        List<Intent> sent = shadowOf((Application) context).getBroadcastIntents();
        assertEquals("com.cs.csgamesdk.logout", sent.get(sent.size() - 1).getAction());
        waitFor("ROLE_LOGOUT report", () -> requestsTo("/report/enterGame").size() == 2);
    }

    @Test
    public void logoutButtonOfTheAccountCentreSwitchesTheAccount() throws Exception {
        startGame();
        loginAs("player04", "secret4");
        waitFor("float menu", () -> floatMenuShowing());
        // Reaches the menu by reflection, first the manager's mFloatView and then its floatView
        // field, so the account item can be clicked.
        Object floatView = field(FloatMenuManager.getInstance(), FloatMenuManager.class, "mFloatView");
        View menu = (View) field(floatView, floatView.getClass(), "floatView");
        menu.findViewById(id("txt_floatmenu_account")).performClick();

        Intent started = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(FloatButtonOptionsActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the started intent, so the centre is built from it here.
        FloatButtonOptionsActivity centre = Robolectric.buildActivity(FloatButtonOptionsActivity.class, started)
                .setup().get();
        // The account page's button may appear only after setup, so the test waits for it.
        waitFor("account page", () -> view(centre, "btn_accountmanager_loginout") != null);
        view(centre, "btn_accountmanager_loginout").performClick();

        assertEquals("logout", heard.get(heard.size() - 1));
        assertTrue(centre.isFinishing());
        assertFalse(floatMenuShowing());
        // This logout also finishes the centre and clears the last login account.
        assertNull(CSGameSDK.defaultSDK().getLastLoginAccount());
    }

    @Test
    public void exitShowsTheQuitDialogAndOnlyQuitEndsTheGame() {
        startGame();
        adapter.submitGameRoleInfo(game, role(3, "5", "7"));
        waitFor("enter report", () -> requestsTo("/report/enterGame").size() == 1);

        adapter.exit(game);
        // Cancel closes the quit dialog without telling the game anything.
        click(waitForDialog(QuitDialog.class), "btn_quit_cancel");
        assertEquals(List.of("init"), heard);

        adapter.exit(game);
        QuitDialog quit = waitForDialog(QuitDialog.class);
        click(quit, "btn_quit_confirm");
        assertFalse(quit.isShowing());
        assertEquals(List.of("init", "exit"), heard);
        waitFor("ROLE_LOGOUT report", () -> requestsTo("/report/enterGame").size() == 2);

        // The default exit dialog: its positive button leaves heard at two events, and its neutral
        // button adds a second exit.
        adapter.showDefaultExitDialog(game);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs posted main-thread work so the click's effects are in place before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(2, heard.size());
        adapter.showDefaultExitDialog(game);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("init", "exit", "exit"), heard);
    }

    @Test
    public void lifecycleReachesTheMediaSdk() {
        startGame();
        // Clears AppLog.EVENTS so only the three lifecycle calls are compared; onDestroy shows up
        // there as setUserUniqueID:null.
        AppLog.EVENTS.clear();
        adapter.onResume(game);
        adapter.onPause(game);
        adapter.onDestroy(game);
        assertEquals(List.of("onResume", "onPause", "setUserUniqueID:null"), new ArrayList<>(AppLog.EVENTS));
    }

    @Test
    public void loginCheckAnswersTheAccountOfTheSession() throws Exception {
        startGame();
        List<String> answers = new ArrayList<>();
        CSCallback<String> callback = new CSCallback<String>() {
            @Override
            public void onSuccess(int status, String data) {
                answers.add(status + ":" + data);
            }

            @Override
            public void onFailure() {
                answers.add("failure");
            }
        };
        // Without a session, loginCheck only toasts; answers stays empty until after the login.
        CSGameSDK.defaultSDK().loginCheck(game, "anything", callback);
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());

        loginAs("player05", "secret5");
        // With the session's access token, the check answers status 200 and the user name.
        CSGameSDK.defaultSDK().loginCheck(game, pref("accessToken", ""), callback);
        waitFor("session check", () -> !answers.isEmpty());
        assertEquals(List.of("200:player05"), answers);

        // the server cannot answer the check: the game hears a failure
        String check = Constant.LOGIN_CHECK;
        // Points the check at a page the stub does not serve, so the request fails; the finally
        // block restores the static URL, which later tests also read.
        Constant.LOGIN_CHECK = Constant.BASE_URL + "api/no_such_page.php";
        try {
            CSGameSDK.defaultSDK().loginCheck(game, pref("accessToken", ""), callback);
            waitFor("failed session check", () -> answers.size() == 2);
        } finally {
            Constant.LOGIN_CHECK = check;
        }
        assertEquals("failure", answers.get(1));
    }

    @Test
    public void smallCalls() throws Exception {
        startGame();
        CSGameSDK sdk = CSGameSDK.defaultSDK();
        sdk.setMoreGame(context, true);
        assertTrue(pref("moreGame", false));

        // The first call is not too quick; an immediate second call is.
        assertFalse(sdk.isTooQuick());
        assertTrue(sdk.isTooQuick());

        assertNull(sdk.getLastLoginAccount());
        loginAs("player06", "secret6");
        waitFor("account saved", () -> sdk.getLastLoginAccount() != null);
        assertEquals("player06", sdk.getLastLoginAccount().getUserName());
        adapter.logout(game);
        // Adapter logout clears the last login account.
        assertNull(sdk.getLastLoginAccount());
    }
}
