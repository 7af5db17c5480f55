/*
 * Sets the channel and ad_param both in preferences through StatisticsManager and in the manifest
 * meta-data, then reads them back. A non-empty preference wins, an empty one falls back to the
 * meta-data, and with neither the result is an empty string. One test follows the values into the
 * register request.
 */
package com.cs.csgamesdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.cs.csgamesdk.SdkTest;
import com.cs.csgamesdk.widget.RegisterDialog;

import org.junit.Test;

import stub.backend.BackendServer;

/** The channel parameters (referer, ad_param): prefs first, then the manifest's meta-data. */
public class StatisticsManagerTest extends SdkTest {

    private Bundle metaData() throws Exception {
        // This is the package info Robolectric keeps for the app, so a value put into its
        // meta-data is what the code under test later reads from the manifest.
        return shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void registerSendsTheStoredChannelAndTheManifestsAdParam() throws Exception {
        metaData().putString("channel", "meta_channel");
        metaData().putString("ad_param", "meta_ad_77");
        StatisticsManager.getInstance().setReferer(context, "pref_channel");
        createGame();
        // The register link in the login dialog opens RegisterDialog. Its button is clicked with
        // empty fields, and the request is still expected to go out.
        click(openLogin(), "txt_login_register");

        click(waitForDialog(RegisterDialog.class), "btn_register_register");

        waitFor("the register request", () -> !requestsTo("/user/register").isEmpty());
        BackendServer.Request register = requestsTo("/user/register").get(0);
        // The channel goes out as referer_param and comes from the preference, not from the
        // meta-data's "meta_channel". ad_param has no preference yet, so it comes from the
        // meta-data.
        assertEquals("pref_channel", register.params.get("referer_param"));
        assertEquals("meta_ad_77", register.params.get("ad_param"));
    }

    @Test
    public void anEmptyPrefFallsBackToTheManifestAndNothingGivesEmpty() throws Exception {
        assertEquals("", StatisticsManager.getReferer(context));
        assertEquals("", StatisticsManager.getAdParam(context));

        // The meta-data holds a number here. With the preference emptied, the referer comes back
        // as its text, 3021 giving "3021".
        metaData().putInt("channel", 3021);
        StatisticsManager.getInstance().setReferer(context, "");
        assertEquals("3021", StatisticsManager.getReferer(context));

        StatisticsManager.getInstance().setAdParam(context, "pref_ad");
        metaData().putString("ad_param", "meta_ad");
        assertEquals("pref_ad", StatisticsManager.getAdParam(context));
    }
}
