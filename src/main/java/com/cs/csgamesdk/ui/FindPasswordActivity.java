/*
 * Builds its three fragments once in processLogic, passes each the same userName argument, and
 * swaps them in one container when a radio tab is checked. TAB_IDS and the fragment array share
 * positions, so tab i shows fragment i. The back image closes the activity.
 */
package com.cs.csgamesdk.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * 找回密码: three tabs (mobile, security question, accounts on this device), each a fragment that
 * receives the login dialog's "userName" as its arguments.
 */
public class FindPasswordActivity extends BaseActivity {
    /**
     * Order must match the fragment array built in processLogic: mobile, question, account.
     */
    private static final String[] TAB_IDS = {"rb_findpwd_mobile", "rb_findpwd_question", "rb_findpwd_account"};

    private ImageView mImgBack;
    private RadioGroup mGroup;
    private Fragment[] mFragments;
    private String mUserName;

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(mContext, "img_findpwd_back")) {
            finish();
        }
    }

    @Override
    protected void getExtraParams() {
        // Null when the caller sets no extra; it is then stored as a null argument.
        mUserName = getIntent().getStringExtra("userName");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("cs_activity_find_password");
    }

    @Override
    protected void findViewById() {
        mImgBack = (ImageView) findViewById("img_findpwd_back");
        mGroup = (RadioGroup) findViewById("rg_findpwd");
    }

    @Override
    protected void processLogic() {
        mFragments = new Fragment[]{new MobileFindFragment(), new QuestionFindFragment(), new AccountFindFragment()};
        // Each fragment gets its own Bundle, all holding the same userName.
        for (Fragment fragment : mFragments) {
            Bundle args = new Bundle();
            args.putString("userName", mUserName);
            fragment.setArguments(args);
        }
        // The layout checks the first tab, so its fragment is shown here.
        showFragment(0);
    }

    @Override
    protected void setListener() {
        mImgBack.setOnClickListener(this);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    // An id outside TAB_IDS matches nothing and leaves the current fragment in
                    // place.
                    if (checkedId == ResourceUtil.getId(mContext, TAB_IDS[i])) {
                        showFragment(i);
                    }
                }
            }
        });
    }

    private void showFragment(int index) {
        // replace removes whatever fragment is in the container, and the same instances are reused
        // on every switch; commit is applied asynchronously.
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceUtil.getId(mContext, "fl_findpwd_container"), mFragments[index])
                .commit();
    }
}
