package com.cs.csgamesdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.widget.TextView;

import com.cs.csgamesdk.SdkTest;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.oblelio.fusionsdk.adapter.SDK4366Adapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;

/** Job 5: register from the login dialog, its format check, and CSGameSDK.Register. */
public class RegisterDialogTest extends SdkTest {

    private final List<LoginResponse> successes = new ArrayList<>();
    private final CSCallback<LoginResponse> callback = new CSCallback<LoginResponse>() {
        @Override
        public void onSuccess(int code, LoginResponse data) {
            successes.add(data);
        }

        @Override
        public void onFailure() {
        }
    };

    /** The game as the program sets it up: adapter onCreate + initSDK. */
    private Activity startGame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDK4366Adapter adapter = new SDK4366Adapter();
        adapter.onCreate(activity);
        adapter.initSDK(activity);
        return activity;
    }

    private static String text(android.app.Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    private long registerRequests() {
        return backend.requests().stream().filter(r -> r.path.equals("/user/register")).count();
    }

    @Test
    public void registerFromLoginDialogSavesTheAccountAndLogsItIn() {
        CSGameSDK.defaultSDK().login(startGame(), callback);
        click(waitForDialog(LoginDialog.class), "txt_login_register");
        RegisterDialog register = waitForDialog(RegisterDialog.class);
        String name = text(register, "et_register_username");
        String password = text(register, "et_register_password");
        assertTrue(name, CommonUtil.isUserNameCorrect(name));
        assertTrue(password, password.matches("\\d{6}"));

        click(register, "btn_register_register");
        waitFor("login success", () -> !successes.isEmpty());

        assertEquals(name, successes.get(0).getData().getUsername());
        List<Account> saved = CommonUtil.getAllAccount("register4366");
        assertEquals(1, saved.size());
        assertEquals(name, saved.get(0).getUserName());
        assertEquals(password, saved.get(0).getPassword());
        BackendServer.Request login = backend.requests().stream()
                .filter(r -> r.path.equals("/user/login")).findFirst().get();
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
        CSGameSDK.defaultSDK().login(startGame(), callback);
        click(waitForDialog(LoginDialog.class), "txt_login_register");
        RegisterDialog register = waitForDialog(RegisterDialog.class);

        type(register, "et_register_username", "ab1");
        click(register, "btn_register_register");
        waitForToast("用户名4-20位字母 数字 下划线");

        type(register, "et_register_username", "fuck1234");
        click(register, "btn_register_register");
        assertEquals("****1234", text(register, "et_register_username"));
        assertEquals("用户名4-20位字母 数字 下划线", ShadowToast.getTextOfLatestToast());

        type(register, "et_register_username", "player_01");
        type(register, "et_register_password", "12345");
        click(register, "btn_register_register");
        waitForToast("密码为6-20位字符");

        assertEquals(0, registerRequests());
        assertTrue(register.isShowing());
    }

    @Test
    public void registerCallOpensAutoLoginWhenAnAccountIsSavedElseRegisterDialog() {
        Activity activity = startGame();
        CSGameSDK.defaultSDK().Register(activity, callback);
        waitForDialog(RegisterDialog.class).dismiss();

        CommonUtil.saveLoginAccount(activity, "saved_user", "secret1", "login4366");
        CSGameSDK.defaultSDK().Register(activity, callback);
        AutoLoginDialog auto = waitForDialog(AutoLoginDialog.class);
        assertEquals("正在登录 saved_user", text(auto, "txt_autologin_account"));
    }
}
