/*
 * Shows the floating-button menu: a ViewPager with an account-management page and a welfare page,
 * kept in step with a RadioGroup. processLogic registers a receiver for phone-binding broadcasts,
 * starts and binds DownloadService, sets the title from mFloatMenuIndex, and requests user info.
 * The pager gets its fragments and adapter only after a user-info reply with code "1". The three
 * menu constants map onto two pages: ACCOUNT_MANAGER goes to page 0, while GAME_SERVICE and
 * MORE_GAME both land on page 1. onDestroy unbinds the service and unregisters the receiver.
 */
package com.cs.csgamesdk.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.adapter.RestoreFragmentPagerAdapter;
import com.cs.csgamesdk.download.service.DownloadService;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.UserInfoResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.imageloader.ImageLoader;
import com.cs.csgamesdk.util.L;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.AccountMsgDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 浮动按钮菜单
 */
public class FloatButtonOptionsActivity extends BaseActivity {
    /**
     * 账号管理
     */
    public static final int ACCOUNT_MANAGER = 0;
    /**
     * 游戏客服
     */
    public static final int GAME_SERVICE = 1;
    /**
     * 更多游戏
     */
    public static final int MORE_GAME = 2;
    /**
     * 只有账号管理和福利两页：福利(更多游戏)在第1页，游戏客服没有页面
     */
    private static final int MORE_GAME_PAGE = 1;
    /**
     * Null until initFragment runs inside the user-info callback; the pager adapter reads this
     * list for every item and count.
     */
    private List<Fragment> mFragments;
    private ViewPager mViewPager;
    private TextView mTxtTitle, mTxtUserName, mTxtBindPhone;
    private ImageView mImgBack, mImgHeadIcon;
    private RadioGroup mGroup;
    /**
     * Taken from the "float_menu_index" extra. It stays 0 (ACCOUNT_MANAGER) when there are no
     * extras or the key is missing.
     */
    private int mFloatMenuIndex;
    private ImageLoader mLoader;
    /**
     * True only after a reply with a bound, non-empty mobile number or after a bind broadcast;
     * false otherwise.
     */
    private boolean mIsBindPhone;
    private BindPhoneReceiver bindPhoneReceiver;
    //下载服务的引用
    private DownloadService mService;
    /**
     * Result of bindService; it guards unbindService so an unbind happens only after a successful
     * bind.
     */
    private boolean mBound;
    private RelativeLayout accountmsg;
    /**
     * Filled from the user-info reply; null until then, so clicks on the account row before the
     * reply do nothing.
     */
    private String username;
    /**
     * mService is set through the DownloadBinder on connect and cleared on disconnect; getService
     * returns null until the connection is made.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            DownloadService.DownloadBinder downloadBinder = (DownloadService.DownloadBinder) binder;
            if (downloadBinder != null) {
                mService = downloadBinder.getService();
            }
        }
    };

    /**
     * Exposes the binding flag, which the user-info callback and BindPhoneReceiver update.
     */
    public boolean getIsBindPhone() {
        return mIsBindPhone;
    }

    @Override
    public void onClick(View v) {
        // View ids are resolved by name through ResourceUtil on each click and compared with the
        // clicked view's id.
        if (v.getId() == ResourceUtil.getId(mContext, "img_floatmenu_back")) {
            finish();
        } else if (v.getId() == ResourceUtil.getId(mContext, "relativeLayout2")) {
            // The account-info dialog opens only when the loaded username equals "sdkshow123"; any
            // other name, or null, ignores the click.
            if(username!=null && username.equals("sdkshow123")){
                AccountMsgDialog dialog = new AccountMsgDialog(this);
                dialog.show();
            }
        }

    }

    @Override
    protected void findViewById() {
        mViewPager = (ViewPager) findViewById("cs_floatbtn_vpager");
        mGroup = (RadioGroup) findViewById("cs_floatmenu_rgroup");
        mTxtTitle = (TextView) findViewById("txt_floatmenu_title");
        mTxtUserName = (TextView) findViewById("txt_floatmenu_username");
        mImgBack = (ImageView) findViewById("img_floatmenu_back");
        mTxtBindPhone = (TextView) findViewById("txt_floatmenu_phone");
        mImgHeadIcon = (ImageView) findViewById("img_floatmenu_photo");
        accountmsg = (RelativeLayout) findViewById("relativeLayout2");
        // This activity is the row's listener; clicks are handled in onClick.
        accountmsg.setOnClickListener(this);
    }

