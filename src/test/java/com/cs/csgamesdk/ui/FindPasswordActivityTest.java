/*
 * Drives FindPasswordActivity through its three tabs: phone code, security question and this
 * device's account list. Each test starts the game, saves local accounts through CommonUtil, then
 * opens the activity with a userName extra that fills the username fields. The phone and question
 * flows end with the activity finishing and the password in the "login4366" list replaced. The
 * last test shows that empty fields are refused by toasts before any find-password request is
 * sent.
 */
package com.cs.csgamesdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cs.csgamesdk.SdkTest;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.RsaTool;
import com.cs.csgamesdk.widget.LoginDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URLEncoder;

/** Find password by mobile, by security question, and the list of this device's accounts. */
public class FindPasswordActivityTest extends SdkTest {

    private static final String PHONE = "13700137000";

    private FindPasswordActivity open(String userName) {
        return open(new Intent(game, FindPasswordActivity.class).putExtra("userName", userName));
    }

    private static FindPasswordActivity open(Intent intent) {
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class, intent).setup().get();
        // The condition is already true, so this only idles the main looper once, letting the
        // fragment work posted during setup run.
        waitFor("fragment", () -> true);
        return find;
    }

    private static void click(Activity find, String id) {
        view(find, id).performClick();
        // Idles the main looper once after the click, so the tab switch or request start it posted
        // has run before the test goes on.
        waitFor("click " + id, () -> true);
    }

    private static String savedPassword(String userName) {
        // Takes the first saved account with that name. get() throws if none matches, which fails
        // the test.
        return CommonUtil.getAllAccount("login4366").stream()
                .filter(a -> a.getUserName().equals(userName)).findFirst().get().getPassword();
    }

    @Test
    public void mobileFindSetsANewPasswordThatTheLoginDialogThenUses() throws Exception {
        // the backend makes an account named by the phone, phone bound, on its first SMS login
        postToBackend("/user/sendLoginRSms", "mobile=" + PHONE);
        // The SMS login form is encrypted as a whole, using the captcha the backend recorded for
        // the phone. This login creates the phone's account.
        String data = RsaTool.encrypt("mobile=" + PHONE + "&captcha_code=" + backend.lastCaptcha(PHONE));
        postToBackend("/user/login", "data=" + URLEncoder.encode(data, "UTF-8"));
        startGame();
        // The saved password is wrong on purpose. Only the find flow can put the right one into
        // the login dialog.
        CommonUtil.saveLoginAccount(game, PHONE, "forgotten", "login4366");
        LoginDialog login = openSdkLogin();
        click(login, "txt_login_forget_password");
        // The forget-password link starts the activity rather than opening it, so the test takes
        // the intent it sent and builds the activity from that intent.
        Intent started = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(PHONE, started.getStringExtra("userName"));
        FindPasswordActivity find = open(started);
        assertEquals(PHONE, text(find, "et_mobilefindpwd_username"));

        click(find, "btn_mobilefindpwd_validatecode");
        waitForToast("发送成功");
        type(find, "et_mobilefindpwd_validatacode", backend.lastCaptcha(PHONE));
        type(find, "et_mobilefindpwd_newpwd", "newpass9");
        click(find, "btn_mobilefindpwd_submit");
        waitForToast("密码设置成功");

        assertTrue(find.isFinishing());
        assertEquals("newpass9", savedPassword(PHONE));
        // The new password also reaches the open login dialog's field, so the click below logs in
        // with it and not with "forgotten".
        assertEquals("newpass9", text(login, "et_login_password"));
        click(login, "btn_login_login");
        waitFor("login with the new password", () -> !successes.isEmpty());
        assertEquals(PHONE, successes.get(0).getData().getUsername());
    }

    @Test
    public void questionFindSetsTheNewPassword() throws Exception {
        registerOnBackend("quest_user", "oldpass1");
        // The question and answer stored on the backend are the ones the form must send back for
        // the reset to be accepted.
        backend.setQuestion("quest_user", "您父亲的姓名？", "张三");
        startGame();
        CommonUtil.saveLoginAccount(game, "quest_user", "oldpass1", "login4366");
        FindPasswordActivity find = open("quest_user");
        click(find, "rb_findpwd_question");
        assertEquals("quest_user", text(find, "et_questionfindpwd_username"));

        click(find, "img_questionfindpwd_questionoptions");
        PopupWindow pop = shadowOf((Application) context).getLatestPopupWindow();
        ListView list = pop.getContentView().findViewById(id("lv_popup_list"));
        // Picks position 1 of the popup's question list, the entry the next line expects to be the
        // stored question.
        list.performItemClick(null, 1, 1);
        assertEquals("您父亲的姓名？", text(find, "txt_questionfindpwd_question"));
        type(find, "et_questionfindpwd_answer", "张三");
        type(find, "et_questionfindpwd_newpassword", "newpass8");
        click(find, "btn_questionfindpwd_submit");
        waitForToast("密码修改成功");

        assertTrue(find.isFinishing());
        assertEquals("newpass8", savedPassword("quest_user"));
    }

    @Test
    public void accountTabListsTheAccountsLoggedInOnThisDevice() {
        startGame();
        CommonUtil.saveLoginAccount(game, "first_user", "pw111111", "loginhistory4366");
        CommonUtil.saveLoginAccount(game, "second_user", "pw222222", "loginhistory4366");
        // An empty userName opens the activity without an account preset. The account tab does not
        // need one.
        FindPasswordActivity find = open("");
        click(find, "rb_findpwd_account");

        ListView list = view(find, "lv_accountfind_account");
        assertEquals(2, list.getAdapter().getCount());
        TextView row = list.getAdapter().getView(0, null, list)
                .findViewById(id("txt_accountfind_username"));
        // The account saved last, second_user, is the first row.
        assertEquals("second_user", row.getText().toString());
    }

    @Test
    public void emptyFieldsAreAnsweredByTheirMessages() {
        startGame();
        FindPasswordActivity find = open("some_user");
        // Validation order for the phone form: captcha first, then account, then new password.
        // Each field is filled in turn to reach the next message.
        click(find, "btn_mobilefindpwd_submit");
        waitForToast("请输入验证码");
        type(find, "et_mobilefindpwd_validatacode", "123456");
        type(find, "et_mobilefindpwd_username", "");
        click(find, "btn_mobilefindpwd_submit");
        waitForToast("请输入账号");
        type(find, "et_mobilefindpwd_username", "some_user");
        click(find, "btn_mobilefindpwd_submit");
        waitForToast("请输入新密码");

        click(find, "rb_findpwd_question");
        click(find, "btn_questionfindpwd_submit");
        waitForToast("请选择一个问题");
        // The question text view is filled directly, standing for a picked question, so the next
        // message concerns the new password.
        type(find, "txt_questionfindpwd_question", "您母亲的姓名？");
        type(find, "et_questionfindpwd_answer", "李四");
        click(find, "btn_questionfindpwd_submit");
        waitForToast("请输入新密码");

        // Neither find-password path got a request, so every refusal above happened on the device.
        assertTrue(requestsTo("/user/findPassword").isEmpty() && requestsTo("/getpass.php").isEmpty());
    }
}
