/*
 * Checks the saved-accounts dropdown of the login dialog. Accounts saved into both the login4366
 * and loginhistory4366 stores before the dialog opens are listed newest first, and picking one
 * fills the username field and closes the popup. The picked account then logs in against the stub
 * backend with the password saved for it.
 */
package com.cs.csgamesdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cs.csgamesdk.SdkTest;
import com.cs.csgamesdk.util.CommonUtil;

import org.junit.Test;

/** The saved-accounts list of the login dialog. */
public class MultiAccountPopupWindowTest extends SdkTest {

    @Test
    public void pickingASavedAccountFillsTheLoginFields() throws Exception {
        registerOnBackend("older_user", "olderpw1");
        registerOnBackend("newer_user", "newerpw2");
        startGame();
        // as two earlier logins on this device left them
        CommonUtil.saveLoginAccount(game, "older_user", "olderpw1", "login4366");
        CommonUtil.saveLoginAccount(game, "older_user", "olderpw1", "loginhistory4366");
        CommonUtil.saveLoginAccount(game, "newer_user", "newerpw2", "login4366");
        CommonUtil.saveLoginAccount(game, "newer_user", "newerpw2", "loginhistory4366");
        // The username field starts out with the account saved last, newer_user.
        LoginDialog login = openSdkLogin();
        assertEquals("newer_user", text(login, "et_login_username"));

        click(login, "img_login_more");
        // The popup is the latest one Robolectric recorded for the application.
        PopupWindow pop = shadowOf((Application) context).getLatestPopupWindow();
        ListView list = pop.getContentView().findViewById(id("lv_popup_list"));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("newer_user", list.getAdapter().getItem(0));
        assertEquals("older_user", list.getAdapter().getItem(1));

        // Clicks list position 1, the older account.
        list.performItemClick(null, 1, 1);
        assertFalse(pop.isShowing());
        assertEquals("older_user", text(login, "et_login_username"));

        click(login, "btn_login_login");
        waitFor("login success", () -> !successes.isEmpty());
        assertEquals("older_user", successes.get(0).getData().getUsername());
    }
}
