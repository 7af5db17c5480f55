package com.oblelio.fusionsdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.cs.csgamesdk.SdkTest;
import com.cs.csgamesdk.util.GismSDKUtil;
import com.gism.sdk.GismSDK;

import org.junit.Test;

import java.util.List;

import stub.backend.BackendServer;

/** The game's role reports, and the grade rules of MasterSDK.submitUserInfo. */
public class RoleReportTest extends SdkTest {

    @Test
    public void rolesOfTypesOneToThreeAreReportedAndOtherTypesIgnored() throws Exception {
        GismSDKUtil.OPEN = true;
        startGame();
        loginAs("roler01", "secret1");
        GameReportHelper.EVENTS.clear();

        adapter.submitGameRoleInfo(game, role(1, "1", "S3"));
        waitFor("enterGame of the new role", () -> requestsTo("/report/enterGame").size() == 1);
        BackendServer.Request report = requestsTo("/report/enterGame").get(0);
        assertEquals("roler01", report.params.get("username"));
        assertEquals("S3", report.params.get("_server"));
        assertEquals("1001", report.params.get("game"));
        assertEquals("enter_data", report.params.get("do"));
        assertEquals(List.of("createGameRole:r9"), GameReportHelper.EVENTS);
        assertTrue(GismSDK.EVENTS.toString(), GismSDK.EVENTS.contains("event:createRole"));

        adapter.submitGameRoleInfo(game, role(2, "3", "S3"));
        waitFor("enterGame of the level-up", () -> requestsTo("/report/enterGame").size() == 2);
        assertTrue(GismSDK.EVENTS.toString(), GismSDK.EVENTS.contains("event:upgrade:3"));

        // Reports go out one after another, so a type 4 sent before a type 3 would show before it.
        adapter.submitGameRoleInfo(game, role(4, "3", "S4"));
        adapter.submitGameRoleInfo(game, role(3, "3", "S5"));
        waitFor("enterGame of the server entry", () -> requestsTo("/report/enterGame").size() >= 3);
        assertEquals(3, requestsTo("/report/enterGame").size());
        assertEquals("S5", requestsTo("/report/enterGame").get(2).params.get("_server"));
    }

    @Test
    public void toutiaoFollowsTheShippedGradeOfTen() throws Exception {
        startGame();
        loginAs("roler02", "secret2");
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
}
