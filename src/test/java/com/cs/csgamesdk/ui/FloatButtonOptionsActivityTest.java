/*
 * Logs a player in through the adapter, opens FloatButtonOptionsActivity at a page index, and
 * works the centre's pager, tabs and the dialogs its rows open: password change, phone binding
 * with its gift code, the real-name check, the welfare entries and the device info list. Values
 * set with backend.set before startGame decide what the centre shows, and the @Before hook turns
 * the real-name prompt off for every test. Most checks wait on a dialog, a toast or a request
 * count, because the centre's data comes from background requests.
 */
package com.cs.csgamesdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.cs.csgamesdk.SdkTest;
import com.cs.csgamesdk.util.CSWebViewActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.widget.AccountMsgDialog;
import com.cs.csgamesdk.widget.BindPhoneDialog;
import com.cs.csgamesdk.widget.CertificationDialog;
import com.cs.csgamesdk.widget.ModifyPasswordDialog;
import com.cs.csgamesdk.widget.VipGiftDialog;
import com.cs.csgamesdk.widget.WechatGiftDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The account centre, the dialogs the player opens from it, and the device info. */
public class FloatButtonOptionsActivityTest extends SdkTest {

    @Before
    public void noRealNamePrompt() {
        backend.set("sdkApiData.is_open", "0"); // no real-name prompt over the screens under test
    }

    /**
     * The pager's adapter appears only once the centre's data has loaded, so waiting for it keeps
     * tests from touching an empty pager.
     */
    private FloatButtonOptionsActivity openCentre(int index) {
        Intent intent = new Intent(context, FloatButtonOptionsActivity.class).putExtra("float_menu_index", index);
        FloatButtonOptionsActivity centre = Robolectric.buildActivity(FloatButtonOptionsActivity.class, intent)
                .setup().get();
        waitFor("user info", () -> ((ViewPager) view(centre, "cs_floatbtn_vpager")).getAdapter() != null);
        return centre;
    }

