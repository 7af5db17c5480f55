/*
 * ListView adapter over a caller-owned list of Account objects, showing each row's user name and
 * last login time. A row is inflated from the cs_adapter_accountfind layout, found by name through
 * ResourceUtil, or a recycled convertView is reused. The list is kept by reference, not copied, so
 * changes to it show once the adapter is told the data changed.
 */
package com.cs.csgamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 本机登录过的账号列表
 */
public class LoginAccountAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<Account> mAccounts;
    /**
     * Minute precision; one formatter serves every row.
     */
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public LoginAccountAdapter(Context context, List<Account> accounts) {
        this.mContext = context;
        this.mAccounts = accounts;
    }

    @Override
    public int getCount() {
        return mAccounts.size();
    }

    @Override
    public Account getItem(int position) {
        return mAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the account, if the list
        // is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cs_adapter_accountfind"), parent, false);
        }
        // Both TextViews are looked up again on every call, for new and recycled rows alike, since
        // no holder is kept.
        TextView txtUserName = (TextView) view.findViewById(ResourceUtil.getId(mContext, "txt_accountfind_username"));
        TextView txtLoginTime = (TextView) view.findViewById(ResourceUtil.getId(mContext, "txt_accountfind_logintime"));
        Account account = getItem(position);
        txtUserName.setText(account.getUserName());
        // A login time of 0 or less, which is the default for a new Account, shows as an empty
        // string instead of a time near the epoch.
        txtLoginTime.setText(account.getLoginTime() > 0 ? mFormat.format(new Date(account.getLoginTime())) : "");
        return view;
    }
}
