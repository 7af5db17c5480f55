/*
 * PagerAdapter for fragments that gathers all the add, attach and detach work of one pager update
 * into a single FragmentTransaction. instantiateItem and destroyItem open the transaction lazily,
 * and finishUpdate commits it, so the pager's instantiate/destroy-then-finish order has to hold.
 * Each page is tagged from its container id and position, so a fragment the manager already holds
 * is reattached instead of getItem making a second copy.
 */
package com.cs.csgamesdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 的 PagerAdapter：按 tag 找回 FragmentManager 中已有的 Fragment（如界面重建后），
 * 找不到时才用 getItem 新建；移出的页面只 detach，不销毁。
 */
public abstract class RestoreFragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    /**
     * Open transaction for the current update; null between updates.
     */
    private FragmentTransaction mCurTransaction;

    public RestoreFragmentPagerAdapter(FragmentManager fm) {
        this.mFragmentManager = fm;
    }

    /**
     * 返回position位置的Fragment
     */
    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // For example, container id 10 and position 2 give the tag android:switcher:10:2.
        String name = makeFragmentName(container.getId(), position);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            mCurTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            mCurTransaction.add(container.getId(), fragment, name);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Detach removes only the view; the fragment stays in the manager under its tag, where
        // instantiateItem can find it again.
        mCurTransaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Runs the transaction at once rather than queuing it, and does not throw if state was
            // already saved; clearing the field lets the next update start a fresh transaction.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches only when the given view is the fragment's own root view.
        return ((Fragment) object).getView() == view;
    }

    private static String makeFragmentName(int viewId, int position) {
        return "android:switcher:" + viewId + ":" + position;
    }
}
