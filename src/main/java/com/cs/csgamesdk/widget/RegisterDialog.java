/*
 * Shows a sign-up dialog that fills in a random numeric username and a six-digit password, then
 * submits them, possibly edited by the user, to the register endpoint. On a register tap the name
 * goes through a fixed chain of literal substring replacements, is written back into the field, is
 * checked by CommonUtil.checkFormat, and is sent with device, channel and game fields as an
 * RSA-encrypted form string. On success it reports the event to the ad SDKs, saves the account,
 * screenshots the dialog and reopens LoginDialog for auto-login. On failure it shows the server
 * message and regenerates the credentials. autoRegUsername, set by processLogic, lets register
 * tell a generated name from a typed one.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.HttpUtil;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.Constants;
import com.cs.csgamesdk.sdk.StatisticsManager;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.GDTSDKUtil;
import com.cs.csgamesdk.util.GismSDKUtil;
import com.cs.csgamesdk.util.OaIdUtils;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.RsaTool;
import com.cs.csgamesdk.util.ScreenUtils;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.ToutiaoSDKUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class RegisterDialog extends BaseDialog {

	/**
	 * Log tag shared by every Log call in this dialog.
	 */
	private static final String TAG = "GameSDK:RegisterDialog";
	private EditText mEtUserName;
	private EditText mEtPassword;
	private Button mBtnRegister;
	private TextView mTxtAgreeJQProtocol;
	private TextView mTxtBackLogin;
	private TextView mTxtJQProtocol;
	private Context mContext = null;

	private CheckBox mCbxJQProtocol;

	/**
	 * Account from the last successful registration, handed to LoginDialog so it can log in with
	 * it.
	 */
	private Account mLastRegisterAccount;

	private Button mBtnMobileRegister;
	/**
	 * Last generated username and password as strings, refreshed on each processLogic run.
	 */
	private String autoRegUsername;
	private String autoRegPass;

	/**
	 * Game parameters copied from CSGameSDK in processLogic; null until that runs, and register
	 * then omits referer and game_id.
	 */
	private GameParams mGameParams;

	public RegisterDialog(Context context) {
		super(context, 0.9F);
		mContext = context;
	}
	/**
	 * Matches zero or more ASCII digits against the whole string, so "" returns true and "12a"
	 * returns false; a null argument throws from Pattern.matcher.
	 */
	public static boolean isNumeric(String str){
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	/**
	 * Passed on to every LoginDialog this dialog opens; also gets onFailure when the back key is
	 * pressed.
	 */
	private CSCallback<LoginResponse> mCallback;

	public void setCallback(CSCallback<LoginResponse> callback) {
		this.mCallback = callback;
	}

	@Override
	public void onClick(View v) {
		// View ids come from resource names looked up on each click, so each branch depends on
		// those names existing in the loaded layout.
		if (v.getId() == ResourceUtil.getId(getContext(), "btn_register_register")) {
			register();
		}
		else if (v.getId() == ResourceUtil.getId(getContext(),
				"txt_register_agree_jq_protocol")) {
			agreeJQProtocol();
		}
		else if (v.getId() == ResourceUtil.getId(getContext(), "txt_register_back_login")) {
			backLogin(false, null);
		}
		else if (v.getId() == ResourceUtil.getId(getContext(), "txt_register_jq_protocol")) {
			showNoticeDialog();
		}
		else if (v.getId() == ResourceUtil.getId(getContext(), "btn_mobile_register")) {
			// Closes this dialog before showing the phone-number login, so only one of the two is
			// on screen.
			dismiss();

			CSMobileLogin mobilelogin = new CSMobileLogin(getContext());
			mobilelogin.show();
		}
	}



	private void showNoticeDialog() {
		// 查看用户协议
		Intent intent = new Intent();
		intent.setClass(getContext(), Agreement.class);
		getContext().startActivity(intent);
	}

	/**
	 * Opens a LoginDialog in place of this one. isLogin turns on its auto-login, and account is
	 * the account to fill in, null when the user just goes back. The "registered" flag defaults to
	 * true when it has never been stored.
	 */
	private void backLogin(boolean isLogin, Account account) {
		// Read before dismiss() so mContext is still the dialog's context.
		Boolean isRegistered = SharedPreferenceUtil.getPreference( mContext, "registered", true );
		dismiss();
		LoginDialog dlg = new LoginDialog(getContext());
		dlg.setIsAutoLogin(isLogin);
		dlg.setCallback(mCallback);
		dlg.setIsRegister(isRegistered);
		dlg.setLastLoginAccount(account);
		dlg.show();
	}

	private void agreeJQProtocol() {
		mCbxJQProtocol.setChecked(!mCbxJQProtocol.isChecked());
	}

	/**
	 * The agreement box is forced on, so registration goes ahead whatever its earlier state.
	 */
	private void register() {
		mCbxJQProtocol.setChecked(true);
		final String userName = mEtUserName.getText().toString().trim();
		// Each replace is case-sensitive and literal and works on the result of the one before, so
		// an early match can change what later patterns see. The masks are not always as long as
		// the text they hide, e.g. "Admin" becomes "****", so the name can change length before
		// validation.
		String userNamewen = userName.replace("fuck", "****");
		userNamewen = userNamewen.replace("AIDS", "****");
		userNamewen =userNamewen.replace("aids", "****");
		userNamewen =userNamewen.replace("Aids", "****");
		userNamewen =userNamewen.replace("DICK", "****");
		userNamewen =userNamewen.replace("dick", "****");
		userNamewen =userNamewen.replace("Dick", "****");
		userNamewen =userNamewen.replace("penis", "****");
		userNamewen =userNamewen.replace("sex", "***");
		userNamewen =userNamewen.replace("SM", "**");
		userNamewen =userNamewen.replace("urban", "*****");
		userNamewen =userNamewen.replace("cao", "***");
		userNamewen =userNamewen.replace("TMD", "***");
		userNamewen =userNamewen.replace("urban-rivals", "****");
		userNamewen =userNamewen.replace("rivals", "****");
		userNamewen =userNamewen.replace("UR", "**");
		userNamewen =userNamewen.replace("ur", "**");
		userNamewen =userNamewen.replace("bt", "**");
		userNamewen =userNamewen.replace("butthead", "****");
		userNamewen =userNamewen.replace("butthole", "****");
		userNamewen =userNamewen.replace("cctv", "****");
		userNamewen =userNamewen.replace("CCTV", "****");
		userNamewen =userNamewen.replace("@sshole", "****");
		userNamewen =userNamewen.replace("a$$hole", "****");
		userNamewen =userNamewen.replace("a$shole", "****");
		userNamewen =userNamewen.replace("Admin", "****");
		userNamewen =userNamewen.replace("as$hole", "****");
		userNamewen =userNamewen.replace("ASS", "**");
		userNamewen =userNamewen.replace("asshole", "****");
		userNamewen =userNamewen.replace("bastard", "****");
		userNamewen =userNamewen.replace("bbscity", "****");
		userNamewen =userNamewen.replace("beijingspring", "****");
		userNamewen =userNamewen.replace("bignews", "****");
		userNamewen =userNamewen.replace("bitch", "****");
		userNamewen =userNamewen.replace("Bitch", "****");
		userNamewen =userNamewen.replace("bjzc", "****");
		userNamewen =userNamewen.replace("boxun", "****");
		userNamewen =userNamewen.replace("chengmingmag", "****");
		userNamewen =userNamewen.replace("chinesenewsweek", "****");
		userNamewen =userNamewen.replace("cunt", "****");
		userNamewen =userNamewen.replace("dajiyuan", "****");
		userNamewen =userNamewen.replace("damm", "****");
		userNamewen =userNamewen.replace("damn", "****");
		userNamewen =userNamewen.replace("dick", "****");
		userNamewen =userNamewen.replace("Dick", "****");
		userNamewen =userNamewen.replace("DICK", "****");
		userNamewen =userNamewen.replace("epochtimes", "****");
		userNamewen =userNamewen.replace("F.L.G", "***");
		userNamewen =userNamewen.replace("falun", "****");
		userNamewen =userNamewen.replace("fawanghuihui", "****");
		userNamewen =userNamewen.replace("fgmtv", "****");
		userNamewen =userNamewen.replace("flg", "***");
		userNamewen =userNamewen.replace("FLG", "***");
		userNamewen =userNamewen.replace("fofg", "****");
		userNamewen =userNamewen.replace("fosaon", "****");
		userNamewen =userNamewen.replace("fu(", "***");
		userNamewen =userNamewen.replace("fuc", "***");
		userNamewen =userNamewen.replace("Fuck", "****");
		userNamewen =userNamewen.replace("FUCK", "****");
		userNamewen =userNamewen.replace("FUCKYOU", "****");
		userNamewen =userNamewen.replace("fuckyou", "****");
		userNamewen =userNamewen.replace("fuk", "***");
		userNamewen =userNamewen.replace(",fv(", "**");
		userNamewen =userNamewen.replace("fvc", "***");
		userNamewen =userNamewen.replace("gamemaster", "****");
		userNamewen =userNamewen.replace("GAMEMASTER", "****");
		userNamewen =userNamewen.replace("gameMASTER", "****");
		userNamewen =userNamewen.replace("GAMEmaster", "****");
		userNamewen =userNamewen.replace("ＧＡＭＥ　ｍａｓｔｅｒ", "****");
		userNamewen =userNamewen.replace("ｇａｍｅ　ＭＡＳＴＥＲ", "****");
		userNamewen =userNamewen.replace("ＧＡＭＥ　ＭＡＳＴＥＲ", "****");
		userNamewen =userNamewen.replace("ｇａｍｅ　ｍａｓｔｅｒ", "****");
		userNamewen =userNamewen.replace("GameMaste", "****");
		userNamewen =userNamewen.replace("GameMaster", "****");
		userNamewen =userNamewen.replace("GAMEMASTER", "****");
		userNamewen =userNamewen.replace("gc365", "****");
		userNamewen =userNamewen.replace("globalrescue", "****");
		userNamewen =userNamewen.replace("Gm", "**");
		userNamewen =userNamewen.replace("gM", "**");
		userNamewen =userNamewen.replace("gm", "**");
		userNamewen =userNamewen.replace("minghui", "****");
		userNamewen =userNamewen.replace("mingpaonews", "****");
		userNamewen =userNamewen.replace("minhui", "****");
		userNamewen =userNamewen.replace("NMD", "**");
		userNamewen =userNamewen.replace("NND", "***");
		userNamewen =userNamewen.replace("nnd", "***");
		userNamewen =userNamewen.replace("on9", "***");
		userNamewen =userNamewen.replace("ON9", "***");
		userNamewen =userNamewen.replace("orgasmus", "****");
		userNamewen =userNamewen.replace("T.M.D", "****");
		userNamewen =userNamewen.replace("JB", "**");
		userNamewen =userNamewen.replace("jb", "**");
		userNamewen =userNamewen.replace("peacehall", "****");
		userNamewen =userNamewen.replace("penis", "****");
		userNamewen =userNamewen.replace("phuc", "****");
		userNamewen =userNamewen.replace("piss", "****");
		userNamewen =userNamewen.replace("PUSSY", "****");
		userNamewen =userNamewen.replace("pussy", "****");
		userNamewen =userNamewen.replace("renminbao", "****");
		userNamewen =userNamewen.replace("ri", "**");
		userNamewen =userNamewen.replace("SB", "**");
		userNamewen =userNamewen.replace("sb", "**");
		userNamewen =userNamewen.replace("screw", "****");
		userNamewen =userNamewen.replace("secretchina", "****");
		userNamewen =userNamewen.replace("sega", "****");
		userNamewen =userNamewen.replace("sex", "****");
		userNamewen =userNamewen.replace("sf", "****");
		userNamewen =userNamewen.replace("sh!t", "****");
		userNamewen =userNamewen.replace("shengda", "****");
		userNamewen =userNamewen.replace("SHIT", "****");
		userNamewen =userNamewen.replace("shit", "****");
		userNamewen =userNamewen.replace("shyt", "****");
		userNamewen =userNamewen.replace("SM", "**");
		userNamewen =userNamewen.replace("snatch", "****");
		userNamewen =userNamewen.replace("soundofhope", "****");
		userNamewen =userNamewen.replace("SUCK", "****");
		userNamewen =userNamewen.replace("suck", "****");
		userNamewen =userNamewen.replace("Suck", "****");
		userNamewen =userNamewen.replace("TMD", "****");
		userNamewen =userNamewen.replace("tmd", "***");
		userNamewen =userNamewen.replace("TNND", "****");
		userNamewen =userNamewen.replace("tnnd", "****");
		userNamewen =userNamewen.replace("WG", "**");
		userNamewen =userNamewen.replace("wg", "**");
		userNamewen =userNamewen.replace("WG", "**");
		userNamewen =userNamewen.replace("Wg", "**");
		userNamewen =userNamewen.replace("wG", "**");
		userNamewen =userNamewen.replace("wg", "**");
		userNamewen =userNamewen.replace("xinguangming", "****");
		userNamewen =userNamewen.replace("xinsheng", "****");
		userNamewen =userNamewen.replace("yuanming", "****");
		userNamewen =userNamewen.replace("zhengjian", "****");
		userNamewen =userNamewen.replace("zhengqing", "****");
		userNamewen =userNamewen.replace("zhengwunet", "****");
		userNamewen =userNamewen.replace("zhongguohun", "****");
		userNamewen =userNamewen.replace("j8", "**");
		userNamewen =userNamewen.replace("NPC", "***");
		// Logs the masked name that will be submitted.
		Log.d(TAG, "register: " + userNamewen);
		// Writes the masked name back so the field shows exactly what is sent.
		mEtUserName.setText(userNamewen);
		final String password = mEtPassword.getText().toString().trim();
		// When no IMEI can be read, a generated unique id is sent as device_imei instead.
		String imei = DeviceManager.getInstance().getImei(getContext());
		if (TextUtils.isEmpty(imei)) {
			imei = UniqueIDUtil.getUniqueId(getContext());
		}
		String deviceModel = android.os.Build.MODEL;
		String deviceOs = "Android " + Build.VERSION.RELEASE;
		String deviceNetwork = NetWorkUtil.getNetworkType(getContext());
		// 渠道参数
		final String referer_param = StatisticsManager.getReferer(getContext());
		// 广告平台
		String ad_param = StatisticsManager.getAdParam(getContext());
		// Validation runs on the masked name, not the raw input; if it fails, no request is sent.
		boolean validate = CommonUtil.checkFormat(getContext(), userNamewen, password);
		if (validate) {
			// 保存与自动登录用的是服务器注册的名字
			final String regUserName = userNamewen;
			Map<String, Object> params = new HashMap<>();
			params.put("username", userNamewen);
			params.put("password", password);
			params.put("reg_type", "2");
			params.put("device_imei", imei);
			params.put("device_oaid", OaIdUtils.getOAID());
			params.put("platform", "android");
			params.put("device_os", deviceOs);
			params.put("device_brand", DevicesUtil.getBrand());
			params.put("device_model", deviceModel);
			params.put("device_network", deviceNetwork);
			params.put("referer_param", referer_param);
			params.put("ad_param", ad_param);
			params.put("sdk_version", Constants.getSDKVersionName(getContext()));

			// Generated names are all digits, and none of the replacement patterns is all digits,
			// so they pass the chain unchanged. For example, "482915307" from processLogic still
			// equals autoRegUsername and sends mode 1. Any edit by the user sends 0.
			if (userNamewen.equals(autoRegUsername)) { // 自动注册上送1
				params.put("reg_client_mode", 1);
			}else {
				params.put("reg_client_mode", 0);
			}


			if (mGameParams != null) {
				// Null referer or game id is sent as an empty string rather than left out.
				params.put("referer", mGameParams.getReferer() == null ? "" : mGameParams.getReferer());
				params.put("game_id", mGameParams.getGameId() == null ? "" : mGameParams.getGameId());
			}

			// All fields are joined into one parameter string and encrypted into the single "data"
			// field. Only the epoch-millisecond timestamp travels beside it in plain form.
			String prepareParam = HttpUtil.prepareParam(params);
			Map<String, Object> paramsNew = new HashMap<>();
			paramsNew.put("data",RsaTool.encrypt(prepareParam));
			paramsNew.put("timestamp", System.currentTimeMillis()+"");
			Log.d(TAG, "register: params -----> " + paramsNew.toString());
			// Posts with a progress text shown; onCancel does nothing, so a cancelled request
			// leaves the dialog as it is.
			CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), "https://api.sdkhost.example/user/register", paramsNew,
					"正在注册...", new CSMasterHttpCallBack() {
				@Override
				public void onResponse(String response) {
					Log.i(TAG, "register onResponse: " + response);

					Response resp = JSON.parseObject( response, Response.class );
					// Response code "1" means success; any other code goes to the failure branch.
					if ( resp.getCode().equals("1") ) {
						// 今日头条注册事件上报
						ToutiaoSDKUtil.collectToutiaoRegister(regUserName);
						// 广点通注册事件上报
						GDTSDKUtil.logRegister(getContext());
						// gismsdk注册事件上报
						GismSDKUtil.logRegister("mobile");

						// Saves the account under the masked name and the trimmed password.
						mLastRegisterAccount = new Account(regUserName, password);
						CommonUtil.saveAccount( mLastRegisterAccount, "register4366" );
						// The dialog is captured while it still shows the credentials, and the
						// toast then tells the user they were saved to the photo album. backLogin
						// dismisses it only after that.
						ScreenUtils.screenShot(mContext,RegisterDialog.this);
						Toast.makeText( mContext, "账号密码已保存至个人相册，请妥善保管", Toast.LENGTH_LONG ).show();
						backLogin(true, mLastRegisterAccount);
					}
					else {
						if( !TextUtils.isEmpty( resp.getMsg() ) )
							Toast.makeText( mContext, resp.getMsg(), Toast.LENGTH_LONG ).show();
						// Regenerates a fresh random username and password, overwriting what the
						// user typed and resetting autoRegUsername.
						processLogic();
					}
				}

				@Override
				public void onCancel() {

				}


			});
		}
	}



	@Override
	protected void findViewById() {
		// Binds the widgets by resource name; processLogic and setListener use these fields, so
		// this binding has to happen first.
		mEtUserName = ( EditText )findViewById("et_register_username");
		mEtPassword = ( EditText )findViewById("et_register_password");
		mBtnRegister = ( Button )findViewById("btn_register_register");
		mTxtAgreeJQProtocol = ( TextView )findViewById("txt_register_agree_jq_protocol");
		mTxtBackLogin = ( TextView )findViewById("txt_register_back_login");
		mTxtJQProtocol = ( TextView )findViewById("txt_register_jq_protocol");
		mCbxJQProtocol = ( CheckBox )findViewById("cbx_register_jq_procotol");

		mBtnMobileRegister = ( Button )findViewById("btn_mobile_register");

		// The agreement box starts checked.
		mCbxJQProtocol.setChecked(true);

	}

	@Override
	protected void processLogic() {
		// Reads the SDK-wide game parameters each time this runs.
		mGameParams = CSGameSDK.mGameParams;

		// Math.random() is in [0, 1), so the name ranges from 0 to 999999999 and can be shorter
		// than nine digits. For example, 0.000012 gives 12000.
		int random = (int) ((Math.random() *1000000000));
		mEtUserName.setText( ""+ random );

		// 六位随机密码 100000~999999
		int random_pass = new SecureRandom().nextInt(900000) + 100000;
		mEtPassword.setText( ""+ random_pass );
		// Stored in the same string form as the fields so register can compare the submitted name
		// with it.
		autoRegUsername = random+"";
		autoRegPass = random_pass+"";

	}

	@Override
	protected void setListener() {
		mBtnRegister.setOnClickListener(this);
		mTxtAgreeJQProtocol.setOnClickListener(this);
		mTxtBackLogin.setOnClickListener(this);
		mTxtJQProtocol.setOnClickListener(this);

		mBtnMobileRegister.setOnClickListener(this);

	}

	@Override
	protected void loadLayout() {
		setContentView("cs_dialog_register");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key reports failure to the caller and is still passed to the base handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mCallback != null) {
				mCallback.onFailure();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
