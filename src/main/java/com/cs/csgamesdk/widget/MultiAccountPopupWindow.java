/*
 * Lists the user names from the login history file in a drop-down popup. The constructor reads the
 * accounts once and builds the list. A tap passes the matching Account to the listener set with
 * setOnItemClickListener, then dismisses the popup.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of the accounts logged in on this device (the login history); picking one hands it
 * on and closes the list.
 */
public class MultiAccountPopupWindow extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(Account account);
    }

    private OnItemClickListener mListener;

    public MultiAccountPopupWindow(Context context, int width) {
        // A width of 0 or less falls back to wrapping the content. For example, an anchor width of
        // 0 read before layout gives a content-sized popup.
        super(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Kept final so the click handler can map a row back to its Account. names is built in the
        // same order, so row n is accounts.get(n).
        final List<Account> accounts = CommonUtil.getAllAccount(Constant.LOGIN_HISTORY_FILE);
        List<String> names = new ArrayList<>();
        for (Account account : accounts) {
            names.add(account.getUserName());
        }
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "cs_popup_list"), null);
        ListView list = (ListView) view.findViewById(ResourceUtil.getId(context, "lv_popup_list"));
        list.setAdapter(new ArrayAdapter<String>(context, ResourceUtil.getLayoutId(context, "cs_popup_list_item"),
                ResourceUtil.getId(context, "txt_popup_item"), names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // There is no null check here, so the listener must be set before the first tap or
                // this throws.
                mListener.onItemClick(accounts.get(position));
                dismiss();
            }
        });
        setContentView(view);
        // Focusable, outside-touchable and a background drawable together let a touch outside or
        // the back key dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
