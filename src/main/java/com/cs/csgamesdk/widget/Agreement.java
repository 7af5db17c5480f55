/*
 * A titleless activity that shows the user agreement layout. Its back image finishes the activity.
 */
package com.cs.csgamesdk.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * 用户协议: shows the user agreement text of its layout; the back button closes it.
 */
public class Agreement extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(this, "cs_activity_agreement"));
        findViewById(ResourceUtil.getId(this, "img_agreement_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
