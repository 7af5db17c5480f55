/*
 * Provides one lazily created SDK object that a game uses to start up, show login or register
 * dialogs, open payment, report device activation and role entry, and forward lifecycle events to
 * the media SDK helpers. init must run first: it reads a channel from an APK entry, stores the
 * GameParams in the static mGameParams that checkInitSDK guards, and caches quit-dialog content in
 * shared preferences. Login state is the static isLogined, which doPay, loginCheck, logout and
 * getLastLoginAccount read and logout resets. When pay reporting is on, a main-thread Handler
 * polls the server a few times for paid orders, reports each order not yet seen to the media
 * helpers, and acknowledges every returned order back to the server.
 */
package com.cs.csgamesdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.db.UserDB;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.entity.Entrydata;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.HttpUtil;
import com.cs.csgamesdk.http.httplibrary.AsyncHttpResponseHandler;
import com.cs.csgamesdk.http.httplibrary.RequestParams;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.ReportOrder;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.work.DataCallback;
import com.cs.csgamesdk.http.work.JHttpClient;
import com.cs.csgamesdk.ui.AccountManagerFragment;
import com.cs.csgamesdk.ui.CSGameWebviewActivity;
import com.cs.csgamesdk.util.CSUpdateUtil;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.GDTSDKUtil;
import com.cs.csgamesdk.util.GismSDKUtil;
import com.cs.csgamesdk.util.L;
import com.cs.csgamesdk.util.MD5;
import com.cs.csgamesdk.util.OaIdUtils;
import com.cs.csgamesdk.util.RsaTool;
import com.cs.csgamesdk.util.SdkReportOrderUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.ToutiaoSDKUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.cs.csgamesdk.widget.AutoLoginDialog;
import com.cs.csgamesdk.widget.CSGameUpdateDialog;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.LoginDialog;
import com.cs.csgamesdk.widget.QuitDialog;
import com.cs.csgamesdk.widget.RegisterDialog;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CSGameSDK
{

	//日志标签
	private final static String TAG = "GameSDK:CSGameSDK";

	//私有静态实例，防止被引用，此处赋值为null，保证实例化的时候的懒汉性
	private static CSGameSDK mCSGameSDK = null;

	/**
	 * 检测订单的Handler监听
	 */
	public static Handler mainThreadHandler;

	/**
	 * 检测订单的计数器
	 */
	private static int mCheckOrderCountTag = 0;
	/**
	 * 检测订单的计时任务
	 */
	public static Runnable checkOrderRunnable;
	/**
	 * 游戏引擎参数类
	 */
	public static GameParams mGameParams;
	/**
	 * 用户是否登录
	 */
	public static boolean isLogined = false;
	/**
	 * 登录回调
	 */
	public static CSCallback<LoginResponse> loginResponseCSCallback;
	/**
	 * 支付回调（开放给游戏调用）
	 */
	public static CSCallback<String> payCallback;
	/**
	 * 渠道号
	 */
	String channel;
	/**
	 * 渠道标识符
	 */
	String channelEntryName;
	/**
	 * Kept so login can skip opening a second LoginDialog while the previous one is still showing.
	 */
	private LoginDialog loginDialog;
	public static final boolean switch_sdk = true;
	public static String userName;
	public interface LogoutListener
	{
		void onLogout();
	}
	public static LogoutListener listener;

	/**
	 * Epoch milliseconds of the last activation attempt that isTooQuick let through; it starts at
	 * 0, so the first attempt always passes.
	 */
	private long lastActiveTime = 0l; //激活数据上报时间记录，防止短时间内重复上报,至少三秒重复上报

	/**
	 * Private so that instances come only from defaultSDK.
	 */
	private CSGameSDK()
	{
	}

	/**
	 * The listener goes into a static field, so one listener is shared by all callers and a later
	 * registration replaces the earlier one.
	 */
	public void setOnLogoutListener(LogoutListener listener)
	{
		CSGameSDK.listener = listener;
	}

	/**
	 * 返回默认SDK
	 */
	public static CSGameSDK defaultSDK()
	{
		// 两次判断，防止并发操作的情况下，多次创建对象，让CSGameSDK存在
		if (mCSGameSDK == null)
		{
			synchronized (CSGameSDK.class)
			{ //加锁,防止并发的时候重复创建引擎
				// The second check inside the lock stops a thread that waited on the lock from
				// creating another instance after the first thread already made one.
				if (mCSGameSDK == null)
				{
					mCSGameSDK = new CSGameSDK();
				}
			}
		}
		return mCSGameSDK;
	}

	/**
	 * 登出
	 */
	public void logout(Context context, AccountManagerFragment.AccountManagerListener accountManagerListener)
	{
		// Order matters here: the caller's listener runs first, then the float menu is hidden, the
		// media helper's user id is cleared and the flag is reset before the broadcast goes out.
		if (isLogined)
		{
			if (accountManagerListener != null)
			{
				accountManagerListener.onLogoutListener();
			}
			FloatMenuManager.getInstance().hideFloatMenu();
				ToutiaoSDKUtil.setUserUniqueID(null);
			isLogined = false;
			// Any receiver registered for this action string is told of the logout; this class
			// holds no other way to notify those receivers.
			Intent intent = new Intent("com.cs.csgamesdk.logout");
			context.sendBroadcast(intent);
		}
		else
		{
			// When not logged in, nothing else happens and the listener is not called.
			Toast.makeText(context, "未登录", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 判断用户有无登录成功
	 *
	 * @param context  上下文
	 * @param callback 回调接口
	 */
	public void login(final Context context, final CSCallback<LoginResponse> callback)
	{
		    // The context must be an Activity, because it is cast for the update check, and init
		    // must have run, or only a toast is shown.
		    if(checkInitSDK(context)) {
                        onCheckUpdate((Activity) context, new UpdateCallback() {
                            @Override
                            public void hasUpdate(Boolean updateFound) {
                                Log.d(TAG, "login hasUpdate: " + updateFound);
                                // With a non-forced update the dialog's dismiss calls this again
                                // with false, so the login dialog opens once the update dialog
                                // closes; a forced update never opens it.
                                if (updateFound == false) {
                                    // A dismissed dialog is replaced by a new one; the callback is
                                    // also kept in the static loginResponseCSCallback, so a later
                                    // login call replaces the stored callback.
                                    if (loginDialog == null || !loginDialog.isShowing()) {
                                        loginResponseCSCallback = callback;
                                        loginDialog = new LoginDialog(context);
                                        loginDialog.setCallback(callback);
                                        loginDialog.show();
                                    }
                                }
                            }
                        });
                    }
	}

	/**
	 * 注册逻辑
	 *
	 * @param context  上下文
	 * @param callback 回调
	 */
	public void Register(final Context context, final CSCallback<LoginResponse> callback)
	{
		       if(checkInitSDK(context)) {
                             // The last account is read before the update check and captured by
                             // the callback, so the choice of dialog uses the account stored at
                             // call time.
                             Account lastLoginAccount = CommonUtil.getLastAccount("login4366"); //查询最后一个用户名和密码
                             onCheckUpdate((Activity) context, new UpdateCallback() {
                                  @Override
                                  public void hasUpdate(Boolean updateFound) {
                                       if (updateFound == false) {
                                           // No stored account, or one with an empty password,
                                           // opens registration; otherwise the auto-login dialog
                                           // is opened with that account.
                                           if (lastLoginAccount == null || TextUtils.isEmpty(lastLoginAccount.getPassword())) { //判断当前有无注册用户
                                               loginResponseCSCallback = callback;
                                               RegisterDialog register = new RegisterDialog(context);
                                               register.setCallback(callback);
                                               register.show();
                                           } else {
                                               AutoLoginDialog autoLogin = new AutoLoginDialog(context);
                                               autoLogin.setLastLoginAccount(lastLoginAccount);
                                               autoLogin.setCallback(callback);
                                               autoLogin.show();
                                           }

                                       }
                                  }
                             });
                         }
	}

	/***
	 * 支付接口逻辑
	 *
	 * @param context 上下文
	 * @param payinfo 支付信息
	 */
	public void doPay(Context context, CSGamePayInfo payinfo, CSCallback<String> callback)
	{
		/**判断用户是否登陆后才支付*/
		if (isLogined)
		{
			// mGameParams must already be set, because doPay does not call checkInitSDK; a later
			// doPay replaces the stored callback.
			payCallback = callback;
			// Order polling runs only when GameParams turns pay reporting on and at least one of
			// the three media helpers is enabled.
			if (mGameParams.isSdk_pay_report_open() && (ToutiaoSDKUtil.switch_sdk || GDTSDKUtil.OPEN || GismSDKUtil.OPEN))
			{
				// First start: check once now, then let the runnable repeat. checkReportOrder
				// raises mCheckOrderCountTag on each call. From 0, the immediate check makes it 1;
				// delayed runs check at 1 through 5, leaving it at 6, and the next run sees 6 > 5
				// and stops. That gives six checks, INTERVAL_MILLIS_CHECK_ORDER apart.
				if (mainThreadHandler == null)
				{
					mainThreadHandler = new Handler();
					checkReportOrder(context);
					checkOrderRunnable = new Runnable()
					{
						public void run()
						{
							if (mCheckOrderCountTag > 5)
							{
								mainThreadHandler.removeCallbacks(checkOrderRunnable);
							}
							else
							{
								checkReportOrder(context);
								mainThreadHandler.postDelayed(checkOrderRunnable, Constants.INTERVAL_MILLIS_CHECK_ORDER);
							}
						}
					};
					mainThreadHandler.postDelayed(checkOrderRunnable, Constants.INTERVAL_MILLIS_CHECK_ORDER);
				}
				else
				{
					// Polling has already stopped, so reset the counter and restart it with an
					// immediate check plus one delayed run of the existing runnable, which keeps
					// the context it was created with.
					if (mCheckOrderCountTag > 5)
					{
						mCheckOrderCountTag = 0;
						checkReportOrder(context);
						mainThreadHandler.postDelayed(checkOrderRunnable, Constants.INTERVAL_MILLIS_CHECK_ORDER);
					}
					else
					{
						// Polling is still running, so only the counter is reset; this grants a
						// fresh round of checks without posting a second runnable, which would
						// double the poll rate.
						mCheckOrderCountTag = 0;
					}
				}
			}
			// Payment itself happens in CSGameWebviewActivity; each pay field travels as an extra
			// under a fixed key, with the server name under "_server_name" and the role name under
			// "game_role".
			Intent intent = new Intent();
			intent.setClass(context, CSGameWebviewActivity.class);
			intent.putExtra("total_fee", payinfo.getTotal_fee());
			intent.putExtra("body", payinfo.getBody());
			intent.putExtra("user_id", payinfo.getUserId());
			intent.putExtra("username", payinfo.getUsername());
			intent.putExtra("server", payinfo.getServer());
			intent.putExtra("game", payinfo.getGame());
			intent.putExtra("gameID", payinfo.getGameID());
			intent.putExtra("extra_info", payinfo.getExtra_info());
			intent.putExtra("_server_name", payinfo.getServer_name());
			intent.putExtra("game_role", payinfo.getRoleName());
			Log.d(TAG, "doPay: " + payinfo.toString());
			context.startActivity(intent);
		}
		else
		{
			// payCallback is not called in this branch, so the game gets no result for a pay
			// attempt made while logged out.
			Toast.makeText(context, "尚未登录", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 游戏页面刷新后设置有无更多游戏
	 *
	 * @param context 上下文
	 */
	public void setMoreGame(Context context, boolean have)
	{
		// Stored as a boolean under the "moreGame" key; nothing in this class reads it back.
		SharedPreferenceUtil.savePreference(context, "moreGame", have);

	}

	/**
	 * 检查SDK是否初始化
	 *
	 * @param context 上下文
	 * @return true：表示初始化成功 false：表示初始化失败
	 */
	private boolean checkInitSDK(Context context)
	{

		// Initialization counts as done as soon as mGameParams is non-null; otherwise the user
		// sees a toast and the caller gets false.
		boolean initialized = true;
		if (mGameParams == null)
		{
			Log.e("error", "前先初始化");
			Toast.makeText(context, "请先初始化", Toast.LENGTH_LONG).show();
			initialized = false;
		}
		return initialized;
	}

	/**
	 * 应用初始化工作
	 * 游戏的引擎工作
	 *
	 * @param context 上下文
	 */
	public void init(final Context context, GameParams gameParams)
	{
		// The return value is ignored; getChannel's side effect of setting this.channel is what
		// the next lines test.
		this.getChannel(context);
		UserDB.initUserDaoDB(context);
		if (channel != null)
		{ //如果当前渠道不等待空的时候
			// A channel found in the APK overrides whatever referer the game passed in.
			gameParams.setReferer(channel);
			// The media helper is initialized here only when loadGradleConfig returns an empty
			// value; the fixed fallback channel is used when the APK holds no channel entry.
			if(TextUtils.isEmpty(DevicesUtil.loadGradleConfig(context))) {
				ToutiaoSDKUtil.initToutiao(context, gameParams.getReferer());
			}
		}
		else
		{
			if(TextUtils.isEmpty(DevicesUtil.loadGradleConfig(context))) {
				ToutiaoSDKUtil.initToutiao(context, "4366_test");// 渠道号初始化为默认值
			}
		}


		Log.e(TAG, "channel:" + gameParams.getReferer());
		// Assigned after the referer is set, so every later report that reads
		// mGameParams.getReferer() sends the APK channel when there is one.
		mGameParams = gameParams;
		if (gameParams.isSdk_pay_report_open() && (ToutiaoSDKUtil.switch_sdk || GDTSDKUtil.OPEN || GismSDKUtil.OPEN))
		{
			// This local shadows the static userName field; only the saved preference decides
			// whether polling starts, so a device that never saved a user name does not poll at
			// startup.
			String userName = SharedPreferenceUtil.getPreference(context, "userName", "");
			if (!TextUtils.isEmpty(userName))
			{
				SdkReportOrderUtil.clearExpireOrder(context);
				// Unlike doPay, this always makes a new Handler and does not reset
				// mCheckOrderCountTag before the first check.
				mainThreadHandler = new Handler();
				checkReportOrder(context);
				checkOrderRunnable = new Runnable()
				{
					public void run()
					{
						if (mCheckOrderCountTag > 5)
						{
							mainThreadHandler.removeCallbacks(checkOrderRunnable);
						}
						else
						{
							checkReportOrder(context);
							mainThreadHandler.postDelayed(checkOrderRunnable, Constants.INTERVAL_MILLIS_CHECK_ORDER);
						}
					}
				};
				mainThreadHandler.postDelayed(checkOrderRunnable, Constants.INTERVAL_MILLIS_CHECK_ORDER);
			}
		}


		//sdk初始化过程中需要添加从主控服务器拿退出内容
		Map<String, Object> map = new HashMap<>();

		// Fetches the exit-dialog image and link for this game; both are saved only when the
		// response code is "1" and the image is non-empty, so earlier cached values survive a
		// failed or empty reply.
		map.put("api_code", "QuitSdkConfig");
		map.put("game_id", mGameParams.getGameId());
		CS93GameSDKMasterAsyTask.newInstance().doPost(context, "https://mlapi.game-sdk.example/CustomApi/getItem", map, null, new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String responseString) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					if ("1".equals(jsonObject.optString("code"))) {
						if(!TextUtils.isEmpty(jsonObject.optJSONObject("data").optString("quit_image"))) {
							SharedPreferenceUtil.savePreference(context, "quit_image", jsonObject.optJSONObject("data").optString("quit_image"));
							SharedPreferenceUtil.savePreference(context, "quit_url", jsonObject.optJSONObject("data").optString("quit_url"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onCancel() {

			}
		});
	}

	/**
	 * 查看是否还有为上报的订单
	 */
	private void checkReportOrder(Context context)
	{
		// Every call counts toward the polling limit, including the immediate calls from init and
		// doPay.
		L.e(TAG, "checkReportOrder------------第" + mCheckOrderCountTag + "次");
		mCheckOrderCountTag++;
		HashMap<String, Object> map = new HashMap<>();
		String platform = "4366";
		// This timestamp is in milliseconds, unlike the ten-digit seconds used by the activation
		// and entry reports; the sign is MD5 of platform, timestamp and secret joined in that
		// order.
		String timestamp = System.currentTimeMillis() + "";
		String secret = "YOUR_ORDER_SIGN_SECRET";
		map.put("act", "orders");
		map.put("login_account", SharedPreferenceUtil.getPreference(context, "userName", ""));
		map.put("pay_game_id", mGameParams.getGameId());
		map.put("referer", SharedPreferenceUtil.getPreference(context, "referer", ""));

		map.put("platform", platform);
		map.put("timestamp", timestamp);
		map.put("sign", MD5.getMD5(platform + timestamp + secret));
		CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.SDK_ORDER_SEARCH, map, null, new CSMasterHttpCallBack(){
			@Override
			public void onResponse(String responseString) {
				List<ReportOrder> reportOrderList = new ArrayList<>();
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					if ("1".equals(jsonObject.optString("code"))) {
						// data.data_list is an object whose values are orders under arbitrary
						// keys; fastjson maps each value to a ReportOrder.
						Iterator<String> iterKeys = jsonObject.optJSONObject("data").optJSONObject("data_list").keys();
						while (iterKeys.hasNext()) {
							String key = iterKeys.next();
							ReportOrder reportOrder = JSON.parseObject(jsonObject.getJSONObject("data").getJSONObject("data_list").getJSONObject(key).toString(), ReportOrder.class);
							reportOrderList.add(reportOrder);
						}
						// Any exception while parsing or reporting lands in the outer catch and
						// drops the rest of the orders in that response; the next poll asks again.
						if (reportOrderList.size() > 0) {
							for(ReportOrder reportOrder : reportOrderList) {
								// Set the first time the server returns any paid order and never
								// cleared here.
								if(!SharedPreferenceUtil.contains(context, "is_pay_already")) {
									SharedPreferenceUtil.savePreference(context,"is_pay_already", "1");
								}
								// Orders already recorded locally by SdkReportOrderUtil are not
								// sent to the media helpers again, so repeated polls do not
								// double-count a payment.
								boolean isReportAlready = SdkReportOrderUtil.checkOrderId(context, reportOrder.getOrder_id());
								Log.d(TAG, "ready to report: " + isReportAlready);
								if(!isReportAlready) {
										Log.i(TAG, "媒体SDK付费上报");
									//媒体SDK付费上报
										ToutiaoSDKUtil.collectToutiaoPay(reportOrder.getProduct_name(), Integer.parseInt(reportOrder.getProduct_number()), reportOrder.getPay_way(), reportOrder.getPay_money());
										GDTSDKUtil.pay(reportOrder.getPay_money(), reportOrder.getProduct_name());
										GismSDKUtil.logPay(reportOrder.getPay_money());
										// Saved only after all three helpers were called, so an
										// exception before this line leaves the order unrecorded
										// and it is reported again on a later poll.
										SdkReportOrderUtil.saveOrderIdAndAmount(context, reportOrder.getOrder_id(), reportOrder.getPay_money());

								}

								// The acknowledgement is posted for every returned order, whether
								// it was just reported or had been reported before; its response
								// is ignored. This map and its locals shadow the outer ones.
								HashMap<String, Object> map = new HashMap<>();
								String platform = "4366";
								String timestamp = System.currentTimeMillis() + "";
								String secret = "YOUR_ORDER_SIGN_SECRET";
								map.put("act", "report");
								map.put("login_account", SharedPreferenceUtil.getPreference(context, "userName", ""));
								map.put("order_id", reportOrder.getOrder_id());
								map.put("platform", platform);
								map.put("timestamp", timestamp);
								map.put("referer", SharedPreferenceUtil.getPreference(context, "referer", ""));


								map.put("sign", MD5.getMD5(platform + timestamp + secret));
								CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.SDK_ORDER_REPORT, map, null, new CSMasterHttpCallBack() {
									@Override
									public void onResponse(String responseString) {

									}

									@Override
									public void onCancel() {

									}
								});
							}
						}
					}
				}catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onCancel()
			{

			}
		});
	}

	/**
	 * 根据安装包META-INF中的mtchannel文件解析渠道号
	 */
	public String getChannel(Context context)
	{
		// Finds the first APK entry whose name starts with "META-INF/mtchannel" and takes as the
		// channel everything after the first underscore.
		ZipFile zipfile = null;
		ApplicationInfo appinfo = context.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		try
		{
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements())
			{
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				if (entryName.startsWith("META-INF/mtchannel"))
				{
					// Kept in a field, so a later call that finds no entry still uses the name
					// found before.
					this.channelEntryName = entryName;
					break;
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// The zip is closed in finally so a failed scan does not leave the APK file open.
			if (zipfile != null)
			{
				try
				{
					zipfile.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		if (channelEntryName != null)
		{
			// Example: "META-INF/mtchannel_abc_1" splits into three parts; the substring starts
			// after the first part plus one, giving "abc_1", so later underscores are kept.
			String[] split = channelEntryName.split("_");
			if (split != null && split.length >= 2)
			{
				this.channel = channelEntryName.substring(split[0].length() + 1);
				L.e("渠道号", channel);
				return channelEntryName.substring(split[0].length() + 1);
			}
		}
		// With no matching entry, or no underscore in it, this returns "" and leaves channel as it
		// was, null on a first call, which is what init tests.
		return "";
	}

	/**
	 * 获取最后一个登陆的账号
	 */
	public Account getLastLoginAccount()
	{
		//如果已经登陆了，才可能会有最后一个登录的账号
		return isLogined ? (CommonUtil.getLastAccount("login4366")) : null;
	}

	/**
	 * 初始化sdk 接口 并进行数据上报
	 */
	public void dataActive(final Context context)
	{	    if(checkInitSDK(context)) {
                         // Activation waits for the OAID lookup to succeed and is skipped once
                         // "data_active" is true; that flag is saved only after a successful
                         // server reply, so a failed activation is retried on a later call.
                         OaIdUtils.initOAID(context, new CSOAIDCallBack() {
                              @Override
                              public void getOAIDSuccess(String oaid) {
                                   boolean isActive = SharedPreferenceUtil.getPreference(context, "data_active", false);
                                   if (!isActive) {
                                       active(context);
                                   }
                              }
                         });
                    }
	};

	/**
	 * 判断是否是快速上报，防止短时间内重复上报
	 *
	 * @return
	 */
	public boolean isTooQuick()
	{
		// Checking also consumes the window. Example: with lastActiveTime 0 the first call passes
		// and records now; a call 2000 ms later returns true and records nothing; a call 3000 ms
		// after the recorded time passes again.
		if (System.currentTimeMillis() - lastActiveTime >= 3000)
		{ //三秒才重复上报
			lastActiveTime = System.currentTimeMillis();
			return false;
		}
		return true;
	}

	/**
	 * @param context 主界面
	 */
	private void active(final Context context)
	{
		// The unique id arrives asynchronously and is used as the device id whenever the IMEI is
		// empty.
		UniqueIDUtil.getUniqueId(context, new CSCallback<String>()
		{
			@Override
			public void onSuccess(int code, String uniqueId)
			{
				Map<String, Object> params = new HashMap<String, Object>();
				// The first ten digits of the millisecond clock give the time in whole seconds.
				String time = (System.currentTimeMillis() + "").substring(0, 10);
				String referer = mGameParams.getReferer();
				String device_imei = DeviceManager.getInstance().getImei(context);
				if (TextUtils.isEmpty(device_imei))
					device_imei = uniqueId;
				String game = mGameParams.getGameId();// 游戏id
				params.put("do", "device_data");
				String key = "YOUR_DATA_SIGN_KEY";// 规定的秘钥
				params.put("time", time);
				// The same sign is built in enterdata and paydata: MD5 of key, game id, device id,
				// referer and time joined in that order, so the server can check these five
				// values.
				params.put("sign", MD5.getMD5(key + game + device_imei + referer + time));
				params.put("game", mGameParams.getGameId());
				params.put("platform", 3);
				params.put("device_imei", device_imei);
				params.put("device_oaid", OaIdUtils.getOAID());
				params.put("device_brand", DevicesUtil.getBrand());
				params.put("referer", referer);
				params.put("ad_param", mGameParams.getAd_param());
				params.put("device_model", DevicesUtil.getPhoneModel());
				params.put("device_resolution", DevicesUtil.getDisplay(context));
				params.put("device_os", DevicesUtil.getSysVersion());
				params.put("device_carrier", DevicesUtil.getCarrierType(context));
				params.put("device_network", DevicesUtil.buildNetworkState(context));

				// All fields are joined into one parameter string and RSA-encrypted into the
				// single "data" field, sent with a separate millisecond timestamp.
				String paramStr = HttpUtil.prepareParam(params);

				Map<String, Object> data = new HashMap<String, Object>();
				data.put("data", RsaTool.encrypt(paramStr));
				data.put("timestamp", System.currentTimeMillis() + "");

				// The throttle runs after the payload is built, so a call rejected here has done
				// all the work but sends nothing.
				if (isTooQuick())
				{ //如果上报的速度过快就不上报
					Log.w(TAG, "重复上报激活，不算数！！！");
					return;
				}
				// An activation is skipped only when the "csmasterSDK" preferences hold false for
				// "needActivation".
				if (!needActive(context, "csmasterSDK", "needActivation"))
				{
					Log.w(TAG, "has active in master");
					return;
				}
				CS93GameSDKMasterAsyTask.newInstance().doPost(context, "https://mlapi.game-sdk.example/report/deviceActive", data, null, new CSMasterHttpCallBack()
				{
					@Override
					public void onResponse(String responseString)
					{
						// Only code "1" sets "data_active"; any other code leaves it false so
						// dataActive will try again.
						Response response = JSON.parseObject(responseString, Response.class);
						if (response.getCode().equals("1"))
						{
							Log.e(TAG, "激活游戏成功");
							SharedPreferenceUtil.savePreference(context, "data_active", true);
						}
					}

					@Override
					public void onCancel()
					{
						Log.e(TAG, "激活游戏失败");
					}
				});
			}

			@Override
			public void onFailure()
			{
				Log.e(TAG, "设备激活失败");
			}
		});
	}

	private boolean needActive(Context context, String fileName, String key)
	{
		// Defaults to true, so activation goes ahead unless false has been stored under this key.
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, true);
	}

	/**
	 * 数据进入上报
	 *
	 * @param context 主界面
	 * @param entrydata 游戏角色信息
	 */
	public void enterdata(Context context, Entrydata entrydata)
	{	    if(checkInitSDK(context)) {
                         // The service id is stored in the shared GameParams, so paydata also
                         // sends it as "_server".
                         mGameParams.setDeveloperServer(entrydata.getServiceId());
                         Map<String, Object> params = new HashMap<>();
                         String time = (System.currentTimeMillis() + "").substring(0, 10);
                         String referer = mGameParams.getReferer();
                         String device_imei = DeviceManager.getInstance().getImei(context);
                         // Unlike active, this uses the synchronous unique-id overload as the IMEI
                         // fallback.
                         if (TextUtils.isEmpty(device_imei))
                              device_imei = UniqueIDUtil.getUniqueId(context);
                         String game = mGameParams.getGameId();
                         params.put("do", "enter_data");
                         params.put("username", entrydata.getUsername());
                         String key = "YOUR_DATA_SIGN_KEY";
                         params.put("time", time);
                         params.put("sign", MD5.getMD5(key + game + device_imei + referer + time));
                         params.put("game", mGameParams.getGameId());
                         params.put("platform", 3);
                         params.put("device_imei", device_imei);
                         params.put("device_oaid", OaIdUtils.getOAID());
                         params.put("referer", referer);
                         params.put("_server", mGameParams.getDeveloperServer());
                         params.put("ad_param", mGameParams.getAd_param());
                         params.put("device_model", DevicesUtil.getPhoneModel());
                         params.put("device_resolution", DevicesUtil.getDisplay(context));
                         params.put("device_os", DevicesUtil.getSysVersion());
                         params.put("device_carrier", DevicesUtil.getCarrierType(context));
                         params.put("device_network", DevicesUtil.buildNetworkState(context));

                         // Same signed fields as activation, but sent unencrypted, without the
                         // device brand and with the username and server added; success saves
                         // "enter_data" as true.
                         CS93GameSDKMasterAsyTask.newInstance().doPost(context, "https://mlapi.game-sdk.example/report/enterGame", params, null, new CSMasterHttpCallBack() {
                              @Override
                              public void onResponse(String responseString) {
                                   Response response = JSON.parseObject(responseString, Response.class);
                                   if (response.getCode().equals("1")) {
                                       SharedPreferenceUtil.savePreference(context, "enter_data", true);
                                   }
                              }

                              @Override
                              public void onCancel() {

                              }
                         });
                    }
	}

	/**
	 * 验证sessionid是否有效
	 *
	 * @param context   主界面
	 * @param sessionId sessionId值
	 * @param callback  回调
	 */
	public void loginCheck(Context context, String sessionId, final CSCallback<String> callback)
	{
		// The session is checked only while logged in; otherwise a toast is shown and the callback
		// is never called.
		if (isLogined)
		{
			RequestParams params = new RequestParams();
			try
			{
				// If UTF-8 encoding were to throw, the session id would simply be left out of the
				// request.
				params.put("session_id", URLEncoder.encode(sessionId, "UTF-8"));
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			JHttpClient.get(context, Constant.LOGIN_CHECK, params, String.class, new DataCallback<String>()
			{
				@Override
				public void onStart()
				{

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String result)
				{
					if (statusCode == HttpURLConnection.HTTP_OK)
					{
						try
						{
							// A missing LOGIN_ACCOUNT still counts as success, because optString
							// returns an empty string; only unparsable JSON turns into a failure.
							JSONObject jsonObject = new JSONObject(result);
							String account = jsonObject.optString("LOGIN_ACCOUNT");
							if (callback != null)
							{
								callback.onSuccess(statusCode, account);
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
							if (callback != null)
							{
								callback.onFailure();
							}
						}
					}
					else
					{
						// Any status other than HTTP 200 counts as failure even though the client
						// reported success.
						if (callback != null)
						{
							callback.onFailure();
						}
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String result, Exception e)
				{
					if (callback != null)
					{
						callback.onFailure();
					}
				}

				@Override
				public void onFinish()
				{

				}
			});
		}
		else
		{
			Toast.makeText(context, "未登录", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 登入检测更新
	 *
	 * @param activity
	 */
	private void onCheckUpdate(final Activity activity, final UpdateCallback callback)
	{
		// An update exists when the check returns non-null data, which is passed to the dialog as
		// the file URL.
		CSUpdateUtil.checkUpdate(activity, mGameParams.getGameId(), new CSCallback<String>()
		{
			@Override
			public void onSuccess(int status, String data)
			{
				if (data != null)
				{
					CSGameUpdateDialog dialog = new CSGameUpdateDialog(activity);
					dialog.setStatus(status);
					dialog.setFileUrl(data);
					dialog.show();
					// Without a dismiss listener a forced update never reports false, so callers
					// such as login stay blocked while it is required.
					if (status != CSGameUpdateDialog.STATUS_FORCED)
					{
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
						{
							@Override
							public void onDismiss(DialogInterface d)
							{
								callback.hasUpdate(false);
							}
						});
					}
					// Reported right after showing the dialog; for a non-forced update the caller
					// gets true now and false later when the dialog closes.
					callback.hasUpdate(true);
				}
				else
				{
					// With no update, any previously downloaded APK whose path was saved under
					// "updataFile" is deleted.
					String path = SharedPreferenceUtil.getPreference(activity, "updataFile", "");
					File apk = new File(path);
					if (apk.exists())
						apk.delete();
					callback.hasUpdate(false);
				}
			}

			@Override
			public void onFailure()
			{
				// A failed check counts as no update, so network errors do not block login or
				// registration.
				callback.hasUpdate(false);
			}
		});
	}

	/**
	 * 将游戏玩家的支付信息返回sdk服务器
	 *
	 * @param entrydata  角色信息
	 * @param pay_time   支付时间
	 * @param order_id   订单id
	 * @param pay_way    支付方式
	 * @param pay_money  支付额
	 * @param game_coin  虚拟币
	 * @param pay_ip     支付ip
	 * @param context    主界面
	 */
	private void paydata(final Context context, Entrydata entrydata, String pay_time, String order_id, String pay_way, String pay_money, String game_coin, String pay_ip)
	{
		// mGameParams must already be set, since it is read right away; the sign uses the same
		// formula as active and enterdata, but the IMEI has no fallback.
		RequestParams params = new RequestParams();
		String time = (System.currentTimeMillis() + "").substring(0, 10);
		String referer = mGameParams.getReferer();
		String device_imei = DeviceManager.getInstance().getImei(context);
		String game = mGameParams.getGameId();
		params.put("do", "payment");
		params.put("username", entrydata.getUsername());
		params.put("time", time);
		String key = "YOUR_DATA_SIGN_KEY";
		params.put("sign", MD5.getMD5(key + game + device_imei + referer + time));
		params.put("device_imei", device_imei);
		params.put("device_oaid", OaIdUtils.getOAID());
		params.put("referer", referer);
		params.put("pay_time", pay_time);
		params.put("order_id", order_id);
		params.put("pay_way", pay_way);
		params.put("pay_money", pay_money);
		params.put("game_coin", game_coin);
		params.put("game", mGameParams.getGameId());
		if (mGameParams != null)
		{
			params.put("_server", mGameParams.getDeveloperServer() == null ? "" : mGameParams.getDeveloperServer());
			// This second put replaces the earlier "referer" value, sending an empty string
			// instead of null.
			params.put("referer", mGameParams.getReferer() == null ? "" : mGameParams.getReferer());
		}
		params.put("pay_ip", pay_ip);
		// The request is sent and its response is ignored either way.
		JHttpClient.get(Constant.PAY_DATA, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
			}
		});
	}

	/**
	 * 切换到游戏界面后调用该方法
	 */
	public void onResume(Context context)
	{
			// Forwards the resume event to the three media SDK helpers; it needs no login or init
			// check.
			GDTSDKUtil.logStartApp(context);
			GismSDKUtil.onLaunchApp();
			ToutiaoSDKUtil.onResume(context);
	}

	/**
	 * 切出游戏后调用该方法
	 */
	public void onPause(Context context)
	{
			// Only one of the helpers is told about the pause.
			ToutiaoSDKUtil.onPause(context);
	}

	/**
	 * 当前activity销毁后调用该方 法
	 */
	public void onDestroy(final Context context)
	{
			// Clears the helper's user id and hides the float menu, the same cleanup logout does,
			// but without resetting isLogined or sending the broadcast.
			ToutiaoSDKUtil.setUserUniqueID(null);
			FloatMenuManager.getInstance().hideFloatMenu();
	}

	/**
	 * 调起退出窗口
	 */
	public void quit(final Context context, CSCallback<String> callback)
	{
	         // Uses the image and link that init cached; if that request has not succeeded, the
	         // dialog gets empty strings.
	         QuitDialog quitDialog = new QuitDialog(context, SharedPreferenceUtil.getPreference(context, "quit_image", ""),
                         SharedPreferenceUtil.getPreference(context, "quit_url", ""));
                 quitDialog.setCallback(callback);
                 quitDialog.show();
	}

	/**
	 * @return 返回值
	 */
	public String getSDKVersion()
	{
		// Always returns an empty string.
		return "";
	}


}
