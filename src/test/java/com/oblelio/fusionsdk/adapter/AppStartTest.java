/*
 * Checks the splash activity. It shows its image and starts nothing at first; after two seconds of
 * main-looper time it starts the game activity and finishes itself. The activity class comes from
 * the FS_GAME_ACTIVITY_NAME meta-data when that is set, and is org.cocos2dx.lua.AppActivity
 * otherwise.
 */
package com.oblelio.fusionsdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.widget.ImageView;

import com.cs.csgamesdk.SdkTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The splash. */
public class AppStartTest extends SdkTest {

    @Test
    public void splashShowsThenStartsTheGameActivityAfterTwoSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView image = view(splash, "iv_splash");
        assertNotNull(image.getDrawable());
        // Nothing is started before the delay has run.
        assertNull(shadowOf((android.app.Application) context).getNextStartedActivity());

        // Moves the looper's virtual clock two seconds forward so the delayed start runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf((android.app.Application) context).getNextStartedActivity();
        assertEquals("org.cocos2dx.lua.AppActivity", next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashStartsTheActivityNamedInMetaData() throws Exception {
        // Edits the package's meta-data before the splash is built, so the splash sees the name.
        ApplicationInfo info = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
        info.metaData.putString("FS_GAME_ACTIVITY_NAME", "com.example.game.Main");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf((android.app.Application) context).getNextStartedActivity();
        assertEquals("com.example.game.Main", next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
