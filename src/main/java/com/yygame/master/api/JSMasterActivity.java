package com.yygame.master.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the splash screen. It sets no content, so the subclass can still request window
 * features; the subclass calls onSplashBefore before its content and onSplashFinish at the end.
 */
public abstract class JSMasterActivity extends Activity {

    public abstract void onSplashBefore(Context context, Bundle bundle);

    public abstract void onSplashFinish();
}