    @Override
    protected void loadViewLayout() {
        setContentView("cs_activity_floatbutton_options");
    }

    @Override
    protected void processLogic() {
        // The receiver and the service are set up before getUserInfo, so both are active before
        // the reply builds the pages.
        registerBindPhoneReceiver();
        startService();
        bindService();
        mLoader = new ImageLoader(mContext);
        if (mFloatMenuIndex == ACCOUNT_MANAGER) {
            mTxtTitle.setText("账号管理");
        } else if (mFloatMenuIndex == GAME_SERVICE) {
            mTxtTitle.setText("游戏客服");
        } else if (mFloatMenuIndex == MORE_GAME) {
            mTxtTitle.setText("福利");
        }
        getUserInfo();
    }

    private void getUserInfo() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Falls back to "" when no access token is stored.
        params.put("access_token", SharedPreferenceUtil.getPreference(this, "accessToken", ""));
        CS93GameSDKMasterAsyTask.newInstance().doPost(this, "https://api.gamesdk.example/user/userInfo", params, "正在取得个人信息...", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                UserInfoResponse userInfoResponse = JSON.parseObject(response, UserInfoResponse.class);
                // Only code "1" fills the header and builds the pager; any other code leaves the
                // ViewPager without an adapter.
                if (userInfoResponse.getCode().equals("1")) {
                    mTxtUserName.setText(userInfoResponse.getData().getUsername());
                    username = userInfoResponse.getData().getUsername();
                    // When is_bind_mobile is not 1, the label reads "未绑定" and mIsBindPhone keeps
                    // its current value.
                    if (userInfoResponse.getData().getIs_bind_mobile() != 1) {
                        mTxtBindPhone.setText("未绑定");
                    } else {
                        String phoneNumber = userInfoResponse.getData().getMobile();
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            mTxtBindPhone.setText(phoneNumber);
                            L.e("手机号码", phoneNumber);
                        }
                        // Bound with an empty mobile leaves the label unchanged and sets the flag
                        // false.
                        mIsBindPhone = TextUtils.isEmpty(phoneNumber) ? false : true;
                    }
                    mLoader.displayImage(userInfoResponse.getData().getAvatar(), mImgHeadIcon);
                    initFragment();
                    FloatButtonPagerAdapter adapter = new FloatButtonPagerAdapter(getSupportFragmentManager());
                    mViewPager.setAdapter(adapter);
                    // Maps the index to a page: MORE_GAME (2) becomes page 1, ACCOUNT_MANAGER (0)
                    // stays page 0, and GAME_SERVICE (1) also opens page 1.
                    mViewPager.setCurrentItem(mFloatMenuIndex == MORE_GAME ? MORE_GAME_PAGE : mFloatMenuIndex);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * List order fixes page positions: index 0 is account management and index 1 is the welfare
     * page, matching MORE_GAME_PAGE.
     */
    private void initFragment() {
        mFragments = new ArrayList<Fragment>();
        mFragments.add(new AccountManagerFragment());
        mFragments.add(new MoreGameFragment());
    }

    /*ViewPager和RadioGroup联动*/
    @Override
    protected void setListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position 1 is turned into MORE_GAME before the switch, so page 1 checks the
                // welfare button and page 0 the account button.
                switch (position == MORE_GAME_PAGE ? MORE_GAME : position) {
                    case ACCOUNT_MANAGER:
                        // The account row accepts clicks only while the account page is showing.
                        accountmsg.setEnabled(true);
                        mGroup.check(ResourceUtil.getId(mContext, "cs_floatmenu_account_manager"));
                        break;
                    case GAME_SERVICE:
                        accountmsg.setEnabled(false);
                        mGroup.check(ResourceUtil.getId(mContext, "cs_floatmenu_game_service"));
                        break;
                    case MORE_GAME:
                        accountmsg.setEnabled(false);
                        mGroup.check(ResourceUtil.getId(mContext, "cs_floatmenu_more_game"));
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == ResourceUtil.getId(mContext, "cs_floatmenu_account_manager")) {
                    mViewPager.setCurrentItem(ACCOUNT_MANAGER);
                } else if (checkedId == ResourceUtil.getId(mContext, "cs_floatmenu_game_service")) {
                    // GAME_SERVICE equals 1, the same position as MORE_GAME_PAGE, so this button
                    // also shows the welfare page.
                    mViewPager.setCurrentItem(GAME_SERVICE);
                } else if (checkedId == ResourceUtil.getId(mContext, "cs_floatmenu_more_game")) {
                    mViewPager.setCurrentItem(MORE_GAME_PAGE);
                }
            }
        });
        mImgBack.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {
        // getExtras may be null; then mFloatMenuIndex keeps its default.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mFloatMenuIndex = bundle.getInt("float_menu_index");
        }
    }

    /**
     * Serves the pages from mFragments, so it must be created after initFragment has run.
     */
    private final class FloatButtonPagerAdapter extends RestoreFragmentPagerAdapter {

        public FloatButtonPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
    /************************************************ 启动服务 start ************************************************/
    /**
     * 启动服务
     */
    public void startService() {
        Intent mIntent = new Intent(mContext, DownloadService.class);
        // Starting the service as well as binding it lets it keep running after unBindService.
        startService(mIntent);
    }

    /**
     * 停止服务
     */
    public void stopService() {
        Intent mIntent = new Intent(mContext, DownloadService.class);
        stopService(mIntent);
    }

    /**
     * 绑定服务
     */
    public void bindService() {
        // Binds only while no service reference is held; BIND_AUTO_CREATE creates the service if
        // it is not already running.
        if (mService == null) {
            Intent mIntent = new Intent(mContext, DownloadService.class);
            mBound = bindService(mIntent, conn, Context.BIND_AUTO_CREATE);
        }

    }

    /**
     * 解绑服务
     */
    public void unBindService() {
        // The mBound guard matters because unbindService throws IllegalArgumentException for a
        // connection that is not bound.
        if (mBound) {
            mBound = false;
            mService = null;
            unbindService(conn);
        }

    }

    /**
     * 界面获取DownloadService中的数据
     */
    public DownloadService getService() {
        return mService;
    }
    /************************************************ 启动服务 end ************************************************/

    /************************************************ 绑定手机BroadCastReceiver start ******************************/
    private void registerBindPhoneReceiver() {
        // Registers at most once per instance, so repeated calls do not add a second receiver.
        if (bindPhoneReceiver == null) {
            bindPhoneReceiver = new BindPhoneReceiver();
            IntentFilter bindPhoneFilter = new IntentFilter();
            bindPhoneFilter.addAction("com.cs.csgamesdk.bindphonereceiver");
            registerReceiver(bindPhoneReceiver, bindPhoneFilter);
        }
    }

    private void unRegisterBindPhoneReceiver() {
        if (bindPhoneReceiver != null) {
            unregisterReceiver(bindPhoneReceiver);
        }
    }

    /**
     * 监听手机号绑定结果
     */
    class BindPhoneReceiver extends BroadcastReceiver {
        public static final String TAG = "BindPhoneReceiver";

        @Override
        public void onReceive(Context mContext, Intent mIntent) {
            // The action is checked, and a broadcast without extras is ignored.
            if (mIntent != null && mIntent.getAction().equals("com.cs.csgamesdk.bindphonereceiver")) {
                Bundle mBundle = mIntent.getExtras();
                if (mBundle != null) {
                    String phoneNumber = mBundle.getString("phoneNumber");
                    // Any matching broadcast with extras marks the phone as bound and shows its
                    // phoneNumber extra.
                    mTxtBindPhone.setText(phoneNumber);
                    mIsBindPhone = true;
                }
            }
        }
    }
    /************************************************ 绑定手机BroadCastReceiver end ******************************/

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the service binding and the receiver registered in processLogic.
        unBindService();
        unRegisterBindPhoneReceiver();
    }
}
