package com.oblelio.fusionsdk.util.deviceutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cs.csgamesdk.SdkTest;
import com.device.oaid.OaidProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The device id, from the OAID when the device gives one, else from local sources. */
public class DeviceIdUtilTest extends SdkTest {

    private static String fs2(String source) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
        return "fs2_" + String.format("%032x", new BigInteger(1, md5));
    }

    @Test
    public void theOaidOfTheDeviceBecomesTheId() throws Exception {
        Settings.Secure.putString(context.getContentResolver(), "oaid", "a1b2-oaid-77");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceIdUtil util = DeviceIdUtil.getInstance();

        util.init(activity);
        waitFor("the OAID", () -> "oaid".equals(util.getDeviceIdType()));

        assertEquals(fs2("a1b2-oaid-77"), util.getDeviceId(activity));
        assertEquals("request:a1b2-oaid-77", OaidProvider.EVENTS.get(0));
    }

    @Test
    public void theIdKeepsNoActivityAliveAfterItIsDestroyed() throws Exception {
        Settings.Secure.putString(context.getContentResolver(), "oaid", "a1b2-oaid-77");
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        DeviceIdUtil util = DeviceIdUtil.getInstance();
        util.init(controller.get());
        waitFor("the OAID", () -> "oaid".equals(util.getDeviceIdType()));
        WeakReference<Activity> activity = new WeakReference<>(controller.get());

        controller.pause().stop().destroy();
        controller = null;
        for (int i = 0; i < 50 && activity.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(activity.get());
        assertEquals(fs2("a1b2-oaid-77"), util.getDeviceId(context));
    }

    @Test
    public void withoutOaidTheImeiThenAndroidIdThenAStoredUuidIsHashed() throws Exception {
        ContentResolver resolver = context.getContentResolver();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setReadPhoneStatePermission(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // No OAID: the lookup answers empty and the local sources decide.
        DeviceIdUtil first = new DeviceIdUtil();
        first.init(activity);
        waitFor("the OAID request", () -> !OaidProvider.EVENTS.isEmpty());
        phone.setDeviceId("861234567890123");
        assertEquals(fs2("861234567890123"), first.getDeviceId(activity));
        assertEquals("imei", first.getDeviceIdType());

        phone.setDeviceId(null);
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "3f2a9c0d11e5b7a4");
        DeviceIdUtil second = new DeviceIdUtil();
        assertEquals(fs2("3f2a9c0d11e5b7a4"), second.getDeviceId(activity));
        assertEquals("android_id", second.getDeviceIdType());

        // The ANDROID_ID many devices share is not used: a UUID is made once and kept.
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        DeviceIdUtil third = new DeviceIdUtil();
        String id = third.getDeviceId(activity);
        assertEquals("random_uuid", third.getDeviceIdType());
        String uuid = context.getSharedPreferences("fs_local_device", Context.MODE_PRIVATE)
                .getString("fs_local_device_id", "");
        assertTrue(uuid.matches("[0-9a-f-]{36}"));
        assertEquals(fs2(uuid), id);
        assertNotEquals(fs2("9774d56d682e549c"), id);
        assertEquals(id, new DeviceIdUtil().getDeviceId(activity));
    }
}
