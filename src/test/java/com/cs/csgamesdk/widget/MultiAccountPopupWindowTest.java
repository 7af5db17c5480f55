package com.cs.csgamesdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cs.csgamesdk.SdkTest;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.oblelio.fusionsdk.adapter.SDK4366Adapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Job 8: the saved-accounts list of the login dialog. */
public class MultiAccountPopupWindowTest extends SdkTest {

    private final List<LoginResponse> successes = new ArrayList<>();

    @Test
    public void pickingASavedAccountFillsTheLoginFields() throws Exception {
        registerOnBackend("older_user", "olderpw1");
        registerOnBackend("newer_user", "newerpw2");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDK4366Adapter adapter = new SDK4366Adapter();
        adapter.onCreate(activity);
        adapter.initSDK(activity);
        // as two earlier logins on this device left them
        CommonUtil.saveLoginAccount(activity, "older_user", "olderpw1", "login4366");
        CommonUtil.saveLoginAccount(activity, "older_user", "olderpw1", "loginhistory4366");
        CommonUtil.saveLoginAccount(activity, "newer_user", "newerpw2", "login4366");
        CommonUtil.saveLoginAccount(activity, "newer_user", "newerpw2", "loginhistory4366");
        CSGameSDK.defaultSDK().login(activity, new CSCallback<LoginResponse>() {
            @Override
            public void onSuccess(int code, LoginResponse data) {
                successes.add(data);
            }

            @Override
            public void onFailure() {
            }
        });
        LoginDialog login = waitForDialog(LoginDialog.class);
        assertEquals("newer_user", ((TextView) view(login, "et_login_username")).getText().toString());

        click(login, "img_login_more");
        PopupWindow pop = shadowOf((Application) context).getLatestPopupWindow();
        ListView list = pop.getContentView().findViewById(ResourceUtil.getId(context, "lv_popup_list"));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("newer_user", list.getAdapter().getItem(0));
        assertEquals("older_user", list.getAdapter().getItem(1));

        list.performItemClick(null, 1, 1);
        assertFalse(pop.isShowing());
        assertEquals("older_user", ((TextView) view(login, "et_login_username")).getText().toString());

        click(login, "btn_login_login");
        waitFor("login success", () -> !successes.isEmpty());
        assertEquals("older_user", successes.get(0).getData().getUsername());
    }
}
