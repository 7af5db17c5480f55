/*
 * Drives EmulatorDetector through system properties that mark an emulator, with the backend's game
 * config supplying separate login and register limit flags. Tests either click the login dialog's
 * register link and watch for the refusal toast, or call the detector directly through a helper
 * that blocks until its callback answers. They also show that the device answer is kept for the
 * run, and that when the config fetch fails an emulator can still log in but not register.
 */
package com.cs.csgamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cs.csgamesdk.SdkTest;
import com.cs.csgamesdk.widget.LoginDialog;
import com.cs.csgamesdk.widget.RegisterDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.concurrent.atomic.AtomicReference;

/** A device is never limited; an emulator gets the game config's limits. */
public class EmulatorDetectorTest extends SdkTest {

    /**
     * Runs the login or the register check and waits, since the callback can fire later; returns
     * the Boolean the callback delivered.
     */
    private Boolean limited(boolean login) {
        AtomicReference<Boolean> answer = new AtomicReference<>();
        // The reference starts null, so waitFor can tell when the callback has set an answer.
        EmulatorDetector.DetectCallback callback = answer::set;
        if (login) {
            EmulatorDetector.isLoginLimited(game, callback);
        } else {
            EmulatorDetector.isRegisterLimited(game, callback);
        }
        waitFor("the emulator check", () -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void onAnEmulatorTheGameConfigRefusesRegister() {
        // This hardware property value makes the detector treat the run as an emulator.
        ShadowSystemProperties.override("ro.hardware", "vbox86");
        backend.set("virtual_reg_limit", "1");
        createGame();
        click(openLogin(), "txt_login_register");

        waitForToast("暂不支持模拟器");
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof RegisterDialog));
        // The config request carries the game id 1001.
        assertEquals("1001", requestsTo("/sdk/gameConf").get(0).params.get("game_id"));
    }

    @Test
    public void aDeviceIsNotLimitedAndTheCheckIsMadeOnce() {
        backend.set("virtual_login_limit", "1");
        backend.set("virtual_reg_limit", "1");
        createGame();
        click(openLogin(), "txt_login_register");
        waitForDialog(RegisterDialog.class);
        assertFalse(limited(true));
        // The first answer is kept: the device stays a device for the rest of the run.
        ShadowSystemProperties.override("ro.hardware", "nox");
        assertFalse(limited(false));
        // A device triggers no config request at all, so the limit flags set above never come into
        // play.
        assertTrue(requestsTo("/sdk/gameConf").isEmpty());
    }

    @Test
    public void anEmulatorFlavorGetsTheLoginAndRegisterLimitsApart() {
        // A build-flavor property alone also marks an emulator.
        ShadowSystemProperties.override("ro.build.flavor", "sdk_gphone");
        backend.set("virtual_login_limit", "1");
        backend.set("virtual_reg_limit", "0");
        createGame();
        openLogin();

        // Login limit 1 limits login, while register limit 0 leaves register open; the two flags
        // are read separately.
        assertTrue(limited(true));
        assertFalse(limited(false));
    }

    @Test
    public void withoutTheGameConfigAnEmulatorLogsInButCannotRegister() throws Exception {
        ShadowSystemProperties.override("ro.hardware", "nox");
        backend.set("virtual_login_limit", "unreadable"); // the server fails on the game config: no answer
        registerOnBackend("player31", "pass123");
        startGame();
        LoginDialog dialog = openLogin();

        click(dialog, "txt_login_register");
        waitForToast("暂不支持模拟器");
        // With no config, login still goes through and reaches the game's listener as
        // login:player31.
        type(dialog, "et_login_username", "player31");
        type(dialog, "et_login_password", "pass123");
        click(dialog, "btn_login_login");
        waitFor("the game's login result", () -> heard.contains("login:player31"));
    }
}
