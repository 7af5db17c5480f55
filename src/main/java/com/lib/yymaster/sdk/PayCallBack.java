package com.lib.yymaster.sdk;

import android.os.Bundle;

import com.yygame.master.callback.JSMasterCallBack;
import com.yygame.master.entity.JSMasterErrorInfo;
import com.yygame.master.entity.pay.JSMasterGotPayInfo;

/**
 * Adapts a platform pay result to the game's masterPayCallBack. The order id goes under
 * "key_order_id", the same key channelPay uses, and failures pass through unchanged.
 */
class PayCallBack implements JSMasterCallBack<JSMasterGotPayInfo> {
    final JSMasterCallBack<Bundle> masterPayCallBack;

    PayCallBack(JSMasterCallBack<Bundle> masterPayCallBack) {
        this.masterPayCallBack = masterPayCallBack;
    }

    @Override
    public void onSuccess(JSMasterGotPayInfo csMasterGotPayInfo) {
        Bundle backBundle = new Bundle();
        backBundle.putString("key_order_id", csMasterGotPayInfo.getOrderId());
        masterPayCallBack.onSuccess(backBundle);
    }

    @Override
    public void onFailed(JSMasterErrorInfo masterErrorInfo) {
        masterPayCallBack.onFailed(masterErrorInfo);
    }
}
