/*
 * Finishes a successful login. It saves the username, first registration time, referer, access
 * token and real-name flag to shared preferences, reports the login to ToutiaoSDKUtil, and saves
 * the account and password under two account lists on a background thread. It then posts the
 * stored token and game id to the user-notify endpoint. On a response with code "1" it caches
 * recharge and VIP notification settings and the unread-notice state, and it shows a notification
 * window for the first unread notice. Both callback paths end by showing the float menu.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.UserNotifyResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.NotificationWindowManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSuccessUtils {

    /**
     * Every step reads the user fields from data.getData(). The password goes only to the account
     * store and is not put in preferences here.
     */
    public static void loginSuccess(final Context context, final LoginResponse data,
                                     final String password) {

        SharedPreferenceUtil.savePreference(context, "userName",
                data.getData().getUsername());
        //这个标志只保存一次，保存之后不再覆盖
        if (TextUtils.isEmpty(SharedPreferenceUtil.getPreference(context,"reg_time","")))
        {
            // Reached only while no registration time is stored, so the first login's value stays
            // fixed across later logins.
            String reg_time=data.getData().getReg_time();

            SharedPreferenceUtil.savePreference(context, "reg_time", reg_time);
        }
        //头条统计用户登录统计方法(账户名login_id)
        ToutiaoSDKUtil.collectToutiaoLogin(data.getData().getUsername());
        //头条统计setUserUniqueID
        ToutiaoSDKUtil.setUserUniqueID( data.getData().getUsername());

        //记录保存已经登录过的账号密码
        CSGameSDK.userName = data.getData().getUsername();

        // Account saving runs off the calling thread and is not awaited, so the notify request
        // below can start before the accounts are written.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CommonUtil.saveLoginAccount(context,
                        data.getData().getUsername() , password, "login4366");
                CommonUtil.saveLoginAccount(context,
                        data.getData().getUsername(), password, "loginhistory4366");
            }
        }).start();

        SharedPreferenceUtil
                .savePreference(context, "referer",
                        data.getData().getReferer());

        SharedPreferenceUtil.savePreference(context, "accessToken",
                data.getData().getAccess_token());

        //存储数据到本地
        SharedPreferenceUtil.savePreference(context, "is_real_name", data.getData().getIs_real_name());

        Map<String, Object> params = new HashMap<>();
        // Read back from the preference written just above, so this is the access token from this
        // login; the token must be saved before this map is built.
        params.put("access_token",SharedPreferenceUtil.getPreference(context, "accessToken", ""));
        params.put("game_id",CSGameSDK.mGameParams.getGameId());
        // onResponse handles a reply body and onCancel the cancel path; each shows the float menu
        // as its last step.
        CS93GameSDKMasterAsyTask.newInstance().doPost(context, "https://api.sdk-host.example/user/notify", params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                UserNotifyResponse notifyResponse = JSON.parseObject(response, UserNotifyResponse.class);
                // Only code "1" updates the cached settings. Any other code leaves earlier values
                // in place and goes straight to the float menu.
                if ("1".equals(notifyResponse.getCode())) {
                    SharedPreferenceUtil.savePreference(context,
                            "recharge_notify_id",
                            notifyResponse.getData().getRecharge_notify_id());

                    SharedPreferenceUtil.savePreference(context,
                            "recharge_notify_open",
                            notifyResponse.getData().getRecharge_notify_open());
                    SharedPreferenceUtil.savePreference(context,
                            "recharge_vip_open",
                            notifyResponse.getData().getRecharge_vip_open());
                    SharedPreferenceUtil
                            .savePreference(
                                    context,
                                    "recharge_vip_url",
                                    notifyResponse.getData()
                                            .getRecharge_vip_url());
                    //QQ用户充值消息接口
                    SharedPreferenceUtil
                            .savePreference(
                                    context,
                                    "recharge_qq_notify_id",
                                    notifyResponse.getData()
                                            .getRecharge_qq_notify_id());
                    SharedPreferenceUtil
                            .savePreference(
                                    context,
                                    "recharge_qq_vip_open",
                                    notifyResponse.getData()
                                            .getRecharge_qq_vip_open());


                    //获取未读通知消息的数量
                    try {
                        // The reply is parsed a second time as a plain JSONObject so that the
                        // notices block can be read by path.
                        JSONObject jsonObject = new JSONObject(response);
                        // read_count is used as the unread count. optInt gives 0 when the key is
                        // absent, which takes the else branch and clears the stored ids.
                        int read_count = jsonObject.optJSONObject("data").optJSONObject("notices").optInt("read_count");

                        SharedPreferenceUtil
                                .savePreference(context, "count_notity_unread", read_count);
                        SharedPreferenceUtil
                                .savePreference(context, "notice_url", jsonObject.optJSONObject("data").optJSONObject("notices").optString("notice_url"));
                        if (read_count > 0) {
                            //保存第一条未读消息的id
                            SharedPreferenceUtil
                                    .savePreference(context, "unread_msg_notify_id", jsonObject.optJSONObject("data").optJSONObject("notices").optJSONObject("first").optString("id"));
                            //保存全部未读消息的id(多id: "unread_msg_notify_id_list")
                            StringBuilder ids = new StringBuilder();
                            JSONObject noticeList = new JSONObject(response).optJSONObject("data").optJSONObject("notices").optJSONObject("list");
                            // Each key of the list object holds one notice. Its id is appended
                            // with a trailing comma: ids 7 and 9 give "7,9,", and the last comma
                            // is cut before saving, giving "7,9".
                            Iterator<String> keys = noticeList.keys();
                            String key;
                            while (keys.hasNext()) {
                                key = keys.next();
                                ids.append(noticeList.getJSONObject(key).getString("id") + ",");
                            }
                            SharedPreferenceUtil
                                    .savePreference(context, "unread_msg_notify_id_list", ids.toString().substring(0, ids.toString().length() - 1));

                            // The window shows only the title and source of the first notice.
                            NotificationWindowManager notificationWindowManager = new NotificationWindowManager(context);
                            notificationWindowManager.show(jsonObject.optJSONObject("data").optJSONObject("notices").optJSONObject("first").optString("title"), jsonObject.optJSONObject("data").optJSONObject("notices").optJSONObject("first").optString("source"));

                        } else {
                            // With no unread notices, both stored id values are reset to empty so
                            // ids from an earlier login are not reused.
                            SharedPreferenceUtil
                                    .savePreference(context, "unread_msg_notify_id", "");

                            //清空全部未读消息的id(多id: "unread_msg_notify_id_list")
                            SharedPreferenceUtil
                                    .savePreference(context, "unread_msg_notify_id_list", "");

                        }


                    } catch (JSONException e) {
                        // A JSON error here skips the rest of the notice handling but still falls
                        // through to showing the float menu.
                        e.printStackTrace();
                    }


                }
                //是否显示飘窗
                FloatMenuManager.getInstance().showFloatMenu(context);
            }

            @Override
            public void onCancel() {
                //是否显示飘窗
                FloatMenuManager.getInstance().showFloatMenu(context);
            }
        });
    }
}
