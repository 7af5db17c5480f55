package com.lib.yymaster.sdk;

import android.os.Bundle;

import com.yygame.master.callback.JSMasterCallBack;

/**
 * Holds the game's pay callback that PayCallBack hands a platform pay result to.
 */
class MasterSDK$4 {
    final JSMasterCallBack<Bundle> val$masterPayCallBack;

    MasterSDK$4(JSMasterCallBack<Bundle> masterPayCallBack) {
        this.val$masterPayCallBack = masterPayCallBack;
    }
}
