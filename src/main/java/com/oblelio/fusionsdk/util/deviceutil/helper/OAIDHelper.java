package com.oblelio.fusionsdk.util.deviceutil.helper;

import android.content.Context;

import com.device.oaid.OaidProvider;
import com.oblelio.fusionsdk.util.JyLog;

/**
 * Asks the device's OAID service and hands its answer to the updater on the service's thread.
 */
public class OAIDHelper {
    private final AppIdsUpdater mUpdater;

    public OAIDHelper(AppIdsUpdater updater) {
        mUpdater = updater;
    }

    public void getOAid(Context context) {
        OaidProvider.request(context, new OaidProvider.Listener() {
            @Override
            public void onResult(String oaid) {
                JyLog.i("OAIDHelper oaid = " + oaid);
                mUpdater.OnIdsAvalid(oaid);
            }
        });
    }
}
