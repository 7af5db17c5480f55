package com.cs.csgamesdk.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Owns the one float menu (CSFloatView). Every method is safe before a show. Calls from other
 * threads (the QQ login JS bridge) are handed to the main thread, where the window must be changed.
 */
public class FloatMenuManager {

    private static FloatMenuManager sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private CSFloatView mFloatView;
    private boolean mShowing;
    private boolean mRegister;

    private FloatMenuManager() {
    }

    public static synchronized FloatMenuManager getInstance() {
        if (sInstance == null) {
            sInstance = new FloatMenuManager();
        }
        return sInstance;
    }

    /**
     * Shows the float menu in this context; a menu already shown is removed first. A CSFloatView
     * reads its red dots (notice prefs) only when made, so a show after the login has saved them
     * (the master SDK may have shown the menu before) makes a new one. A hidden CSFloatView cannot
     * come back, so a show after a hide makes a new one too.
     */
    public void showFloatMenu(final Context context) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mShowing) {
                    mFloatView.hideFloatView();
                }
                mFloatView = new CSFloatView(context, mRegister);
                mShowing = true;
            }
        });
    }

    public void hideFloatMenu() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mShowing) {
                    mFloatView.hideFloatView();
                    mShowing = false;
                }
            }
        });
    }

    /**
     * After a register the menu shows its hint; the flag also applies to the next menu shown.
     */
    public void setRegister(final boolean register) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mRegister = register;
                if (mShowing) {
                    mFloatView.setIsRegister(register);
                }
            }
        });
    }

    public void resetFloatMenuGift() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mShowing) {
                    mFloatView.resetFloatMenuGift();
                }
            }
        });
    }

    public void resetFloatMenuMain() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mShowing) {
                    mFloatView.resetFloatMenuMain();
                }
            }
        });
    }

    private void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mMainHandler.post(task);
        }
    }
}
