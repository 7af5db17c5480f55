/*
 * Initialises MasterSDK once at application start, in portrait with accredit turned off, before
 * any activity runs.
 */
package com.oblelio.fusionsdk.adapter;

import com.lib.yymaster.sdk.MasterApp;
import com.lib.yymaster.sdk.MasterSDK;
import com.yygame.master.entity.JSMasterConfig;

public class SDK4366Application extends MasterApp {
    @Override
    public void onCreate() {
        super.onCreate();
        JSMasterConfig config = new JSMasterConfig();
        // 非横屏
        config.setLandscape(false);
        config.setOpenAccredit(false);

        MasterSDK.getInstance().initApplication(this, config);

    }
}
