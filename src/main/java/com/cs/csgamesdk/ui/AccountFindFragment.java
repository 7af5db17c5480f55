/*
 * Shows in a list the accounts recorded under the login history key on this device. The list view
 * found in findViewById is filled in processLogic, so that lookup must run first.
 */
package com.cs.csgamesdk.ui;

import android.view.View;
import android.widget.ListView;

import com.cs.csgamesdk.adapter.LoginAccountAdapter;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.util.CommonUtil;

import java.util.List;

/**
 * 功能：用来看本机中的有没有注册过的用户
 */
public class AccountFindFragment extends BaseFragment {

    private ListView mLvLoginAccount;

    private LoginAccountAdapter mAdapter;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void findViewById() {
        mLvLoginAccount = (ListView) findViewById("lv_accountfind_account");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("cs_fragment_accountfind");

    }

    @Override
    protected void processLogic() {
        List<Account> accounts = CommonUtil.getAllAccount("loginhistory4366");
        // When no history is returned the list gets no adapter and stays empty.
        if (accounts != null) {
            mAdapter = new LoginAccountAdapter(getActivity(), accounts);
            mLvLoginAccount.setAdapter(mAdapter);
        }

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getExtraParams() {

    }
}
