/*
 * Shows a full-screen splash with no title bar, giving the subclass a hook before the layout is
 * set. The layout, view and image are looked up by resource name at runtime, and onSplashFinish is
 * called 2000 ms later.
 */
package com.lib.yymaster.sdk;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.yygame.master.api.JSMasterActivity;

public abstract class MasterSplash extends JSMasterActivity {

    private ImageView imageView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The subclass hook runs after the window setup and before any content is set.
        onSplashBefore(this, savedInstanceState);
        setContentView(getResources().getIdentifier("csmaster_splash_9377", "layout", getPackageName()));
        imageView = (ImageView) findViewById(getResources().getIdentifier("iv_splash", "id", getPackageName()));
        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier
                ("bg_master_splash_land", "drawable", getPackageName())));

        // The Handler is made on the UI thread in onCreate, so onSplashFinish also runs there
        // after the 2000 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MasterSplash.this.onSplashFinish();
            }
        }, 2000);
    }

}
