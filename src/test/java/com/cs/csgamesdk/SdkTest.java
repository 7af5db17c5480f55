package com.cs.csgamesdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.http.HttpUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.RsaTool;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;

/**
 * Base of the tests: the stand-in backend runs, and the SDK's static state (singletons, login
 * state, flags of the media SDKs and what their stand-ins recorded) starts empty in each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {

    private static final String[] STATEFUL = {
            "com.cs.csgamesdk.sdk.CSGameSDK", "com.cs.csgamesdk.sdk.StatisticsManager",
            "com.lib.yymaster.sdk.MasterSDK", "com.cs.csgamesdk.widget.FloatMenuManager",
            "com.cs.csgamesdk.widget.CSFloatView", "com.lib.yymaster.utils.FloatView",
            "com.yygame.master.widget.JSFloatViewManager", "com.cs.csgamesdk.db.UserDB",
            "com.cs.csgamesdk.util.OaIdUtils", "com.cs.csgamesdk.util.DeviceManager",
            "com.cs.csgamesdk.util.EmulatorDetector", "com.cs.csgamesdk.util.ToutiaoSDKUtil",
            "com.cs.csgamesdk.util.GDTSDKUtil", "com.cs.csgamesdk.util.GismSDKUtil",
            "com.cs.csgamesdk.util.BDDataUtils", "com.oblelio.fusionsdk.util.deviceutil.DeviceIdUtil",
            "com.oblelio.fusionsdk.helper.FsLocalSaveHelper", "com.swiftfintech.pay.activity.PayPlugin"};
    private static final String[] RECORDERS = {
            "com.bytedance.applog.AppLog", "com.bytedance.applog.GameReportHelper",
            "com.qq.gdt.action.GDTAction", "com.gism.sdk.GismSDK", "com.baidu.mobads.action.BaiduAction",
            "com.device.oaid.OaidProvider", "com.swiftfintech.pay.activity.PayPlugin"};

    protected BackendServer backend;
    protected Context context;

    @Before
    public void resetSdk() throws Exception {
        backend = BackendServer.start();
        backend.reset();
        context = RuntimeEnvironment.getApplication();
        for (String name : STATEFUL) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    Object empty = null;
                    if (type == boolean.class) {
                        empty = false;
                    } else if (type == int.class) {
                        empty = 0;
                    } else if (type == long.class) {
                        empty = 0L;
                    }
                    field.set(null, empty);
                }
            }
        }
        for (String name : RECORDERS) {
            ((List<?>) Class.forName(name).getField("EVENTS").get(null)).clear();
        }
    }

    /** Lets the requests a test started answer within it, not in the next test. */
    @After
    public void drainBackgroundWork() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
                    || Thread.getAllStackTraces().keySet().stream()
                    .anyMatch(t -> t.isAlive() && t.getName().startsWith("Thread-"));
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(20);
        }
    }

    /** Runs the main looper, and lets background work go on, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a dialog of the given class to be the latest one shown. */
    protected static <T extends Dialog> T waitForDialog(Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The view of that id name in the dialog. */
    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(Dialog dialog, String idName) {
        return (V) dialog.findViewById(ResourceUtil.getId(dialog.getContext(), idName));
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(Activity activity, String idName) {
        return (V) activity.findViewById(ResourceUtil.getId(activity, idName));
    }

    protected static void type(Dialog dialog, String idName, String text) {
        ((TextView) view(dialog, idName)).setText(text);
    }

    protected static void click(Dialog dialog, String idName) {
        view(dialog, idName).performClick();
    }

    /** Creates an account on the backend the way the register screen does, for tests of other jobs. */
    protected static void registerOnBackend(String userName, String password) throws Exception {
        Map<String, Object> inner = new HashMap<>();
        inner.put("username", userName);
        inner.put("password", password);
        Map<String, Object> form = new HashMap<>();
        form.put("data", RsaTool.encrypt(HttpUtil.prepareParam(inner)));
        HttpURLConnection conn = (HttpURLConnection) new URL("http://api.sdkhost.example/user/register").openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(HttpUtil.prepareParam(form).getBytes(StandardCharsets.UTF_8));
        }
        if (conn.getResponseCode() != 200) {
            fail("register on backend: " + conn.getResponseCode());
        }
        conn.getInputStream().close();
    }
}
