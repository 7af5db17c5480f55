package com.cs.csgamesdk;

import static org.junit.Assert.assertEquals;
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
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.RsaTool;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.LoginDialog;
import com.oblelio.fusionsdk.adapter.BaseAdapter;
import com.oblelio.fusionsdk.adapter.SDK4366Adapter;
import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.entity.GameRoleInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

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

    /** The game's activity and adapter (see createGame), and what the game heard from the adapter. */
    protected Activity game;
    protected SDK4366Adapter adapter;
    protected final List<String> heard = new CopyOnWriteArrayList<>();
    protected ApiLoginAccount account;

    /** What loginCallback, the game's callback of CSGameSDK.login, heard. */
    protected final List<LoginResponse> successes = new CopyOnWriteArrayList<>();
    protected int failures;
    protected final CSCallback<LoginResponse> loginCallback = new CSCallback<LoginResponse>() {
        @Override
        public void onSuccess(int code, LoginResponse data) {
            successes.add(data);
        }

        @Override
        public void onFailure() {
            failures++;
        }
    };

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

    /** What a request must not carry over plain http: tokens, passwords, codes, answers, the encrypted login. */
    private static final List<String> SECRETS = List.of("access_token", "session_id", "password", "password1",
            "password_new", "captcha_code", "answer", "data");

    /** Lets the test's requests answer, then checks that none of them sent a secret without TLS. */
    @After
    public void secretsTravelOverTls() throws InterruptedException {
        drainBackgroundWork();
        assertEquals(List.of(), backend.requests().stream()
                .filter(r -> !r.secure && r.params.keySet().stream().anyMatch(SECRETS::contains))
                .collect(Collectors.toList()));
    }

    /** Lets the requests a test started answer within it, not in the next test. */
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

    /** Creates an account on the backend the way the register screen does, for tests of other screens. */
    protected static void registerOnBackend(String userName, String password) throws Exception {
        Map<String, Object> inner = new HashMap<>();
        inner.put("username", userName);
        inner.put("password", password);
        Map<String, Object> form = new HashMap<>();
        form.put("data", RsaTool.encrypt(HttpUtil.prepareParam(inner)));
        postToBackend("/user/register", HttpUtil.prepareParam(form));
    }

    /** Posts the form to the backend as the SDK does; the backend must answer 200. */
    protected static void postToBackend(String path, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("https://api.sdkhost.example" + path).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        if (conn.getResponseCode() != 200) {
            fail("POST " + path + ": " + conn.getResponseCode());
        }
        conn.getInputStream().close();
    }

    /** The game's activity with the adapter created (onCreate, no initSDK); the game's side records in heard. */
    protected Activity createGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new SDK4366Adapter();
        adapter.setSDKListener(new BaseAdapter.SDKListener() {
            @Override public void onInitSuccess() { heard.add("init"); }
            @Override public void onLoginSuccess(ApiLoginAccount a) {
                account = a;
                heard.add("login:" + a.getUserName());
            }
            @Override public void onLoginFailed(int code, String msg) { heard.add("loginFailed:" + code + ":" + msg); }
            @Override public void onLogout() { heard.add("logout"); }
            @Override public void onPaySuccess() { heard.add("paySuccess"); }
            @Override public void onPayFailed(int code, String msg) { heard.add("payFailed:" + code + ":" + msg); }
            @Override public void onExit() { heard.add("exit"); }
        });
        adapter.onCreate(game);
        return game;
    }

    /** The game as the program starts it: createGame, then initSDK; init success heard. */
    protected Activity startGame() {
        createGame();
        adapter.initSDK(game);
        assertEquals(List.of("init"), heard);
        return game;
    }

    /** The game calls the adapter's login: the login dialog. */
    protected LoginDialog openLogin() {
        adapter.login(game, "4366");
        return waitForDialog(LoginDialog.class);
    }

    /** The game calls CSGameSDK.login with loginCallback: the login dialog. */
    protected LoginDialog openSdkLogin() {
        CSGameSDK.defaultSDK().login(game, loginCallback);
        return waitForDialog(LoginDialog.class);
    }

    /** Opens the login dialog through the adapter and logs in with these, as the player does; returns the dialog. */
    protected LoginDialog typeLogin(String user, String password) {
        LoginDialog dialog = openLogin();
        type(dialog, "et_login_username", user);
        type(dialog, "et_login_password", password);
        click(dialog, "btn_login_login");
        return dialog;
    }

    /** Registers the account on the backend, logs it in through the login dialog; the game hears it, it is saved. */
    protected void loginAs(String user, String password) throws Exception {
        registerOnBackend(user, password);
        int before = heard.size();
        typeLogin(user, password);
        waitFor("the game's login result", () -> heard.size() > before);
        assertEquals("login:" + user, heard.get(before));
        waitFor("the account saved", () -> CommonUtil.getLastAccount("loginhistory4366") != null);
    }

    /** A role of the game, for submitGameRoleInfo and pay. */
    protected static GameRoleInfo role(int type, String level, String server) {
        GameRoleInfo role = new GameRoleInfo();
        role.setDataType(type);
        role.setRoleName("Hero");
        role.setRoleID("r9");
        role.setRoleLevel(level);
        role.setVipLevel("0");
        role.setServerID(server);
        role.setServerName("Server " + server);
        return role;
    }

    /** The requests the backend got on that path, oldest first. */
    protected List<BackendServer.Request> requestsTo(String path) {
        return backend.requests().stream().filter(r -> r.path.equals(path)).collect(Collectors.toList());
    }

    protected <T> T pref(String key, T empty) {
        return SharedPreferenceUtil.getPreference(context, key, empty);
    }

    protected int id(String idName) {
        return ResourceUtil.getId(context, idName);
    }

    protected static String text(Dialog dialog, String idName) {
        return ((TextView) view(dialog, idName)).getText().toString();
    }

    protected static String text(Activity activity, String idName) {
        return ((TextView) view(activity, idName)).getText().toString();
    }

    protected static void type(Activity activity, String idName, String text) {
        ((TextView) view(activity, idName)).setText(text);
    }

    /** The value of the field of that name declared in type, read from owner. */
    protected static Object field(Object owner, Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
