/*
 * Gives SDK fragments the same hook sequence as the activities, building the view from a layout
 * name resolved at run time through ResourceUtil.
 */
package com.cs.csgamesdk.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * Base for SDK fragments. onCreateView runs the subclass hooks in the same order as BaseActivity;
 * loadViewLayout names the layout that becomes the fragment's view.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private LayoutInflater mInflater;
    private ViewGroup mContainer;
    private View mContentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // Stored before the hooks run because setContentView, called from loadViewLayout, inflates
        // with them.
        mContainer = container;
        getExtraParams();
        loadViewLayout();
        findViewById();
        processLogic();
        setListener();
        // Null, and so no view, if loadViewLayout never called setContentView.
        return mContentView;
    }

    public void setContentView(String layoutName) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mContentView = mInflater.inflate(ResourceUtil.getLayoutId(getActivity(), layoutName), mContainer, false);
    }

    public View findViewById(String idName) {
        // Only valid after setContentView; ids are looked up inside this fragment's view, not the
        // activity's.
        return mContentView.findViewById(ResourceUtil.getId(getActivity(), idName));
    }

    protected abstract void getExtraParams();

    protected abstract void loadViewLayout();

    protected abstract void findViewById();

    protected abstract void processLogic();

    protected abstract void setListener();
}
