/*
 * Shows a dialog with a VIP gift image that opens the stored recharge VIP URL in a web view when
 * tapped. When the stored notify flag is "1", processLogic marks the recharge notification read on
 * the server. Only after that reply comes back does it fetch the notify state again, store the new
 * flag and clear the gift and main-menu badges of the floating menu. isQQInstall is a static check
 * for the QQ package among installed apps.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.UserNotifyResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CSWebViewActivity;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipGiftDialog extends BaseDialog{

	private Context mContext;
	private ImageView iv_vip_gift;
	
	public VipGiftDialog(Context context){
		super(context, 0.9f);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets a tap outside the dialog close it.
		this.setCanceledOnTouchOutside(true);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId( getContext(), "iv_close" ) ) {
			dismiss();
		} else if (v.getId() == ResourceUtil.getId( getContext(), "iv_vip_gift" )) {
			Intent intent = new Intent(mContext, CSWebViewActivity.class);
			// URL stored under "recharge_vip_url"; an empty string is passed if it was never
			// saved.
			String url = SharedPreferenceUtil.getPreference(getContext(), "recharge_vip_url", "");
			intent.putExtra("url", url);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Scans every installed package (flags 0) for an exact "com.tencent.mobileqq" name, returning
	 * true on the first match and false when the list is null or has no match.
	 */
	public static boolean isQQInstall(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				if (pinfo.get(i).packageName.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void findViewById() {
		iv_vip_gift = (ImageView)findViewById("iv_vip_gift");
	}

	@Override
	protected void processLogic() {
		// Compared with "1".equals, so a missing or non-string value simply skips both requests.
		Object notify_open = SharedPreferenceUtil.getPreference(mContext, "recharge_notify_open", "");
		if ("1".equals(notify_open)) {
			Map<String, Object> params = new HashMap<String,Object>();
			params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "accessToken", ""));
			params.put("game_id", CSGameSDK.mGameParams.getGameId());
			params.put("notify_id", SharedPreferenceUtil.getPreference(getContext(), "recharge_notify_id", ""));

			// The reply to the mark-read call is ignored; any response starts the follow-up notify
			// request.
			CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), "https://api.sdkhost.example/user/setNotifyRead", params, null, new CSMasterHttpCallBack() {
				@Override
				public void onResponse(String response) {
					Map<String, Object> params = new HashMap<String,Object>();
					params.put("access_token", SharedPreferenceUtil.getPreference(mContext, "accessToken", ""));
					params.put("game_id", CSGameSDK.mGameParams.getGameId());
					CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, "https://api.sdkhost.example/user/notify", params, null, new CSMasterHttpCallBack() {
						@Override
						public void onResponse(String response) {
							UserNotifyResponse usernotifyresponse  = JSON.parseObject( response, UserNotifyResponse.class );
							if ( "1".equals(usernotifyresponse.getCode() ) ) {
								// The stored flag is replaced by the server's value; "0" also
								// removes the gift entry from the floating menu.
								SharedPreferenceUtil.savePreference(mContext, "recharge_notify_open", usernotifyresponse.getData().getRecharge_notify_open());
								if ("0".equals(usernotifyresponse.getData().getRecharge_notify_open())) {
									FloatMenuManager.getInstance().resetFloatMenuGift(); //去掉礼券入口
								}
								// 如果未读消息数为0并且没有礼券红点，点掉主菜单红点
								int notify_num = SharedPreferenceUtil.getPreference( mContext, "count_notity_unread", 0 );
								if ( notify_num <= 0 && "0".equals(usernotifyresponse.getData().getRecharge_notify_open()) ) {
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
	}

	@Override
	protected void setListener() {
		iv_vip_gift.setOnClickListener( this );
	}

	@Override
	protected void loadLayout() {
		setContentView( "cs_dialog_vip_gift" );
	}
}
