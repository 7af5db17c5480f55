/*
 * Shows a two-column list of device and game details: labels built in loadViewLayout and values
 * gathered in getExtraParams, paired by index in an inner adapter. The two lists must be filled in
 * the same order and to the same length, since each row reads the entry at its position from both
 * lists. Game fields come from CSGameSDK.mGameParams, which must be set before this activity
 * opens.
 */
package com.cs.csgamesdk.ui;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.Constants;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @function: 显示设备和游戏信息的页面
 */
public class AccountMsgActivity extends BaseActivity {
    private ListView lv_account_msg;
    private ImageView img_back;

    private AccountAdapter adapter;
    /**
     * Parallel to keys: entry i of values is the value for label i, and both hold twelve entries
     * once setup is done.
     */
    private List<String> values = new ArrayList<>();
    private List<String> keys = new ArrayList<>();

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(mContext, "img_floatmenu_back")) {
            finish();
        }
    }

    @Override
    protected void findViewById() {
        lv_account_msg = (ListView) findViewById("lv_account_msg");
        img_back = (ImageView) findViewById("img_floatmenu_back");
        img_back.setOnClickListener(this);
    }

    @Override
    protected void loadViewLayout() {
        setContentView("cs_account_msg");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        // Label order must match the add order in getExtraParams, e.g. index 8 "设备标识" pairs with
        // the imei and index 11 "游戏别名" with the game name.
        keys.add("设备系统");
        keys.add("设备model");
        keys.add("设备分辨率");
        keys.add("游戏version");
        keys.add("运营商");
        keys.add("SDK版本");
        keys.add("游戏包名");
        keys.add("游戏server");
        keys.add("设备标识");
        keys.add("游戏Id");
        keys.add("网络类型");
        keys.add("游戏别名");


    }

    @Override
    protected void processLogic() {
        adapter = new AccountAdapter();
        if (values != null)
            lv_account_msg.setAdapter(adapter);

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getExtraParams() {
        DeviceManager deviceManager = DeviceManager.getInstance();
        String imei = deviceManager.getImei(this);
        String model = android.os.Build.MODEL;
        String os = "Android " + Build.VERSION.RELEASE;
        String networkType = NetWorkUtil.getNetworkType(this);
        String server = CSGameSDK.mGameParams.getDeveloperServer();
        String sdkVersion = Constants.getSDKVersionName(this);
        String packname = getPackageName();
        String gameId = CSGameSDK.mGameParams.getGameId();
        String gameName = CSGameSDK.mGameParams.getGame();
        String screenResolution = DevicesUtil.getDisplay(this);
        String carrier = DevicesUtil.getCarrierType(this);
        // Turned into a string so it can be stored and shown like the other values.
        String clientVersion = DevicesUtil.getVersionCode(this) + "";
        // An empty or null carrier is shown as "unknown"; other values are added as returned.
        if (carrier == null || carrier.equals(""))
            carrier = "unknown";

        values.add(os);
        values.add(model);
        values.add(screenResolution);
        values.add(clientVersion);
        values.add(carrier);
        values.add(sdkVersion);
        values.add(packname);
        values.add(server);
        values.add(imei);
        values.add(gameId);
        values.add(networkType);
        values.add(gameName);
    }

    class AccountAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Row count follows values, so keys needs at least as many entries or getView throws
            // for the extra rows.
            return values.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed placeholders; rows are built straight from the
            // two lists by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row inflates a fresh view and ignores convertView, reusing the account-history
            // row layout with its username text view as the label and its login-time text view as
            // the value.
            View view = LayoutInflater.from(AccountMsgActivity.this).inflate(ResourceUtil.getLayoutId(AccountMsgActivity.this,
                    "cs_adapter_accountfind"), parent, false);
            TextView txt_key = (TextView) view.findViewById(ResourceUtil.getId(AccountMsgActivity.this, "txt_accountfind_username"));
            TextView txt_value = (TextView) view.findViewById(ResourceUtil.getId(AccountMsgActivity.this, "txt_accountfind_logintime"));
            txt_key.setText(keys.get(position));
            txt_value.setText(values.get(position));
            return view;
        }
    }
}
