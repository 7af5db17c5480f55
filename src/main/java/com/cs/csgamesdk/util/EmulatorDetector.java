/*
 * Decides whether login or registration should be blocked on an emulator. A local test runs first:
 * the hardware property, the build flavor, and whether any of a set of known files exists. On a
 * device that passes, the callback gets false at once on the calling thread. Otherwise the game id
 * is posted to GAME_CONF, and the callback gets the game's per-action limit flag later. When no
 * usable answer arrives, login is allowed and registration is blocked. The local result is cached
 * in a static flag and in shared preferences.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 检查手机是否模拟器
 */

public class EmulatorDetector {
    /**
     * Shared-preference key under which the last local emulator result is stored.
     */
    private static final String EMULATOR_CHECKED = "emulator_checked";
    /**
     * Static, so it resets each process; the first check in every process probes again and
     * overwrites the stored value.
     */
    private static boolean isChecked = false;

    public interface DetectCallback {
        void hasLimited(boolean isLimited);
    }

    /**
     * Flag values passed to check; they choose which limit field is read and which way a failure
     * falls.
     */
    private static final int login = 0;
    private static final int register = 1;

    public static void isRegisterLimited(Context context, DetectCallback callback) {
        check(context, callback, register);
    }

    public static void isLoginLimited(Context context, DetectCallback callback) {
        check(context, callback, login);
    }

    private static void check(Context context, DetectCallback callback, int flag) {
        // With a null context or callback the method returns without ever calling the callback, so
        // the caller gets no answer.
        if (context == null || callback == null) {
            return;
        }
        if (!isEmulator(context)) {
            callback.hasLimited(false);
            return;
        } else {
            Map<String, Object> params = new HashMap<>();
            // CSGameSDK.mGameParams must already be set before an emulator check reaches this
            // line.
            params.put("game_id", CSGameSDK.mGameParams.getGameId());
            CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.GAME_CONF, params, "正在处理...", new CSMasterHttpCallBack() {
                @Override
                public void onCancel() {
                    // 取不到配置时与解析失败一样：登录不限制，注册限制
                    callback.hasLimited(flag == register);
                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optString also turns a numeric code of 1 into "1", so either form
                        // matches SUCCESS.
                        if (Constant.SUCCESS.equals(jsonObject.optString("code"))) {
                            // A missing data, game or GameOftenConfig object makes optJSONObject
                            // return null, and the next call throws into the catch below; a
                            // missing limit field reads as 0, meaning not limited. For example,
                            // virtual_login_limit 1 and virtual_reg_limit 0 block login but allow
                            // registration.
                            int loginLimited = jsonObject.optJSONObject("data").optJSONObject("game").optJSONObject("GameOftenConfig").optInt("virtual_login_limit");
                            int registerLimited = jsonObject.optJSONObject("data").optJSONObject("game").optJSONObject("GameOftenConfig").optInt("virtual_reg_limit");
                            if (flag == login) {
                                callback.hasLimited(loginLimited == 1);
                            } else if (flag == register) {
                                callback.hasLimited(registerLimited == 1);
                            }
                        } else {
                            // A non-success code is treated like onCancel: registration is
                            // blocked, login is not.
                            callback.hasLimited(flag == register);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse failures use the same rule as onCancel and a non-success code.
                        if (flag == login) {
                            callback.hasLimited(false);
                        } else if (flag == register) {
                            callback.hasLimited(true);
                        }
                    }
                }
            });
        }
    }


    private static boolean isEmulator(Context context) {
        boolean isEmulator = false;
        if (isChecked) {
            // Default false if the preference was never written.
            isEmulator = SharedPreferenceUtil.getPreference(context, EMULATOR_CHECKED, false);
        } else {
            // Set before probing, so later calls in this process read the stored value instead of
            // probing again.
            isChecked = true;
            // The checks short-circuit in this order, so the file probes run only when neither
            // property matched.
            if (checkPlatform() || checkFlavor() || checkFile()) {
                isEmulator = true;
            }
            SharedPreferenceUtil.savePreference(context, EMULATOR_CHECKED, isEmulator);
        }
        return isEmulator;
    }


    private static boolean checkPlatform() {
        boolean bRet = false;
        String hardware = getProperty("ro.hardware");
        // getProperty returns null for a missing or empty property, and switching on a null String
        // would throw, so the guard is required.
        if (hardware != null) {
            String tempValue = hardware.toLowerCase();
            switch (tempValue) {
                case "nox":
                case "ttvm_x86":
                case "ttvm":
                case "mumu":

                case "cancro":
                case "intel":
                case "vbox":
                case "vbox86":
                case "android_x86":
                    bRet = true;
                    break;
            }
        }
        return bRet;
    }

    private static boolean checkFlavor() {
        boolean bRet = false;
        String flavor = getProperty("ro.build.flavor");
        if (flavor != null) {
            String tempValue = flavor.toLowerCase();
            switch (tempValue) {
                case "aosp-user":
                case "vbox":
                case "sdk_gphone":
                case "aosp_shamu-user":
                    bRet = true;
                    break;
            }
        }

        return bRet;
    }

    private static boolean checkFile() {
        String[] filePath = {
                "/sys/module/vboxguest",
                "/sys/module/vboxsf",
                "/system/app/com.mumu.launcher/com.mumu.launcher.apk",
                "/system/bin/TianTian.ini",
                "/init.shamu.rc"
        };
        // Returns on the first path that exists; paths that cannot be checked simply count as
        // absent.
        for (String path : filePath) {
            File oFile = new File(path);
            if (oFile.exists()) {
                return true;
            }
        }
        return false;
    }


    private static String getProperty(String propName) {
        String value = null;
        Object propValue;
        try {
            // SystemProperties is not public SDK API, so it is reached by reflection; any failure
            // leaves value null.
            propValue = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class)
                    .invoke(null, propName);
            if (propValue != null) {
                value = (String) propValue;
            } else {
                value = null;
            }

        } catch (Exception e) {

        }
        // Empty strings become null, so callers need only a null check.
        if (TextUtils.isEmpty(value)) {
            value = null;
        }
        return value;
    }

}
