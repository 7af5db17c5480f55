/*
 * When the dialog it is attached to closes, this shows the FloatView singleton again, using the
 * context held by the TestDialogClickListener that created it.
 */
package com.lib.yymaster.sdk;

import android.content.DialogInterface;

import com.lib.yymaster.utils.FloatView;

class FloatDismissListener implements DialogInterface.OnDismissListener {
    final TestDialogClickListener listener;

    FloatDismissListener(TestDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        FloatView.getInstance(listener.context).showFloat();
    }
}