    @Test
    public void accountCentreShowsTheUserAndLinksPagerAndTabs() throws Exception {
        startGame();
        loginAs("player01", "pass123");
        FloatButtonOptionsActivity centre = openCentre(0);
        assertEquals("账号管理", text(centre, "txt_floatmenu_title"));
        assertEquals("player01", text(centre, "txt_floatmenu_username"));
        assertEquals("未绑定", text(centre, "txt_floatmenu_phone"));
        // A Glide Request in the tag shows an avatar load was started, even though the URL was
        // empty.
        assertTrue(view(centre, "img_floatmenu_photo").getTag() instanceof Request);
        assertNotNull("an empty avatar url keeps the default icon", ((ImageView) view(centre, "img_floatmenu_photo")).getDrawable());
        // The selected account tab's text is drawn in a colour other than white.
        assertNotEquals(Color.WHITE, ((RadioButton) view(centre, "cs_floatmenu_account_manager")).getCurrentTextColor());
        ViewPager pager = view(centre, "cs_floatbtn_vpager");
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof AccountManagerFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof MoreGameFragment);
        assertEquals(0, pager.getCurrentItem());
        ((RadioButton) view(centre, "cs_floatmenu_more_game")).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertTrue(((RadioButton) view(centre, "cs_floatmenu_account_manager")).isChecked());
        pager.setCurrentItem(1);
        assertTrue(((RadioButton) view(centre, "cs_floatmenu_more_game")).isChecked());
        // For player01 this row opens no AccountMsgDialog. The last test shows it opening for
        // sdkshow123.
        view(centre, "relativeLayout2").performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AccountMsgDialog);
    }

    @Test
    public void modifyPasswordChecksTheFormatThenUpdatesTheSavedPassword() throws Exception {
        startGame();
        loginAs("player02", "pass123");
        view(openCentre(0), "rlayout_accountmanager_modifypassword").performClick();
        ModifyPasswordDialog dialog = waitForDialog(ModifyPasswordDialog.class);
        type(dialog, "et_modifypwd_oldpassword", "pass123");
        // "abc" has three characters, under the six the rule asks for, so the format check fires
        // before the mismatch check or any request.
        type(dialog, "et_modifypwd_newpassword", "abc");
        type(dialog, "et_modifypwd_repeatpassword", "abc");
        click(dialog, "btn_modifypwd_modify");
        waitForToast("密码6-20位字母 数字 下划线");
        type(dialog, "et_modifypwd_newpassword", "newpass1");
        type(dialog, "et_modifypwd_repeatpassword", "newpass2");
        click(dialog, "btn_modifypwd_modify");
        waitForToast("两次输入的密码不一致");
        // The new passwords now match, so only the backend can refuse: the old password is checked
        // there.
        type(dialog, "et_modifypwd_oldpassword", "wrong12");
        type(dialog, "et_modifypwd_repeatpassword", "newpass1");
        click(dialog, "btn_modifypwd_modify");
        waitForToast("原密码错误");
        type(dialog, "et_modifypwd_oldpassword", "pass123");
        click(dialog, "btn_modifypwd_modify");
        waitForToast("密码修改成功");
        assertFalse(dialog.isShowing());
        // A successful change rewrites the password in both saved lists, the login list and the
        // login history.
        assertEquals("newpass1", CommonUtil.getLastAccount("login4366").getPassword());
        assertEquals("newpass1", CommonUtil.getLastAccount("loginhistory4366").getPassword());
    }

    @Test
    public void bindPhoneSendsCaptchaBindsAndShowsTheGiftCode() throws Exception {
        startGame();
        loginAs("player03", "pass123");
        FloatButtonOptionsActivity centre = openCentre(0);
        view(centre, "rlayout_accountmanager_bindphone").performClick();
        BindPhoneDialog dialog = waitForDialog(BindPhoneDialog.class);
        // Ten digits fail the local format check, and no captcha is sent.
        type(dialog, "et_bindphone_phonenumber", "1381234567");
        click(dialog, "btn_bindphone_validatecode");
        waitForToast("手机号码格式不正确");
        type(dialog, "et_bindphone_phonenumber", "13812345678");
        click(dialog, "btn_bindphone_validatecode");
        waitForToast("发送成功");
        // Binding without a typed captcha is refused locally, even after a captcha was sent.
        click(dialog, "btn_bindphone_bind");
        waitForToast("请输入验证码");
        type(dialog, "et_bindphone_validate", backend.lastCaptcha("13812345678"));
        click(dialog, "btn_bindphone_bind");
        // The wait needs both the success panel and a 12-character code, since the code text may
        // be filled after the panel shows.
        waitFor("gift code", () -> view(dialog, "ll_bind_mobile_succ").getVisibility() == View.VISIBLE
                && ((TextView) view(dialog, "tv_gift_code")).getText().length() == 12);
        String code = text(dialog, "tv_gift_code");
        assertEquals(View.GONE, view(dialog, "rl_bind_mobile").getVisibility());
        // The centre masks the bound number as its first three digits, four stars and its last
        // four: 13812345678 becomes 138****5678.
        assertEquals("138****5678", text(centre, "txt_floatmenu_phone"));
        click(dialog, "btn_copy_gift_code");
        waitForToast("复制成功，请前往游戏内领取");
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // the welfare page's bind-phone gift now opens on the same code
        view(centre, "lv_bind_mobile").performClick();
        BindPhoneDialog gift = waitForDialog(BindPhoneDialog.class);
        // A new dialog instance must still show the same code, which proves the code is kept, not
        // regenerated.
        assertNotEquals(dialog, gift);
        waitFor("same gift code", () -> code.equals(text(gift, "tv_gift_code")));
        assertEquals(View.GONE, view(gift, "rl_bind_mobile").getVisibility());
    }

    @Test
    public void certificationChecksTheFieldsThenShowsTheSuccessPanel() throws Exception {
        startGame();
        loginAs("player04", "pass123");
        FloatButtonOptionsActivity centre = openCentre(0);
        view(centre, "rlayout_accountmanager_realname").performClick();
        CertificationDialog dialog = waitForDialog(CertificationDialog.class);
        assertEquals(View.GONE, view(dialog, "ll_certf_succ").getVisibility());
        // Empty name and id card are refused before any request.
        click(dialog, "bt_submit");
        waitForToast("请输入姓名或身份证");
        type(dialog, "et_name", "张三");
        // Fourteen digits are refused locally. The eighteen-digit number below is accepted and
        // sent to /user/realNameAuth.
        type(dialog, "et_idcard", "11010119900307");
        click(dialog, "bt_submit");
        waitForToast("请输入正确的身份证号码");
        type(dialog, "et_idcard", "110101199003071234");
        click(dialog, "bt_submit");
        waitFor("success panel", () -> view(dialog, "ll_certf_succ").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(dialog, "ll_certf_details").getVisibility());
        // Success stores "1" under is_real_name, and the realNameAuth request carries the typed
        // name.
        assertEquals("1", pref("is_real_name", ""));
        assertEquals("张三", requestsTo("/user/realNameAuth").get(0).params.get("real_name"));
        dialog.dismiss();
        // opened again, the centre knows the (masked) id card; it shows the result and logs no id card
        FloatButtonOptionsActivity later = openCentre(0);
        ViewPager pager = view(later, "cs_floatbtn_vpager");
        Object page = pager.getAdapter().instantiateItem(pager, 0);
        // idCard is private, so it is read by reflection until the page's background load has
        // filled it.
        waitFor("id card", () -> field(page, AccountManagerFragment.class, "idCard") != null);
        view(later, "rlayout_accountmanager_realname").performClick();
        CertificationDialog again = waitForDialog(CertificationDialog.class);
        assertEquals(View.VISIBLE, view(again, "ll_certf_succ").getVisibility());
        // "1234" is the id card's last four digits.
        assertTrue(ShadowLog.getLogsForTag("GameSDK").stream().noneMatch(log -> log.msg.contains("1234")));
    }

    @Test
    public void welfarePageOpensQqGroupWechatAndVipGift() throws Exception {
        backend.set("key", "qk77");
        backend.set("group_wechat_guide", "关注公众号 game4366");
        backend.set("recharge_qq_vip_open", "1");
        backend.set("recharge_vip_open", "1");
        backend.set("recharge_vip_url", "http://s.playhub.example/vip");
        backend.set("recharge_notify_id", "r5");
        backend.set("recharge_notify_open", "1"); // the group and VIP entries mark the recharge notice read
        startGame();
        loginAs("player05", "pass123");
        // MORE_GAME opens the second page, index 1, with the welfare title and its radio checked.
        FloatButtonOptionsActivity centre = openCentre(FloatButtonOptionsActivity.MORE_GAME);
        assertEquals("福利", text(centre, "txt_floatmenu_title"));
        assertEquals(1, ((ViewPager) view(centre, "cs_floatbtn_vpager")).getCurrentItem());
        assertTrue(((RadioButton) view(centre, "cs_floatmenu_more_game")).isChecked());
        assertEquals(View.VISIBLE, view(centre, "lv_moregame").getVisibility());
        assertEquals(View.VISIBLE, view(centre, "lv_vip_gift").getVisibility());
        // the three userInfo calls run after the fragment's gameGroupQQ on the serial AsyncTask executor
        waitFor("group config", () -> requestsTo("/user/userInfo").size() >= 3);
        Application app = (Application) context;
        view(centre, "lv_moregame").performClick();
        // The key set on the backend ends the group link, percent-encoded as k%3Dqk77.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("k%3Dqk77"));
        view(centre, "lv_wechat_public").performClick();
        WechatGiftDialog wechat = waitForDialog(WechatGiftDialog.class);
        assertEquals("关注公众号 game4366", text(wechat, "txt_wechat_guide"));
        wechat.dismiss();
        view(centre, "lv_vip_gift").performClick();
        // The VIP image opens CSWebViewActivity on the recharge_vip_url value.
        click(waitForDialog(VipGiftDialog.class), "iv_vip_gift");
        Intent vip = shadowOf(app).getNextStartedActivity();
        assertEquals(CSWebViewActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("http://s.playhub.example/vip", vip.getStringExtra("url"));

        // An empty key and an empty guide make the two entries answer with toasts instead of
        // opening anything.
        backend.set("key", "");
        backend.set("group_wechat_guide", "");
        FloatButtonOptionsActivity none = openCentre(2);
        // Six means this second centre made its own three userInfo calls, so the toasts below
        // reflect the emptied values.
        waitFor("group config", () -> requestsTo("/user/userInfo").size() >= 6);
        view(none, "lv_moregame").performClick();
        waitForToast("游戏暂未创建QQ群");
        view(none, "lv_wechat_public").performClick();
        waitForToast("游戏暂未创建微信公众号");
    }

    @Test
    public void deviceInfoActivityAndDialogListTwelveLabelledRows() throws Exception {
        startGame();
        loginAs("sdkshow123", "pass123");
        view(openCentre(0), "relativeLayout2").performClick();
        AccountMsgDialog dialog = waitForDialog(AccountMsgDialog.class);
        assertRows(view(dialog, "lv_account_msg"));
        click(dialog, "img_floatmenu_back");
        assertFalse(dialog.isShowing());
        // The activity form of the device info screen must list the same twelve rows as the
        // dialog.
        assertRows(view(Robolectric.buildActivity(AccountMsgActivity.class).setup().get(), "lv_account_msg"));
    }

    private void assertRows(ListView list) {
        // Labels are checked for every row, and values only where the test environment fixes them.
        // The other value cells are read but not compared.
        String[] labels = {"设备系统", "设备model", "设备分辨率", "游戏version", "运营商", "SDK版本", "游戏包名",
                "游戏server", "设备标识", "游戏Id", "网络类型", "游戏别名"};
        assertEquals(12, list.getAdapter().getCount());
        String[] values = new String[12];
        for (int i = 0; i < 12; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(labels[i], ((TextView) row.findViewById(id("txt_accountfind_username"))).getText().toString());
            values[i] = ((TextView) row.findViewById(id("txt_accountfind_logintime"))).getText().toString();
        }
        assertEquals("Android " + Build.VERSION.RELEASE, values[0]);
        assertEquals(Build.MODEL, values[1]);
        // The resolution row is width, "*", then height, in pixels.
        assertEquals(context.getResources().getDisplayMetrics().widthPixels + "*"
                + context.getResources().getDisplayMetrics().heightPixels, values[2]);
        // Robolectric reports no carrier, so the carrier row shows "unknown".
        assertEquals("unknown", values[4]);
        assertEquals(context.getPackageName(), values[6]);
        assertEquals("1001", values[9]);
        assertEquals("demogame", values[11]);
    }
}
