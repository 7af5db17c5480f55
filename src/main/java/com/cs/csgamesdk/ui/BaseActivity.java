package com.cs.csgamesdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * Base for SDK activities. Layouts and views are looked up by name, and onCreate runs the
 * subclass hooks in a fixed order, as BaseDialog does.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before loadViewLayout sets the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Extras first, since processLogic uses them; views are looked up once the layout is set.
        getExtraParams();
        loadViewLayout();
        findViewById();
        processLogic();
        setListener();
    }

    public void setContentView(String layoutName) {
        super.setContentView(ResourceUtil.getLayoutId(this, layoutName));
    }

    public View findViewById(String idName) {
        return super.findViewById(ResourceUtil.getId(this, idName));
    }

    protected abstract void getExtraParams();

    protected abstract void loadViewLayout();

    protected abstract void findViewById();

    protected abstract void processLogic();

    protected abstract void setListener();
}
