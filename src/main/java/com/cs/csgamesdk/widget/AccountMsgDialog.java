/*
 * Shows the device and game build details as a two-column list of labels and values, in a dialog
 * that BaseDialog sizes with a scale of 0.9. BaseDialog's start-up first runs loadLayout, which
 * fills keys with twelve labels. It then runs processLogic, which gathers twelve matching values
 * from the device, the network and CSGameSDK.mGameParams. AccountAdapter pairs the two lists by
 * index, so their orders must stay in step. Tapping the back image closes the dialog.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class AccountMsgDialog extends BaseDialog {

	private ListView lv_account_msg;

	private AccountAdapter adapter;

	private Context mContext;

	/**
	 * Filled only in processLogic; index i holds the value for the label at keys index i.
	 */
	private List<String> values = new ArrayList<String>();

	/**
	 * Filled in loadLayout, which BaseDialog calls before processLogic, so every label exists
	 * before its value is added.
	 */
	private List<String> keys = new ArrayList<String>();
	public AccountMsgDialog(Context context) {
		super(context, 0.9f);
		mContext = context;
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by name at runtime through ResourceUtil, so the layout must define
		// img_floatmenu_back.
		if (v.getId() == ResourceUtil.getId(mContext, "img_floatmenu_back")) {
			dismiss();
		}
	}

	@Override
	protected void findViewById() {
		lv_account_msg = (ListView) findViewById("lv_account_msg");
	}

	@Override
	protected void processLogic() {
		adapter = new AccountAdapter();
		if(values != null){
			lv_account_msg.setAdapter(adapter);
		}
		String imei = DeviceManager.getInstance().getImei(mContext);

		// 系统版本
		String os = "Android " + Build.VERSION.RELEASE;
		// 系统型号
		String model = Build.MODEL;

		String netWorkType = NetWorkUtil.getNetworkType(mContext);

		// 游戏服务器地址
		String server = CSGameSDK.mGameParams.getDeveloperServer();
		// SDK版本
		String version = Constants.getSDKVersionName(mContext);
		// 游戏包名
		String packname = mContext.getPackageName();
		// 游戏编号
		String gameId = CSGameSDK.mGameParams.getGameId();

		String gameName = CSGameSDK.mGameParams.getGame();
		
		String displayParameters = DevicesUtil.getDisplay(mContext);
		// 运营商
		String operator = DevicesUtil.getCarrierType(mContext);
		
		String gameVersion =""+DevicesUtil.getVersionCode(mContext);
		// A null or empty carrier is shown as "unknown" rather than as a blank row.
		if(operator==null||operator.equals("")){
			operator="unknown";
		}
		// The order must match the labels added in loadLayout: os goes with 设备系统, model with
		// 设备model, and so on down to gameName with 游戏别名. Adding a value means adding its label at
		// the same position.
		values.add(os);
		values.add(model);
		values.add(displayParameters);
		values.add(gameVersion);
		values.add(operator);
		values.add(version);
		values.add(packname);
		values.add(server);
		values.add(imei);
		values.add(gameId);
		values.add(netWorkType);
		values.add(gameName);
	}

	@Override
	protected void setListener() {
		findViewById("img_floatmenu_back").setOnClickListener(this);
	}

	@Override
	protected void loadLayout() {
        setContentView("cs_account_msg");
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

	class AccountAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows values, while getView also reads keys at the same index, so
			// keys must be at least as long as values.
			return values.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A fresh row is inflated on every call and the recycled view is ignored. The row
			// layout's two text views carry the label and the value.
			view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cs_adapter_accountfind"), parent, false);
			TextView txt_accountfind_username = (TextView) view.findViewById(ResourceUtil.getId(mContext, "txt_accountfind_username"));
			TextView txt_accountfind_logintime = (TextView) view.findViewById(ResourceUtil.getId(mContext, "txt_accountfind_logintime"));
			txt_accountfind_username.setText(keys.get(position));
			txt_accountfind_logintime.setText(values.get(position));
			return view;
		}

	}
}
