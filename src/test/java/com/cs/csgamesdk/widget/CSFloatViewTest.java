/*
 * Tests the floating menu that is added to the window manager after login, and the notice window
 * shown for unread notices. The floatView helper scans every root view for the menu icon. The
 * tests press the icon with synthetic touch events, identify item icons by drawable resource id,
 * and capture the activity each item starts. Notice counts and unread id lists are read from
 * preferences filled by the login's notice fetch, and the real-name prompt is switched off before
 * each test.
 */
package com.cs.csgamesdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.cs.csgamesdk.SdkTest;
import com.cs.csgamesdk.ui.FloatButtonOptionsActivity;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CSWebViewNoTtileBarActivity;
import com.cs.csgamesdk.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The float menu and the notice window after login. */
public class CSFloatViewTest extends SdkTest {

    @Before
    public void noRealNamePrompt() {
        backend.set("sdkApiData.is_open", "0"); // no real-name prompt over the screens under test
    }

    /** The float menu's window view on the game's window manager, or null. */
    private View floatView() {
        // The menu sits in its own window rather than in a dialog or activity, so every root view
        // is searched and the first one holding the left icon is returned.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View v = windows.getRootView(name);
            if (v != null && v.findViewById(id("iv_floatview_left")) != null) {
                return v;
            }
        }
        return null;
    }

    private int topDrawable(String idName) {
        // Index 1 of getCompoundDrawables is the top drawable, and its resource id shows which
        // icon the item displays.
        return shadowOf(((TextView) floatView().findViewById(id(idName))).getCompoundDrawables()[1])
                .getCreatedFromResId();
    }

    private Intent clickItem(String idName) {
        floatView().findViewById(id(idName)).performClick();
        // Taking the next started activity removes it from the shadow's queue, so each later click
        // reads its own intent.
        return shadowOf((Application) context).getNextStartedActivity();
    }

    @Test
    public void floatMenuOpensEachEntryAndFollowsTheNoticePrefs() throws Exception {
        backend.addNotice("停服维护", "运营团队");
        backend.set("notice_url", "http://s.playhub.example/notice");
        backend.set("recharge_notify_id", "r1");
        backend.set("recharge_notify_open", "1");
        startGame();
        loginAs("player11", "pass123");
        // One added notice leaves an unread count of 1 once the notices are saved.
        waitFor("notices saved", () -> pref("count_notity_unread", 0) == 1
                && floatView() != null);
        View icon = floatView().findViewById(id("iv_floatview_left"));
        assertEquals(ResourceUtil.getDrawableId(context, "cs_floatmenu_main_left"),
                shadowOf(icon.getBackground()).getCreatedFromResId());
        // A down and an up at the same point form a tap, which shows the menu's extension row.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle(); // the closed icon's window goes
        assertEquals(View.VISIBLE, floatView().findViewById(id("ll_floatview_left_extends")).getVisibility());
        // With one unread notice the notice item shows the red icon; once the notice is read it
        // shows the plain one.
        assertEquals(ResourceUtil.getDrawableId(context, "cs_certf_idcard_red"), topDrawable("txt_floatmenu_certf"));
        assertEquals(ResourceUtil.getDrawableId(context, "cs_floatmenu_game_point"), topDrawable("txt_floatmenu_game"));

        Intent account = clickItem("txt_floatmenu_account");
        assertEquals(FloatButtonOptionsActivity.class.getName(), account.getComponent().getClassName());
        // The account item opens FloatButtonOptionsActivity at index 0, and the game item opens it
        // at index 2.
        assertEquals(0, account.getIntExtra("float_menu_index", -1));
        assertEquals(2, clickItem("txt_floatmenu_game").getIntExtra("float_menu_index", -1));
        assertEquals(CSServerActivity.class.getName(), clickItem("txt_floatmenu_service").getComponent().getClassName());
        // The certf item opens the backend's notice_url page, marks notice 1 read on the backend
        // and brings the unread count to 0.
        Intent notices = clickItem("txt_floatmenu_certf");
        assertEquals(CSWebViewNoTtileBarActivity.class.getName(), notices.getComponent().getClassName());
        assertEquals("http://s.playhub.example/notice", notices.getStringExtra("url"));
        waitFor("notice read", () -> topDrawable("txt_floatmenu_certf")
                == ResourceUtil.getDrawableId(context, "cs_certf_idcard"));
        assertEquals(0, (int) pref("count_notity_unread", -1));
        assertTrue(requestsTo("/user/setNotifyRead").stream().anyMatch(r -> "1".equals(r.params.get("notify_id"))));

        // Hiding the menu first asks for confirmation; confirming closes that dialog and removes
        // the menu window.
        floatView().findViewById(id("txt_floatmenu_hide")).performClick();
        CloseFloatMenuDialog close = waitForDialog(CloseFloatMenuDialog.class);
        click(close, "btn_closefloat_confirm");
        assertFalse(close.isShowing());
        assertEquals(null, floatView());
    }

    @Test
    public void theIconDraggedFromTheLeftEdgeAcrossTheScreenMovesToTheRightEdge() throws Exception {
        startGame();
        loginAs("player13", "pass123");
        // the menu shown once the login's notices are in (an earlier one is replaced then)
        waitFor("notices saved", () -> pref("count_notity_unread", -1) == 0 && floatView() != null);
        // Draining background work and then idling three seconds lets the untouched icon slide
        // partly past the left edge, which gives a negative x.
        drainBackgroundWork();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // tucked half out at the left edge
        int width = context.getResources().getDisplayMetrics().widthPixels;
        assertTrue(String.valueOf(iconX()), iconX() < 0);

        View icon = floatView().findViewById(id("iv_floatview_left"));
        // The drag spans three quarters of the screen width; after release and three more idle
        // seconds, the icon's x ends beyond half the width.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 100, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5 + width * 3 / 4, 100, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5 + width * 3 / 4, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(iconX() + " of " + width, iconX() > width / 2);
    }

    /**
     * Reads x from the menu window's layout params, which is the icon's horizontal position on
     * screen.
     */
    private int iconX() {
        return ((WindowManager.LayoutParams) floatView().getLayoutParams()).x;
    }

    @Test
    public void unreadNoticesOpenTheNoticeWindowWithTheFirst() throws Exception {
        backend.addNotice("新服开启", "运营团队");
        backend.addNotice("停服维护", "客服中心");
        startGame();
        loginAs("player12", "pass123");
        // With two unread notices the window shows the first one's title and source, the count is
        // 2, and the ids are stored as "1,2".
        waitFor("notice window", () -> notificationWindow() != null);
        Dialog window = notificationWindow();
        assertEquals("新服开启", ((TextView) window.findViewById(id("txt_notification_title"))).getText().toString());
        assertEquals("运营团队", ((TextView) window.findViewById(id("txt_notification_source"))).getText().toString());
        assertEquals(2, (int) pref("count_notity_unread", 0));
        assertEquals("1,2", pref("unread_msg_notify_id_list", ""));
        // A click on the window's layout closes it.
        window.findViewById(id("ll_notification_window")).performClick();
        assertFalse(window.isShowing());
    }

    /**
     * Returns the first showing dialog that holds the notice title view, or null.
     */
    private Dialog notificationWindow() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id("txt_notification_title")) != null) {
                return d;
            }
        }
        return null;
    }
}
