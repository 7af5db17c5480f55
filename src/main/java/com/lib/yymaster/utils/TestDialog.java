/*
 * Builds a plain dialog in code, with no layout resource, listing a master user's name and token.
 * createDialog is the only way to get one, and withOnDismissListener returns the dialog so show()
 * can be chained.
 */
package com.lib.yymaster.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yygame.master.entity.user.JSMasterGotUserInfo;

/**
 * Shows a master user's name and token.
 */
public class TestDialog extends Dialog {

    private TestDialog(Context context, JSMasterGotUserInfo userInfo) {
        super(context);
        setTitle("Master user");
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16dp in pixels: at density 2.0 this gives 32 px, and at 3.0 it gives 48 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView name = new TextView(context);
        // String concatenation shows a null name as the text "null" rather than failing.
        name.setText("用户名：" + userInfo.getUserName());
        TextView token = new TextView(context);
        token.setText("token：" + userInfo.getToken());
        layout.addView(name);
        layout.addView(token);
        setContentView(layout);
    }

    /**
     * Since the constructor is private, creation goes through this factory.
     */
    public static TestDialog createDialog(Context context, JSMasterGotUserInfo userInfo) {
        return new TestDialog(context, userInfo);
    }

    /** setOnDismissListener that returns this dialog, so show() can follow. */
    public TestDialog withOnDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
        return this;
    }
}
