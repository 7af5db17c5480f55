/*
 * On click, this shows a TestDialog for the stored context and user info, with a
 * FloatDismissListener that reads this listener's context to show the float view again once the
 * dialog is dismissed.
 */
package com.lib.yymaster.sdk;

import android.content.Context;
import android.view.View;

import com.lib.yymaster.utils.TestDialog;
import com.yygame.master.entity.user.JSMasterGotUserInfo;

class TestDialogClickListener implements View.OnClickListener {
    final Context context;
    final JSMasterGotUserInfo userInfo;

    TestDialogClickListener(Context context, JSMasterGotUserInfo userInfo) {
        this.context = context;
        this.userInfo = userInfo;
    }

    @Override
    public void onClick(View v) {
        TestDialog.createDialog(context, userInfo).withOnDismissListener(new FloatDismissListener(this)).show();
    }
}
