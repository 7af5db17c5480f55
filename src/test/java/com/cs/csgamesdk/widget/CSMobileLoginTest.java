/*
 * Drives the phone login dialogs end to end against the stub backend. Each test starts the game,
 * opens the SDK login dialog and switches to phone login, then types into and clicks views found
 * by their resource names. openMobileLogin and sendCode chain the first two dialogs, so a test
 * that calls sendCode already holds the code-entry dialog, and the backend has a code for PHONE
 * that lastCaptcha can read. Results are read from recorded requests to backend paths, from the
 * success callbacks the test base collects, and from accounts saved under their store keys.
 */
package com.cs.csgamesdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.cs.csgamesdk.SdkTest;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import stub.backend.BackendServer;

/** SMS login, phone-and-password login, and the phone number check. */
public class CSMobileLoginTest extends SdkTest {

    /**
     * Eleven digits; the format test types its first ten digits to get the format error, so only
     * the full length passes the check.
     */
    private static final String PHONE = "13800138000";

    /** The game set up as the program does, then the login dialog's "手机登录". */
    private CSMobileLogin openMobileLogin() {
        startGame();
        click(openSdkLogin(), "txt_moblie_login");
        return waitForDialog(CSMobileLogin.class);
    }

    /**
     * Types PHONE and presses the first step, then waits for the code-entry dialog; tests that
     * need a wrong phone call click directly instead, because this wait would never end.
     */
    private CSMobileLoginAuthCode sendCode(CSMobileLogin mobileLogin) {
        type(mobileLogin, "et_login_phone", PHONE);
        click(mobileLogin, "btn_mobile_login_step1");
        return waitForDialog(CSMobileLoginAuthCode.class);
    }

    /**
     * Newest request recorded for the path, or null when none was sent; the format test relies on
     * that null to show that no code was requested.
     */
    private BackendServer.Request lastRequest(String path) {
        List<BackendServer.Request> all = requestsTo(path);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    @Test
    public void smsCodeLogsThePhoneInAndSavesIt() {
        CSMobileLoginAuthCode authCode = sendCode(openMobileLogin());
        Button again = view(authCode, "cs_btn_get_auth_code");
        assertFalse("countdown running", again.isEnabled());
        assertTrue(again.getText().toString().endsWith("秒后重新获取"));
        // when the countdown is over the button sends a new code and counts down again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue("countdown over", again.isEnabled());
        again.performClick();
        // Two sendLoginRSms requests prove the click resent the code, and the button being
        // disabled again proves a new countdown began.
        waitFor("a new code sent", () -> requestsTo("/user/sendLoginRSms").size() == 2 && !again.isEnabled());

        // Types the code the stub backend issued to PHONE, so this is the correct code.
        type(authCode, "cs_edit_auth_code", backend.lastCaptcha(PHONE));
        click(authCode, "btn_mobile_login_step2");
        waitFor("login success", () -> !successes.isEmpty());

        assertEquals(PHONE, successes.get(0).getData().getUsername());
        assertEquals(PHONE, lastRequest("/user/login").params.get("mobile"));
        // The phone login is stored under its own key, mobilelogin4366, as one entry of type
        // mobile that holds the session's access token.
        List<Account> saved = CommonUtil.getAllAccount("mobilelogin4366");
        assertEquals(1, saved.size());
        assertEquals(PHONE, saved.get(0).getUserName());
        assertEquals("mobile", saved.get(0).getType());
        assertEquals(successes.get(0).getData().getAccess_token(), saved.get(0).getAccessToken());
        assertTrue(CSGameSDK.isLogined);
        assertFalse(authCode.isShowing());
    }

    @Test
    public void passwordLoginLogsThePhoneInWithItsPassword() throws Exception {
        String password = "pw6021";
        registerOnBackend(PHONE, password); // an account named by the phone, as its first SMS login makes
        CSMobileLoginAuthCode authCode = sendCode(openMobileLogin());
        click(authCode, "cs_tv_mobile_login_by_password");
        CSMobileLoginByPassword byPassword = waitForDialog(CSMobileLoginByPassword.class);

        // The password dialog reuses the ids et_login_phone and btn_mobile_login_step1 for its
        // password field and its login button.
        type(byPassword, "et_login_phone", password);
        click(byPassword, "btn_mobile_login_step1");
        waitFor("login success", () -> !successes.isEmpty());

        assertEquals(PHONE, successes.get(0).getData().getUsername());
        BackendServer.Request login = lastRequest("/user/login");
        // Password login sends the phone as username, while the SMS login in the first test sends
        // it as mobile.
        assertEquals(PHONE, login.params.get("username"));
        assertEquals(password, login.params.get("password"));
        assertFalse(byPassword.isShowing());
    }

    @Test
    public void anAccountLoginAfterGoingBackFromEitherPhoneDialogReachesTheGame() throws Exception {
        backend.set("sdkApiData.is_open", "0"); // no real-name prompt over the second login dialog
        registerOnBackend("player_back", "secret9");
        // Backing out of the phone dialog returns to the account login dialog, which
        // loginWithAccount waits for.
        click(openMobileLogin(), "iv_back_dialog");
        loginWithAccount();
        waitFor("login success", () -> successes.size() == 1);

        // The second round backs out of the password dialog, reached through the code dialog, so
        // both back paths are covered; successes must reach 2, not merely be non-empty.
        click(openSdkLogin(), "txt_moblie_login");
        click(sendCode(waitForDialog(CSMobileLogin.class)), "cs_tv_mobile_login_by_password");
        click(waitForDialog(CSMobileLoginByPassword.class), "iv_back_dialog");
        loginWithAccount();
        waitFor("second login success", () -> successes.size() == 2);
        assertEquals("player_back", successes.get(1).getData().getUsername());
    }

    private void loginWithAccount() {
        LoginDialog login = waitForDialog(LoginDialog.class);
        type(login, "et_login_username", "player_back");
        type(login, "et_login_password", "secret9");
        click(login, "btn_login_login");
    }

    @Test
    public void badPhoneOrCodeIsAnsweredByTheChecks() {
        CSMobileLogin mobileLogin = openMobileLogin();
        click(mobileLogin, "btn_mobile_login_step1");
        waitForToast("请输入手机号码");
        type(mobileLogin, "et_login_phone", "1380013800");
        click(mobileLogin, "btn_mobile_login_step1");
        waitForToast("手机号码格式不正确");
        // Neither the empty nor the ten-digit input reaches the backend, and the dialog stays open
        // for another try.
        assertEquals(null, lastRequest("/user/sendLoginRSms"));
        assertTrue(mobileLogin.isShowing());

        CSMobileLoginAuthCode authCode = sendCode(mobileLogin);
        click(authCode, "btn_mobile_login_step2");
        waitForToast("请输入验证码");
        // Picks a code that surely differs from the issued one: if the issued code is 000000 it
        // types 111111, otherwise it types 000000.
        String wrong = backend.lastCaptcha(PHONE).equals("000000") ? "111111" : "000000";
        type(authCode, "cs_edit_auth_code", wrong);
        click(authCode, "btn_mobile_login_step2");
        waitForToast("验证码错误");
        assertTrue(successes.isEmpty());
        assertTrue(authCode.isShowing());
    }
}
