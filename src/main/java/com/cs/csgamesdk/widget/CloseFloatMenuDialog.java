/*
 * Asks the player to confirm hiding the float menu. Confirm tells the FloatMenuManager singleton
 * to hide it and then closes, and cancel only closes.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * Confirms hiding the float icon. It comes back with the next login.
 */
public class CloseFloatMenuDialog extends BaseDialog {

    private Button mBtnConfirm;
    private Button mBtnCancel;

    public CloseFloatMenuDialog(Context context) {
        super(context, 0.6f);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getContext(), "btn_closefloat_confirm")) {
            // hideFloatMenu moves itself to the main thread when needed and does nothing when no
            // menu is showing, so it is harmless if the menu is already hidden.
            FloatMenuManager.getInstance().hideFloatMenu();
            dismiss();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "btn_closefloat_cancel")) {
            dismiss();
        }
    }

    @Override
    protected void findViewById() {
        mBtnConfirm = (Button) findViewById("btn_closefloat_confirm");
        mBtnCancel = (Button) findViewById("btn_closefloat_cancel");
    }

    /**
     * Left empty because this dialog has nothing to load.
     */
    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_close_float");
    }
}
