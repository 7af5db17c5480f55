/*
 * Covers registering a new account. The register dialog comes prefilled with a generated username
 * and a six-digit password. Pressing register sends them to the stub backend, logs the account in
 * once, saves it under register4366 and writes an account_*.png screenshot to the app's external
 * pictures folder. The format test shows the checks stop a bad name or password before any
 * /user/register request. The last test shows CSGameSDK.Register opening the register dialog when
 * nothing is saved, and the auto-login dialog once an account is saved under login4366.
 */
package com.cs.csgamesdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.cs.csgamesdk.SdkTest;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import stub.backend.BackendServer;

/** Register from the login dialog, its format check, and CSGameSDK.Register. */
public class RegisterDialogTest extends SdkTest {

    @Test
    public void registerFromLoginDialogSavesTheAccountAndLogsItIn() {
        startGame();
        click(openSdkLogin(), "txt_login_register");
        RegisterDialog register = waitForDialog(RegisterDialog.class);
        String name = text(register, "et_register_username");
        String password = text(register, "et_register_password");
        // The generated values must already pass the dialog's own checks, so registering needs no
        // typing.
        assertTrue(name, CommonUtil.isUserNameCorrect(name));
        assertTrue(password, password.matches("\\d{6}"));

        click(register, "btn_register_register");
        waitFor("login success", () -> !successes.isEmpty());

        assertEquals(name, successes.get(0).getData().getUsername());
        List<Account> saved = CommonUtil.getAllAccount("register4366");
        assertEquals(1, saved.size());
        assertEquals(name, saved.get(0).getUserName());
        assertEquals(password, saved.get(0).getPassword());
        // After registering, the dialog logs in with the same name and password.
        BackendServer.Request login = requestsTo("/user/login").get(0);
        assertEquals(name, login.params.get("username"));
        assertEquals(password, login.params.get("password"));
        assertTrue(CSGameSDK.isLogined);
        assertEquals("the login callback hears it once", 1, successes.size());
        File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String[] shots = pictures.list((dir, file) -> file.startsWith("account_") && file.endsWith(".png"));
        assertEquals("screenshot saved", 1, shots.length);
    }

    @Test
    public void badFormatShowsTheCheckMessageAndSendsNothing() {
        startGame();
        click(openSdkLogin(), "txt_login_register");
        RegisterDialog register = waitForDialog(RegisterDialog.class);

        // Three characters is below the four-character minimum named in the toast.
        type(register, "et_register_username", "ab1");
        click(register, "btn_register_register");
        waitForToast("用户名4-20位字母 数字 下划线");

        // The word in this name is masked in the field, its four letters turned into asterisks,
        // and the toast is still the format message.
        type(register, "et_register_username", "fuck1234");
        click(register, "btn_register_register");
        assertEquals("****1234", text(register, "et_register_username"));
        assertEquals("用户名4-20位字母 数字 下划线", ShadowToast.getTextOfLatestToast());

        type(register, "et_register_username", "player_01");
        // Five digits is one short of the six-character password minimum.
        type(register, "et_register_password", "12345");
        click(register, "btn_register_register");
        waitForToast("密码6-20位字母 数字 下划线");

        assertEquals(0, requestsTo("/user/register").size());
        assertTrue(register.isShowing());
    }

    @Test
    public void registerCallOpensAutoLoginWhenAnAccountIsSavedElseRegisterDialog() throws Exception {
        startGame();
        // With nothing saved, Register opens the register dialog; its prefilled values register
        // the account and log it in.
        CSGameSDK.defaultSDK().Register(game, loginCallback);
        click(waitForDialog(RegisterDialog.class), "btn_register_register");
        waitFor("login success", () -> !successes.isEmpty());
        drainBackgroundWork(); // the login's saving of the account and its prompts end before the next call
        assertTrue(CSGameSDK.isLogined);
        assertEquals("the game hears it once", 1, successes.size());

        // Once an account is saved under login4366, Register goes to auto-login with that
        // account's name.
        CommonUtil.saveLoginAccount(game, "saved_user", "secret1", "login4366");
        CSGameSDK.defaultSDK().Register(game, loginCallback);
        AutoLoginDialog auto = waitForDialog(AutoLoginDialog.class);
        assertEquals("正在登录 saved_user", text(auto, "txt_autologin_account"));
    }
}
