package com.oblelio.fusionsdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.cs.csgamesdk.SdkTest;
import com.cs.csgamesdk.util.GismSDKUtil;
import com.cs.csgamesdk.widget.LoginDialog;
import com.gism.sdk.GismSDK;
import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.entity.GameRoleInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import stub.backend.BackendServer;

/** Job 12: the game's role reports, and the grade rules of MasterSDK.submitUserInfo. */
public class RoleReportTest extends SdkTest {

    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    private Activity game;
    private SDK4366Adapter adapter;

    @Test
    public void rolesOfTypesOneToThreeAreReportedAndOtherTypesIgnored() throws Exception {
        GismSDKUtil.OPEN = true;
        loggedInGame("roler01", "secret1");
        GameReportHelper.EVENTS.clear();

        adapter.submitGameRoleInfo(game, role(1, "1", "S3"));
        waitFor("enterGame of the new role", () -> enterGames().size() == 1);
        BackendServer.Request report = enterGames().get(0);
        assertEquals("roler01", report.params.get("username"));
        assertEquals("S3", report.params.get("_server"));
        assertEquals("1001", report.params.get("game"));
        assertEquals("enter_data", report.params.get("do"));
        assertEquals(List.of("createGameRole:r9"), GameReportHelper.EVENTS);
        assertTrue(GismSDK.EVENTS.toString(), GismSDK.EVENTS.contains("event:createRole"));

        adapter.submitGameRoleInfo(game, role(2, "3", "S3"));
        waitFor("enterGame of the level-up", () -> enterGames().size() == 2);
        assertTrue(GismSDK.EVENTS.toString(), GismSDK.EVENTS.contains("event:upgrade:3"));

        // Reports go out one after another, so a type 4 sent before a type 3 would show before it.
        adapter.submitGameRoleInfo(game, role(4, "3", "S4"));
        adapter.submitGameRoleInfo(game, role(3, "3", "S5"));
        waitFor("enterGame of the server entry", () -> enterGames().size() >= 3);
        assertEquals(3, enterGames().size());
        assertEquals("S5", enterGames().get(2).params.get("_server"));
    }

    @Test
    public void toutiaoFollowsTheShippedGradeOfTen() throws Exception {
        loggedInGame("roler02", "secret2");
        AppLog.EVENTS.clear();
        GameReportHelper.EVENTS.clear();

        adapter.submitGameRoleInfo(game, role(2, "10", "S1"));
        assertEquals(1, toutiaoInits());
        assertEquals(List.of("createGameRole:r9", "updateLevel:10"), GameReportHelper.EVENTS);

        adapter.submitGameRoleInfo(game, role(2, "9", "S1"));
        assertEquals(1, toutiaoInits());
        assertEquals(2, GameReportHelper.EVENTS.size());

        // level 9 stopped tracking: 12 starts it again, without a new role
        adapter.submitGameRoleInfo(game, role(2, "12", "S1"));
        assertEquals(2, toutiaoInits());
        assertEquals(List.of("createGameRole:r9", "updateLevel:10", "updateLevel:12"), GameReportHelper.EVENTS);

        // entering a server applies the same threshold
        adapter.submitGameRoleInfo(game, role(3, "9", "S1"));
        adapter.submitGameRoleInfo(game, role(3, "10", "S1"));
        assertEquals(3, toutiaoInits());
        adapter.submitGameRoleInfo(game, role(3, "11", "S1"));
        assertEquals(3, toutiaoInits());
        assertEquals(3, GameReportHelper.EVENTS.size());
    }

    private int toutiaoInits() {
        return (int) AppLog.EVENTS.stream().filter(e -> e.startsWith("init:")).count();
    }

    private List<BackendServer.Request> enterGames() {
        return backend.requests().stream().filter(r -> r.path.equals("/report/enterGame")).collect(Collectors.toList());
    }

    private static GameRoleInfo role(int type, String level, String server) {
        GameRoleInfo role = new GameRoleInfo();
        role.setDataType(type);
        role.setRoleName("Hero");
        role.setRoleID("r9");
        role.setRoleLevel(level);
        role.setVipLevel("0");
        role.setServerID(server);
        role.setServerName("Server " + server);
        return role;
    }

    private void loggedInGame(String user, String password) throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new SDK4366Adapter();
        adapter.setSDKListener(new BaseAdapter.SDKListener() {
            @Override public void onInitSuccess() { heard.add("init"); }
            @Override public void onLoginSuccess(ApiLoginAccount account) { heard.add("login:" + account.getKv()); }
            @Override public void onLoginFailed(int code, String msg) { heard.add("loginFailed:" + code); }
            @Override public void onLogout() { heard.add("logout"); }
            @Override public void onPaySuccess() { heard.add("paySuccess"); }
            @Override public void onPayFailed(int code, String msg) { heard.add("payFailed:" + code); }
            @Override public void onExit() { heard.add("exit"); }
        });
        adapter.onCreate(game);
        adapter.initSDK(game);
        registerOnBackend(user, password);
        adapter.login(game, "4366");
        LoginDialog dialog = waitForDialog(LoginDialog.class);
        type(dialog, "et_login_username", user);
        type(dialog, "et_login_password", password);
        click(dialog, "btn_login_login");
        waitFor("login success", () -> heard.stream().anyMatch(h -> h.startsWith("login:")));
    }
}
