// Stand-in for the device's OAID service (the vendor identifier service a phone provides). It
// answers with the value in Settings.Secure "oaid" (null on a plain device) on a new background
// thread, and records each request: a System.out line and an entry in EVENTS.
package com.device.oaid;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OaidProvider {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public interface Listener {
        void onResult(String oaid);
    }

    public static void request(Context ctx, final Listener l) {
        final String oaid = Settings.Secure.getString(ctx.getContentResolver(), "oaid");
        System.out.println("[OaidProvider stand-in] request -> " + oaid);
        EVENTS.add("request:" + oaid);
        new Thread(new Runnable() {
            @Override
            public void run() {
                l.onResult(oaid);
            }
        }, "oaid-provider").start();
    }
}
