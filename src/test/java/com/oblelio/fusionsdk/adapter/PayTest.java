/*
 * Follows a payment from SDK4366Adapter.pay to the game's pay result and to the later order
 * report. A pay opens CSGameWebviewActivity with the order's extras. payAndReturn builds that
 * activity, triggers miniAppPay through the page's CSImpl bridge, builds the PayPlugin screen it
 * starts and hands that screen's result back, with PayPlugin.paid deciding the outcome.
 * CSGameSDK.checkOrderRunnable then searches the backend for paid orders, reports each one to the
 * media SDKs and acknowledges it through /ad/sdkOrderReport. The tests read what those SDKs
 * recorded in their EVENTS lists.
 */
package com.oblelio.fusionsdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.bytedance.applog.GameReportHelper;
import com.cs.csgamesdk.SdkTest;
import com.cs.csgamesdk.js.CSJSImpl;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.CSGameWebviewActivity;
import com.cs.csgamesdk.util.GDTSDKUtil;
import com.cs.csgamesdk.util.GismSDKUtil;
import com.cs.csgamesdk.util.ToutiaoSDKUtil;
import com.gism.sdk.GismSDK;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.qq.gdt.action.GDTAction;
import com.swiftfintech.pay.activity.PayPlugin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import stub.backend.BackendServer;

/** Pay, from SDK4366Adapter.pay to the game's pay result, and the report of paid orders. */
public class PayTest extends SdkTest {

