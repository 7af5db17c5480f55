package com.cs.csgamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cs.csgamesdk.SdkTest;
import com.cs.csgamesdk.widget.LoginDialog;
import com.cs.csgamesdk.widget.RegisterDialog;
import com.oblelio.fusionsdk.adapter.SDK4366Adapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.concurrent.atomic.AtomicReference;

import stub.backend.BackendServer;

/** Job 30: a device is never limited; an emulator gets the game config's limits. */
public class EmulatorDetectorTest extends SdkTest {

    private SDK4366Adapter adapter;
    private Activity activity;

    private LoginDialog openLogin() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new SDK4366Adapter();
        adapter.onCreate(activity);
        adapter.login(activity, "4366");
        return waitForDialog(LoginDialog.class);
    }

    private Boolean limited(boolean login) {
        AtomicReference<Boolean> answer = new AtomicReference<>();
        EmulatorDetector.DetectCallback callback = answer::set;
        if (login) {
            EmulatorDetector.isLoginLimited(activity, callback);
        } else {
            EmulatorDetector.isRegisterLimited(activity, callback);
        }
        waitFor("the emulator check", () -> answer.get() != null);
        return answer.get();
    }

    private BackendServer.Request gameConf() {
        return backend.requests().stream().filter(r -> r.path.equals("/sdk/gameConf")).findFirst().orElse(null);
    }

    @Test
    public void onAnEmulatorTheGameConfigRefusesRegister() {
        ShadowSystemProperties.override("ro.hardware", "vbox86");
        backend.set("virtual_reg_limit", "1");
        LoginDialog login = openLogin();

        click(login, "txt_login_register");

        waitForToast("暂不支持模拟器");
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof RegisterDialog));
        assertEquals("1001", gameConf().params.get("game_id"));
    }

    @Test
    public void aDeviceIsNotLimitedAndTheCheckIsMadeOnce() {
        backend.set("virtual_login_limit", "1");
        backend.set("virtual_reg_limit", "1");
        LoginDialog login = openLogin();

        click(login, "txt_login_register");
        waitForDialog(RegisterDialog.class);
        assertFalse(limited(true));
        // The first answer is kept: the device stays a device for the rest of the run.
        ShadowSystemProperties.override("ro.hardware", "nox");
        assertFalse(limited(false));
        assertNull(gameConf());
    }

    @Test
    public void anEmulatorFlavorGetsTheLoginAndRegisterLimitsApart() {
        ShadowSystemProperties.override("ro.build.flavor", "sdk_gphone");
        backend.set("virtual_login_limit", "1");
        backend.set("virtual_reg_limit", "0");
        openLogin();

        assertTrue(limited(true));
        assertFalse(limited(false));
    }
}
