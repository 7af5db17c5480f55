/*
 * Checks that the SDK's wrappers around the media reporting libraries forward events only while
 * each wrapper is open, inspecting the EVENTS list each library records. The first test runs a
 * full game start and register. The second calls the wrappers directly: first closed, then opened
 * through their OPEN flags or openTTSwitch, then closed again.
 */
package com.cs.csgamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.cs.csgamesdk.SdkTest;
import com.cs.csgamesdk.widget.RegisterDialog;
import com.gism.sdk.GismSDK;
import com.qq.gdt.action.GDTAction;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** The media SDKs (Toutiao, GDT, Gism, Baidu) get events only while they are open. */
public class MediaReportsTest extends SdkTest {

    @Test
    public void toutiaoOpensFromTheManifestAndGetsTheRegisterOthersStayClosed() {
        createGame();
        // Toutiao's first recorded event is an init carrying 164302, so it opened during game
        // creation without any switch call.
        assertTrue(AppLog.EVENTS.toString(), AppLog.EVENTS.get(0).startsWith("init:164302:"));

        click(openLogin(), "txt_login_register");
        click(waitForDialog(RegisterDialog.class), "btn_register_register");

        // The register event carries a number and true; the other three lists stay empty because
        // their OPEN flags were never set.
        waitFor("the register event", () -> GameReportHelper.EVENTS.stream()
                .anyMatch(e -> e.matches("register:\\d+:true")));
        assertTrue(GDTAction.EVENTS.isEmpty());
        assertTrue(GismSDK.EVENTS.isEmpty());
        assertTrue(BaiduAction.EVENTS.isEmpty());
    }

    @Test
    public void eventsReachTheSdksOnlyWhileOpen() throws Exception {
        // The manifest metadata bundle is edited in place, so the init calls below see it without
        // APPGAME_ADID.
        Bundle meta = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
        meta.remove("APPGAME_ADID");
        ToutiaoSDKUtil.initToutiao(context, "ch_a");
        GDTSDKUtil.init(context);
        GismSDKUtil.init((Application) context, "ch_a");
        BDDataUtils.initBDSDK(context);
        ToutiaoSDKUtil.collectToutiaoLogin("bob");
        ToutiaoSDKUtil.setUserUniqueID("u1");
        GDTSDKUtil.logRegister(context);
        GismSDKUtil.logRegister("account");
        BDDataUtils.bdLogAction("REGISTER");
        // With every switch closed, none of the calls above records anything in any of the five
        // lists.
        assertEquals(Arrays.asList(AppLog.EVENTS, GameReportHelper.EVENTS, GDTAction.EVENTS, GismSDK.EVENTS,
                BaiduAction.EVENTS), Collections.nCopies(5, Collections.emptyList()));

        // Opened: the events arrive with their values.
        GDTSDKUtil.OPEN = true;
        GismSDKUtil.OPEN = true;
        BDDataUtils.OPEN = true;
        ToutiaoSDKUtil.openTTSwitch(true);
        ToutiaoSDKUtil.collectToutiaoPay("gem", 1, "wx", "6.00");
        // The amount "0.29" reaches GDT as value 29, while Toutiao's "6.00" is recorded as 6.
        GDTSDKUtil.pay("0.29", "gem");
        GismSDKUtil.logLevelUp(12);
        BDDataUtils.bdLogAction("REGISTER");
        assertEquals(Collections.singletonList("purchase:gem:gem:gem:1:wx:¥:true:6"), GameReportHelper.EVENTS);
        assertEquals(Collections.singletonList("action:PURCHASE:{\"value\":29,\"name\":\"gem\"}"), GDTAction.EVENTS);
        // Only the count is checked for Gism's level-up event.
        assertEquals(1, GismSDK.EVENTS.size());
        assertEquals(Collections.singletonList("action:REGISTER"), BaiduAction.EVENTS);

        // Closed again (as at logout): Toutiao hears nothing more.
        ToutiaoSDKUtil.openTTSwitch(false);
        // With the switch closed, the role update adds nothing, so the list keeps its single
        // purchase.
        ToutiaoSDKUtil.roleUpdate(5);
        assertEquals(1, GameReportHelper.EVENTS.size());
    }
}