    @Test
    public void underOneYuanOnlyToastsNotLoggedInToastsAndASecondPayAtOnceIsDropped() {
        startGame();
        // Half a yuan is refused with a toast, before the login is checked.
        adapter.pay(game, order(0.5), role(0, "12", "S7"), null);
        assertEquals("至少充值一元", ShadowToast.getTextOfLatestToast());

        // A second pay right after this one adds no toast at all, so it is dropped.
        adapter.pay(game, order(6), role(0, "12", "S7"), null);
        assertEquals("尚未登录", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        adapter.pay(game, order(6), role(0, "12", "S7"), null);
        assertEquals(toasts, ShadowToast.shownToastCount());

        // None of the three calls starts the pay page or reaches the game's pay callbacks.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(heard.toString(), heard.stream().noneMatch(h -> h.startsWith("pay")));
    }

    @Test
    public void unpaidOrderReachesTheGameAsPayFailed() throws Exception {
        startGame();
        loginAs("payer01", "secret1");
        // An order of 6.8 arrives as total_fee 6, whole yuan only; the other extras come from the
        // order and role built here.
        adapter.pay(game, order(6.8), role(0, "12", "S7"), null);

        Intent payIntent = shadowOf(game).getNextStartedActivity();
        assertEquals(CSGameWebviewActivity.class.getName(), payIntent.getComponent().getClassName());
        assertEquals("6", payIntent.getStringExtra("total_fee"));
        assertEquals("payer01", payIntent.getStringExtra("username"));
        assertEquals("S7", payIntent.getStringExtra("server"));
        // extra_info is the order's bill number, bill-42.
        assertEquals("bill-42", payIntent.getStringExtra("extra_info"));
        assertEquals("Hero", payIntent.getStringExtra("game_role"));
        assertEquals("1001", payIntent.getStringExtra("gameID"));

        // PayPlugin.paid is not set here, so the pay screen answers unpaid; the game hears
        // payFailed with -100201 and the page finishes.
        CSGameWebviewActivity web = payAndReturn(payIntent);
        waitFor("pay failed", () -> heard.contains("payFailed:-100201:支付失败"));
        assertEquals("未支付", ShadowToast.getTextOfLatestToast());
        assertTrue(web.isFinishing());
        // The backend pay request carries amount 6, server S7, the bill number and the game
        // demogame.
        BackendServer.Request pay = requestsTo("/pay.php").get(0);
        assertEquals("6", pay.params.get("amount"));
        assertEquals("S7", pay.params.get("_server"));
        assertEquals("bill-42", pay.params.get("extra_info"));
        assertEquals("demogame", pay.params.get("game"));

        // on the report timer the unpaid order is not listed, so never reported as a purchase
        int searches = requestsTo("/ad/searchSdkOrder").size();
        // Runs the report timer's task by hand, waits for its search and lets background work
        // finish before checking that nothing was reported.
        CSGameSDK.checkOrderRunnable.run();
        waitFor("order search", () -> requestsTo("/ad/searchSdkOrder").size() > searches);
        drainBackgroundWork();
        assertEquals(0, requestsTo("/ad/sdkOrderReport").size());
        assertEquals(List.of(), events(GameReportHelper.EVENTS, "purchase"));
    }

    @Test
    public void paidOrderReachesTheGameAndIsReportedToEachMediaSdkOnce() throws Exception {
        // paid makes the pay screen answer success, and the OPEN flags switch on the GDT and Gism
        // reporting so their events can be checked.
        PayPlugin.paid = true;
        GDTSDKUtil.OPEN = true;
        GismSDKUtil.OPEN = true;
        startGame();
        assertTrue(ToutiaoSDKUtil.switch_sdk);
        loginAs("payer02", "secret2");
        adapter.pay(game, order(6), role(0, "12", "S7"), null);
        // the first search goes out with the pay, before the order exists
        waitFor("first order search", () -> requestsTo("/ad/searchSdkOrder").size() == 1);

        payAndReturn(shadowOf(game).getNextStartedActivity());
        waitFor("pay success", () -> heard.contains("paySuccess"));
        assertTrue(heard.toString(), heard.stream().noneMatch(h -> h.startsWith("payFailed")));
        // The stub backend now lists payer02's order as paid, so the next searches find it.
        backend.confirmPayments("payer02");

        // The check timer fires twice before either answer is read: both searches list the new
        // order, it reaches the media SDKs once and is acknowledged for each search.
        CSGameSDK.checkOrderRunnable.run();
        CSGameSDK.checkOrderRunnable.run();
        waitFor("two acknowledgements", () -> requestsTo("/ad/sdkOrderReport").size() == 2);
        // Both acknowledgements name the same order, whose id starts with SP.
        String orderId = requestsTo("/ad/sdkOrderReport").get(0).params.get("order_id");
        assertTrue(orderId, orderId.startsWith("SP"));
        assertEquals(orderId, requestsTo("/ad/sdkOrderReport").get(1).params.get("order_id"));
        assertEquals("payer02", requestsTo("/ad/sdkOrderReport").get(0).params.get("login_account"));
        // A single purchase event reaches GameReportHelper with amount 6; GDTAction's value 600 is
        // 6 yuan × 100.
        assertEquals(List.of("purchase:充值6元:充值6元:充值6元:1:swiftpass:¥:true:6"), events(GameReportHelper.EVENTS, "purchase"));
        assertEquals(1, events(GDTAction.EVENTS, "action:PURCHASE").size());
        assertTrue(GDTAction.EVENTS.toString(), events(GDTAction.EVENTS, "action:PURCHASE").get(0).contains("\"value\":600"));
        // Gism records the pay once, with the amount written as 6.0.
        assertEquals(List.of("event:pay:true:6.0"), events(GismSDK.EVENTS, "event:pay"));
    }

    @Test
    public void payPageLoadsOverTlsAndAKeyOtherThanBackLeavesItOpen() throws Exception {
        startGame();
        loginAs("payer03", "secret3");
        adapter.pay(game, order(6), role(0, "12", "S7"), null);
        CSGameWebviewActivity web = Robolectric.buildActivity(CSGameWebviewActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        WebView page = view(web, "webview");
        // The pay page itself is loaded over https.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("https://"));
        // a plain http link the page follows is loaded over TLS too, since the page has the JS bridge
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://assets.gamesdk.example/pay/wx.html?id=7");
        // Only the scheme was rewritten; host, path and query are kept.
        assertEquals("https://assets.gamesdk.example/pay/wx.html?id=7", shadowOf(page).getLastLoadedUrl());

        // Volume up is not the back key, so the page stays open.
        web.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(web.isFinishing());
    }

    /** Opens the pay page from its intent, pays through its JS bridge and hands the pay screen's answer back. */
    private CSGameWebviewActivity payAndReturn(Intent payIntent) {
        CSGameWebviewActivity web = Robolectric.buildActivity(CSGameWebviewActivity.class, payIntent).setup().get();
        WebView page = view(web, "webview");
        // The loaded page URL carries amount=6 for the 6-yuan order.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("amount=6"));
        ((CSJSImpl) shadowOf(page).getJavascriptInterface("CSImpl")).miniAppPay();
        // the list also holds the game's start of the pay page, so wait for the pay screen itself
        waitFor("SwiftPass pay screen", () -> PayPlugin.class.getName().equals(
                shadowOf(web).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        // Takes off the list the PayPlugin start that was peeked at above.
        ShadowActivity.IntentForResult started = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(PayPlugin.class.getName(), started.intent.getComponent().getClassName());
        // Builds PayPlugin from the started intent so its result code and data can be handed back
        // through receiveResult, as on a real return.
        PayPlugin plugin = Robolectric.buildActivity(PayPlugin.class, started.intent).setup().get();
        shadowOf(web).receiveResult(started.intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        return web;
    }

    private static List<String> events(List<String> events, String prefix) {
        // Filters under the list's own monitor and returns a copy, so later additions do not
        // change the result.
        synchronized (events) {
            return events.stream().filter(e -> e.startsWith(prefix)).collect(Collectors.toList());
        }
    }

    /**
     * A fixed test order in which only the money varies; its bill number bill-42 appears in the
     * pay extras and in the pay request.
     */
    private static FsOrderInfo order(double money) {
        FsOrderInfo order = new FsOrderInfo();
        order.setPayMoney(money);
        order.setExchangeGoldRate(10);
        order.setGoodsName("元宝");
        order.setGoodsFullName("60元宝");
        order.setGoodsId("g60");
        order.setFsBillNo("bill-42");
        order.setFsNotifyUrl("http://game.example/notify");
        return order;
    }
}
