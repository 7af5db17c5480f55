/*
 * Reads and writes the channel identifier and the ad parameter used for statistics. Each read
 * prefers a value saved in shared preferences and falls back to the application meta-data entry of
 * the same key, returning an empty string rather than null when both are absent. The setters write
 * the preferences, so a saved non-empty value overrides the manifest from then on.
 */
package com.cs.csgamesdk.sdk;

import android.content.Context;

import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

public class StatisticsManager {


    private static StatisticsManager statisticsManager = null;

    /**
     * Lazily creates the single instance, checking again inside the class lock so two threads
     * racing past the first check cannot both create one.
     */
    public static StatisticsManager getInstance() {
        if (statisticsManager == null) {
            synchronized (StatisticsManager.class) {
                if (statisticsManager == null) {
                    statisticsManager = new StatisticsManager();
                }
            }
        }
        return statisticsManager;
    }


    /**
     * 获取渠道号
     * 1.先从SharedPreferences中寻找referer
     * 2.若找不到,则从application中寻找
     *
     * @param context
     * @return
     */
    public static String getReferer(Context context) {
        // 先从SharedPreferences中寻找referer
        String channel = SharedPreferenceUtil.getPreference(context, com.cs.csgamesdk.sdk.Constants.CHANNEL, "");
        if (channel == null || channel.equals(""))
            // 若SharedPreferences中找不到referer,则在application中寻找referer
            channel = AppUtil.getMetaValue(context, com.cs.csgamesdk.sdk.Constants.CHANNEL);
        // Covers a meta-data lookup that returns null, so callers never receive null.
        if (channel == null)
            channel = "";
        return channel;
    }

    public static String getAdParam(Context context) {
        // 先从SharedPreferences中寻找ad_param
        String adParam = SharedPreferenceUtil.getPreference(context, com.cs.csgamesdk.sdk.Constants.AD_PARAM, "");
        if (adParam == null || adParam.equals(""))
            // 若SharedPreferences中找不到ad_param,则在application中寻找ad_param
            adParam = AppUtil.getMetaValue(context, com.cs.csgamesdk.sdk.Constants.AD_PARAM);
        // Same null guard as getReferer: an empty string is returned when neither source has a
        // value.
        if (adParam == null)
            adParam = "";
        return adParam;
    }


    /**
     * 设置新的渠道号
     *
     * @param mContext
     * @param newReferer
     */
    public void setReferer(Context mContext, String newReferer) {
        SharedPreferenceUtil.savePreference(mContext, com.cs.csgamesdk.sdk.Constants.CHANNEL, newReferer);
    }


    public void setAdParam(Context context, String adParam) {
        SharedPreferenceUtil.savePreference(context, com.cs.csgamesdk.sdk.Constants.AD_PARAM, adParam);
    }


}
