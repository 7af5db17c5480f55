/*
 * Shows a menu panel with rows for joining the game's QQ group, a WeChat public-account guide,
 * phone binding and a VIP gift, along with the SDK version. processLogic makes rows visible from
 * saved preference flags and starts two background posts. One post fills qq_key and the WeChat
 * guide for the game, and the other fills avatar, user name and mobile from the access token. The
 * click handlers read those fields, so a tap before a reply arrives sees their earlier values: a
 * null key, no WeChat guide, null profile data. Tapping the group row may also mark a notice as
 * read and refresh the float menu marks before QQ is opened.
 */
package com.cs.csgamesdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.GameGroupQQResponse;
import com.cs.csgamesdk.http.response.UserInfoResponse;
import com.cs.csgamesdk.http.response.UserNotifyResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.Constants;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.L;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.BindPhoneDialog;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.VipGiftDialog;
import com.cs.csgamesdk.widget.WechatGiftDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 更多游戏
 *
 */
public class MoreGameFragment extends BaseFragment {
    private RelativeLayout mRlayoutOnline;
    private RelativeLayout lv_wechat_public;
    private RelativeLayout lv_bind_mobile;
    private RelativeLayout lv_vip_gift;
    private TextView tv_version_name;
    /**
     * A copy of the SDK-wide game parameters taken in processLogic. LoadQqGroupKeyThread reads the
     * game name from it, so processLogic must run before that thread starts.
     */
    private GameParams mGameParams;
    private Handler qqGroupKeyHandler;
    /**
     * The group key from the gameGroupQQ reply; while it is null or empty, group() reports that
     * the game has no group.
     */
    private String qq_key;
    /**
     * Set only by a gameGroupQQ reply that carries data. wechat_guide is assigned only when this
     * becomes true.
     */
    private boolean hasWechatPublic=false;
    private String wechat_guide;
    /**
     * Profile values from the userInfo reply, handed to BindPhoneDialog. They stay null until a
     * reply with code "1" arrives.
     */
    private String avatar;
    private String userName;
    private String mobile;
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getActivity(), "lv_moregame")) {
            group();
        }else if (v.getId() == ResourceUtil.getId(getActivity(), "lv_wechat_public")) {
            // Without guide text the row shows a message instead of opening the dialog.
            if(hasWechatPublic){
                WechatGiftDialog wechatGiftDialog= new WechatGiftDialog(getActivity(),wechat_guide);
                wechatGiftDialog.show();
            }else {
                CommonUtil.showMessage(getActivity(), "游戏暂未创建微信公众号");
            }
        }else if (v.getId() == ResourceUtil.getId(getActivity(), "lv_bind_mobile")) {
            // The host must be a FloatButtonOptionsActivity, or this cast throws
            // ClassCastException. Its bind flag is passed along with the cached profile fields.
            BindPhoneDialog bindphone = new BindPhoneDialog(getActivity(),((FloatButtonOptionsActivity)getActivity()).getIsBindPhone(),avatar,userName,mobile);
            System.out.println("fuck:"+avatar+userName+mobile);
            bindphone.show();
        }else if(v.getId() == ResourceUtil.getId(getActivity(), "lv_vip_gift")){
            VipGiftDialog vipGiftDialog= new VipGiftDialog(getActivity());
            vipGiftDialog.show();
        }
    }

    @Override
    protected void findViewById() {
        mRlayoutOnline = (RelativeLayout) findViewById("lv_moregame");
        lv_wechat_public = (RelativeLayout)findViewById("lv_wechat_public");
        lv_bind_mobile = (RelativeLayout)findViewById("lv_bind_mobile");
        lv_vip_gift = (RelativeLayout)findViewById("lv_vip_gift");
        tv_version_name = (TextView)findViewById("tv_version_name");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("cs_fragment_more_game");
    }

    @Override
    protected void processLogic() {
        tv_version_name.setText("版本号"+ Constants.getSDKVersionName(getActivity()));
        // The VIP and QQ-group rows are made visible only when their saved flag is exactly "1";
        // otherwise they keep the visibility set in the layout.
        if ("1".equals(SharedPreferenceUtil.getPreference(getActivity(),"recharge_vip_open",""))){
            lv_vip_gift.setVisibility(View.VISIBLE);
        }
        if ("1".equals(SharedPreferenceUtil.getPreference(getActivity(),"recharge_qq_vip_open",""))){
            mRlayoutOnline.setVisibility(View.VISIBLE);
        }
        mGameParams=CSGameSDK.mGameParams;
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("game_id",CSGameSDK.mGameParams.getGameId());
        // The two posts start together and may finish in either order; each callback writes only
        // its own fields.
        CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(),"https://api.gamecenter.example/user/gameGroupQQ",params,null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String body) {
                GameGroupQQResponse r = JSON.parseObject(body,GameGroupQQResponse.class);
                // A reply with no data leaves qq_key and the WeChat fields unchanged.
                if (r.getData() == null) {
                    return;
                }
                qq_key= r.getData().getKey();
                // An empty guide turns the WeChat row off again, even if an earlier reply had
                // turned it on.
                if(TextUtils.isEmpty(r.getData().getGroup_wechat_guide())){
                    hasWechatPublic=false;
                }else{
                    hasWechatPublic=true;
                    wechat_guide= r.getData().getGroup_wechat_guide();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        Map<String,Object> par=new HashMap<String,Object>();
        par.put("access_token",SharedPreferenceUtil.getPreference(getActivity(),"accessToken",""));
        CS93GameSDKMasterAsyTask.newInstance().doPost(getActivity(), "https://api.gamecenter.example/user/userInfo",par,null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String body) {
                UserInfoResponse r= JSON.parseObject(body,UserInfoResponse.class);
                // Profile fields change only for code "1"; any other reply keeps their earlier
                // values.
                if(r.getCode().equals("1")){
                    avatar = r.getData().getAvatar();
                    userName= r.getData().getUsername();
                    mobile=r.getData().getMobile();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public void HttpGetData() {

    }

    @Override
    protected void setListener() {
        mRlayoutOnline.setOnClickListener(this);
        lv_wechat_public.setOnClickListener(this);
        lv_bind_mobile.setOnClickListener(this);
        lv_vip_gift.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {

    }

    /**
     * 点击加群方法
     **/
    private void group() {
        // When the saved recharge_notify_open flag is "1", a tap first marks the saved notice id
        // as read. The reply to that call then fetches the current notify state. The chain runs in
        // the background and does not hold up the group link below.
        if ("1".equals(SharedPreferenceUtil.getPreference(getContext(),"recharge_notify_open",""))){
            //补偿通知消息更新接口
            Map<String,Object> notifyReadParams=new HashMap<String,Object>();
            notifyReadParams.put("access_token",SharedPreferenceUtil.getPreference(getContext(),"accessToken",""));
            notifyReadParams.put("game_id",CSGameSDK.mGameParams.getGameId());
            notifyReadParams.put("notify_id",SharedPreferenceUtil.getPreference(getContext(),"recharge_qq_notify_id",""));
            CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(),"https://api.gamecenter.example/user/setNotifyRead",notifyReadParams,null, new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String body) {

                    Map<String,Object> params=new HashMap<String,Object>();
                    params.put("access_token",SharedPreferenceUtil.getPreference(MoreGameFragment.this.getContext(),"accessToken",""));
                    params.put("game_id",CSGameSDK.mGameParams.getGameId());
                    // This request is nested in the read-mark callback, so it runs only after that
                    // call answers; the answer's body is not inspected.
                    CS93GameSDKMasterAsyTask.newInstance().doPost(MoreGameFragment.this.getContext(),"https://api.gamecenter.example/user/notify",params,null, new CSMasterHttpCallBack() {
                        @Override
                        public void onResponse(String body) {
                            UserNotifyResponse r= JSON.parseObject(body,UserNotifyResponse.class);
                            if("1".equals(r.getCode())){
                                // The new flag is saved, so later taps skip the read-mark chain
                                // once the flag is no longer "1".
                                SharedPreferenceUtil.savePreference(MoreGameFragment.this.getContext(),"recharge_notify_open", r.getData().getRecharge_notify_open());
                                if("0".equals(r.getData().getRecharge_notify_open())){
                                    // A flag of "0" clears the gift mark on the float menu. The
                                    // main mark is cleared only when the saved unread count is
                                    // also zero or less. Example: flag "0" with a count of 2
                                    // resets only the gift mark.
                                    FloatMenuManager.getInstance().resetFloatMenuGift();
                                }
                                if(SharedPreferenceUtil.getPreference(MoreGameFragment.this.getContext(),"count_notity_unread",0)<=0&&"0".equals(r.getData().getRecharge_notify_open())){
                                    FloatMenuManager.getInstance().resetFloatMenuMain();
                                }
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }

                @Override
                public void onCancel() {

                }
            });
        }
        // Runs right after the notice chain starts, without waiting for it, using whatever key the
        // gameGroupQQ reply has stored so far.
        if (TextUtils.isEmpty(qq_key)) {
            CommonUtil.showMessage(getActivity(), "游戏暂未创建QQ群");
        } else {
            Intent intent = new Intent();
            // The group key is appended unchanged to the end of a fixed deep-link URI.
            // FLAG_ACTIVITY_NEW_TASK lets the activity start in its own task.
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qq_key));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no app handles the URI, startActivity throws ActivityNotFoundException, which is
            // caught here and reported as QQ not installed.
            try {
                startActivity(intent);
            } catch (Exception e) {
                CommonUtil.showMessage(getActivity(), "未安装QQ");
            }
        }
    }

    /**
     * 请求QQ群key
     */
    class LoadQqGroupKeyThread extends Thread {
        private String s;

        @Override
        public void run() {
            try {

                // A blocking GET, so this has to run off the main thread. The game name is sent
                // both in the query string and in a "game" header.
                HttpClient httpclient = new DefaultHttpClient();
                String url = "http://s.playhub.example/api/qq_group.php?game=" + mGameParams.getGame();
                HttpGet request = new HttpGet(url);
                request.addHeader("game", mGameParams.getGame());
                HttpResponse response = httpclient.execute(request);
                // Only a 200 status is read; any other status sends no message and opens nothing.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    InputStream in = entity.getContent();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(in));
                    // 取出其中写的数据。
                    String text = reader.readLine();
                    // Only the first line of the body is taken as the key. It is logged, then
                    // posted to the handler so the deep link is launched from the handler's
                    // thread.
                    L.e("qq群key",text);

                    Message msg = qqGroupKeyHandler.obtainMessage();
                    msg.obj = text;
                    qqGroupKeyHandler.sendMessage(msg);

                }
            } catch (ClientProtocolException e) {
                // Network and read failures are only printed; no message is sent, so no group link
                // opens.
                e.printStackTrace();
            } catch (IllegalStateException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }

    }

    /**
     * Receives the key string from LoadQqGroupKeyThread and opens the same group deep link as
     * group(), doing nothing if no app can handle it.
     */
    class QqGroupKeyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            String key = (String) msg.obj;

            Intent intent = new Intent();
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (Exception e) {

            }
        }
    }
}
