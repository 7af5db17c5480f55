/*
 * Provides a device id for the fusion SDK, always prefixed "fs2_" and hashed with
 * JyUtil.stringToMD5. getDeviceId builds a local id on first use, trying the IMEI, then
 * ANDROID_ID, then a random UUID kept in SharedPreferences. init starts an asynchronous OAID
 * lookup, and a non-empty result overwrites the cached id and type on the main thread.
 * getDeviceIdType reports which source produced the current id. All of this state lives in a
 * lazily created singleton.
 */
package com.oblelio.fusionsdk.util.deviceutil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.oblelio.fusionsdk.util.JyLog;
import com.oblelio.fusionsdk.util.JyUtil;
import com.oblelio.fusionsdk.util.deviceutil.helper.AppIdsUpdater;
import com.oblelio.fusionsdk.util.deviceutil.helper.OAIDHelper;

import java.util.UUID;

public class DeviceIdUtil {
    private static DeviceIdUtil _instance = null;
    private Context mAppContext;
    private OAIDHelper mOaidHelper;
    private String mDeviceId;
    private String mDeviceIdType;

    /**
     * SharedPreferences file and key where the fallback UUID is kept so it is reused after a
     * restart.
     */
    private String sharedTagName = "fs_local_device_id";
    private String sharedFileName = "fs_local_device";

    public DeviceIdUtil() {
        this.mAppContext = null;
        this.mOaidHelper = null;
        // Starting with an empty id makes the first getDeviceId call compute a local one.
        this.mDeviceId = "";
        this.mDeviceIdType = "";
    }

    public static DeviceIdUtil getInstance() {
        if (_instance == null) {
            _instance = new DeviceIdUtil();
        }
        return _instance;
    }


    /**
     * Starts an asynchronous OAID lookup. A non-empty result replaces the cached id and type, even
     * after getDeviceId has already returned a local id. The singleton keeps only the application
     * context, so the activity is not held past its life.
     */
    public void init(final Activity activity) {
        this.mAppContext = activity.getApplicationContext();

        try {
            this.mOaidHelper = new OAIDHelper(new AppIdsUpdater() {
                public void OnIdsAvalid(final String id) {
                    // Posting to the main looper moves the id and type updates onto the main
                    // thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            JyLog.i("----------------DeviceIdUtil.OnIdsAvalid id = " + id);
                            if (TextUtils.isEmpty(id)) {
                                JyLog.i("----------------DeviceIdUtil.OnIdsAvalid id is empty ");
                            } else {
                                DeviceIdUtil.this.mDeviceIdType = "oaid";
                                // OAID values are hashed and prefixed the same way as local ids,
                                // so callers see one format.
                                DeviceIdUtil.this.mDeviceId = "fs2_" + JyUtil.stringToMD5(id);
                            }
                            return;
                        }
                    });
                    return;
                }
            });
            this.mOaidHelper.getOAid(activity);
        } catch (Exception e) {
            e.printStackTrace();
            JyLog.i("----------------DeviceIdUtil.OnIdsAvalid error ");
        }
    }

    /**
     * Returns the cached id and computes it from local sources on first use. The application
     * context is kept only when init has not set one.
     */
    public String getDeviceId(Context context) {
        if (this.mAppContext == null) {
            this.mAppContext = context.getApplicationContext();
        }
        // Once an id is non-empty it is never recomputed here; an OAID that arrives first is kept.
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = getLocalDeviceId(this.mAppContext);
        }

        return mDeviceId;
    }

    public String getDeviceIdType() {
        return this.mDeviceIdType;
    }

    @SuppressLint("NewApi")
    public String getLocalDeviceId(Context context) {
        String id = "";
        TelephonyManager telephonyManager;
        try {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception here, including a null ANDROID_ID failing equals, empties the id and
            // falls through to the stored UUID.
            id = telephonyManager.getDeviceId();
            mDeviceIdType = "imei";
            if (TextUtils.isEmpty(id)) {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // This specific value is treated as no id, which forces the UUID fallback.
                if (id.equals("9774d56d682e549c")) {
                    id = "";
                }
                mDeviceIdType = "android_id";
            }
        } catch (Exception e) {
            id = "";
        }
        if (TextUtils.isEmpty(id)) {
            SharedPreferences preferences =  context.getSharedPreferences(sharedFileName, Context.MODE_PRIVATE);
            id = preferences.getString(sharedTagName, "");
            if (TextUtils.isEmpty(id)) {
                // The UUID is generated only when none is stored, and commit writes it
                // synchronously so later calls read the same value.
                id = UUID.randomUUID().toString();

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(sharedTagName, id);
                editor.commit();
            }
            mDeviceIdType = "random_uuid";
        }

        // Every source goes through this step, so the returned id always begins with "fs2_".
        id = "fs2_" + JyUtil.stringToMD5(id);

        JyLog.i("----------------DeviceIdUtil.getLocalDeviceId mDeviceIdType = " + mDeviceIdType);
        JyLog.i("----------------DeviceIdUtil.getLocalDeviceId id = " + id);
        return id;
    }

}
