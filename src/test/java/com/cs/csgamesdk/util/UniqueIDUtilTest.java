/*
 * Covers how UniqueIDUtil finds and keeps the device id. It takes the stored preference first,
 * then a hidden file on external storage, then an id made by the backend, and finally a local id
 * prefixed 4366_ when the backend cannot be reached. An id read from the file or newly made is
 * written back to the preference, and where storage is writable, to the file. At game creation the
 * backend id is also sent in the device-active report. A callback helper blocks until each
 * asynchronous lookup answers.
 */
package com.cs.csgamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.cs.csgamesdk.SdkTest;
import com.cs.csgamesdk.sdk.CSCallback;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stub.backend.BackendServer;

/** The device's unique id, from prefs, the SD file, the backend or made locally; stored. */
public class UniqueIDUtilTest extends SdkTest {

    /** Lets the SDK write external storage; returns the file it keeps the id in. */
    private File sdFile() {
        // Granting the write permission and marking storage mounted together let the SDK reach the
        // file in this run.
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return new File(Environment.getExternalStorageDirectory(), ".unique4366");
    }

    private static String text(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Runs the asynchronous lookup and blocks until either callback fires; a failure is recorded
     * as the string "failure" so the wait still ends.
     */
    private String uniqueId() {
        AtomicReference<String> id = new AtomicReference<>();
        UniqueIDUtil.getUniqueId(context, new CSCallback<String>() {
            @Override
            public void onSuccess(int status, String data) {
                id.set(data);
            }

            @Override
            public void onFailure() {
                id.set("failure");
            }
        });
        waitFor("the unique id", () -> id.get() != null);
        return id.get();
    }

    @Test
    public void atInitTheBackendsIdIsStoredAndReported() throws Exception {
        File sd = sdFile();
        createGame();

        waitFor("the device active report", () -> !requestsTo("/report/deviceActive").isEmpty());
        String id = pref("UNIQUEID4366", "");
        // The backend-made id is 32 lowercase hex characters, and the same value appears in the
        // pref, the report's device_imei field, the file and the synchronous getter.
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        assertFalse(requestsTo("/sdk/makeDeviceUniqueId").isEmpty());
        BackendServer.Request report = requestsTo("/report/deviceActive").get(0);
        assertEquals(id, report.params.get("device_imei"));
        assertEquals(id, text(sd));
        assertEquals(id, UniqueIDUtil.getUniqueId(context));
    }

    @Test
    public void prefsThenTheSdFileThenA4366UuidWhenTheBackendIsOutOfReach() throws Exception {
        SharedPreferenceUtil.savePreference(context, "UNIQUEID4366", "kept-in-prefs");
        // When the pref holds a value, the lookup returns it.
        assertEquals("kept-in-prefs", uniqueId());

        File sd = sdFile();
        // A cleared pref is passed over, so the file's content is returned and copied into the
        // pref without any backend request.
        SharedPreferenceUtil.savePreference(context, "UNIQUEID4366", "");
        Files.write(sd.toPath(), "kept-on-sd".getBytes(StandardCharsets.UTF_8));
        assertEquals("kept-on-sd", uniqueId());
        assertEquals("kept-on-sd", pref("UNIQUEID4366", ""));
        assertTrue(backend.requests().isEmpty());

        SharedPreferenceUtil.savePreference(context, "UNIQUEID4366", "");
        assertTrue(sd.delete());
        int closedPort;
        // Opening a server socket on port 0 and then closing it gives a loopback port that was
        // free and now refuses connections.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        Proxy dead = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), closedPort));
        ProxySelector normal = ProxySelector.getDefault();
        // Sending every URL through a proxy at that closed port makes the backend request fail,
        // which forces the local fallback.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(dead);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        String made;
        try {
            made = uniqueId();
        } finally {
            // The default selector is restored in finally so later tests can still reach the
            // backend.
            ProxySelector.setDefault(normal);
        }
        // The local id is 4366_ followed by a 36-character UUID of hex digits and hyphens.
        assertTrue(made, made.matches("4366_[0-9a-f-]{36}"));
        assertEquals(made, pref("UNIQUEID4366", ""));
        assertEquals(made, text(sd));
    }
}
