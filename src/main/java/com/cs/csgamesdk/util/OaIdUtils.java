/*
 * Fetches the device OAID once through OaidProvider, keeps it in a static field and hands it to
 * callers on the main thread. Later calls, and getOAID, reuse the cached value.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cs.csgamesdk.sdk.CSOAIDCallBack;
import com.device.oaid.OaidProvider;

/**
 * OAID：向设备的 OAID 服务获取一次并缓存
 */
public class OaIdUtils {

    /**
     * null means not fetched yet, and "" means the provider answered with nothing. volatile makes
     * a value written on any thread visible to the others.
     */
    private static volatile String sOaid;

    /**
     * 获取 OAID（已缓存则直接用缓存），结果在主线程回调；设备不提供时为 ""
     */
    public static void initOAID(Context context, final CSOAIDCallBack callBack) {
        if (sOaid != null) {
            deliver(sOaid, callBack);
            return;
        }
        // The application context is passed when there is one, so no Activity is handed to the
        // provider.
        OaidProvider.request(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                new OaidProvider.Listener() {
                    @Override
                    public void onResult(String oaid) {
                        sOaid = oaid == null ? "" : oaid;
                        deliver(sOaid, callBack);
                    }
                });
    }

    private static void deliver(final String oaid, final CSOAIDCallBack callBack) {
        // Posting even the cached result keeps the callback asynchronous and on the main thread in
        // both paths.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.getOAIDSuccess(oaid);
            }
        });
    }

    /**
     * @return 缓存的 OAID，尚未获取或设备不提供时为 ""
     */
    public static String getOAID() {
        return sOaid == null ? "" : sOaid;
    }
}
