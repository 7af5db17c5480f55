/*
 * Writes zip files whose entry names decide the channel and points the application's sourceDir at
 * them. CSGameSDK.getChannel then reads the package. With no mtchannel entry it gives an empty
 * string. With one, createGame makes the suffix the game params' referer and passes it on in
 * AppLog's init event.
 */
package com.cs.csgamesdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.applog.AppLog;
import com.cs.csgamesdk.SdkTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The channel of the install package: the name of its META-INF/mtchannel_* entry after the first "_". */
public class CSGameSDKChannelTest extends SdkTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Makes an APK-like zip with these entries and makes it the app's installed package. */
    private void installApk(String... entries) throws Exception {
        File apk = temp.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.closeEntry();
            }
        }
        // This path is where the SDK reads the package's entries, so each call swaps the package
        // that the next read sees.
        context.getApplicationInfo().sourceDir = apk.getPath();
    }

    @Test
    public void theChannelEntryNamesTheChannelElseTheDefaultIsUsed() throws Exception {
        installApk("META-INF/MANIFEST.MF", "classes.dex");
        assertEquals("", CSGameSDK.defaultSDK().getChannel(context));

        installApk("META-INF/MANIFEST.MF", "META-INF/mtchannel_tt_2024_a", "classes.dex");
        // resetSdk cleared mGameParams, so the referer asserted below can only have been set while
        // createGame ran the adapter's onCreate on the second zip.
        createGame();

        assertEquals("tt_2024_a", CSGameSDK.mGameParams.getReferer());
        // The recorded event list is the failure message, so a mismatch shows what was actually
        // logged.
        assertTrue(AppLog.EVENTS.toString(), AppLog.EVENTS.contains("init:164302:tt_2024_a"));
    }
}
