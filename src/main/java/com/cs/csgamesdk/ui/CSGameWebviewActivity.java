/*
 * Builds a payment page URL from the order extras in the launching Intent and a JSON blob of
 * device identifiers, then shows it in a JavaScript-enabled WebView that exposes a CSJSImpl bridge
 * as "CSImpl". Every navigation the page makes is intercepted. Wallet and QQ schemes are handed to
 * external apps, http(s) links are reloaded over https with a fixed Referer, and a last_server.php
 * link closes the screen. Launching WeChat sets isCreateorder, so the next onResume closes the
 * activity. Results returned through onActivityResult go to CSGameSDK.payCallback, and miniAppPay
 * is a separate path that posts the order to Constant.JQ_YIBAO_PAY and passes the reply to
 * PayPlugin.
 */
package com.cs.csgamesdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamesdk.http.httplibrary.RequestParams;
import com.cs.csgamesdk.http.progress.DefaultHttpProgress;
import com.cs.csgamesdk.http.work.JHttpClient;
import com.cs.csgamesdk.http.work.ProgressDataCallback;
import com.cs.csgamesdk.js.CSJSImpl;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.HttpUtils;
import com.cs.csgamesdk.util.OaIdUtils;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.ToutiaoSDKUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.bean.RequestMsg;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面
 * 
 */
public class CSGameWebviewActivity extends Activity {

	public static final String TAG = "GameSDK:WebviewPay";
	private WebView contentWebView;
	private String web_url;
	private TextView cancel;
	private CSJSImpl jsImpl;
	/**
	 * Order fields copied from the Intent extras in initData; miniAppPay reuses them, so it relies
	 * on initData having run first.
	 */
	private String user_id, username, amount, gameId, zoneId, _server_name,
			roleName, extraData, gameAlias;
	/**
	 * Set only after the WeChat pay Intent has started; onResume then finishes the activity once
	 * the user comes back.
	 */
	private boolean isCreateorder = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// initData fills web_url and initView assigns contentWebView, so both must run before
		// loadUrl and setWebViewClient below, which would otherwise work on null.
		initData();
		initView();
		// Only this first load carries this map; later http(s) loads build their own header map
		// inside shouldOverrideUrlLoading.
		Map<String, String> extraHeaders =  new HashMap<String, String>();  
		extraHeaders.put("Referer", "http://api.gamesdk.example/");
		Log.d(TAG, "onCreate: " + web_url);
		contentWebView.loadUrl(web_url, extraHeaders);
		contentWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webview, String url) {
				Log.i(TAG, "shouldOverrideUrlLoading: " + url);
				if (url.contains("last_server.php")) {
					CSGameWebviewActivity.this.finish();
				}

				else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
					// The "alipay" prefix already covers "alipays:". If no installed app handles
					// the Intent, startActivity throws and the toast is shown instead.
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(url)));

						// Hidden only after the external app has launched; the back key still
						// closes the screen through onKeyDown.
						cancel.setVisibility(View.INVISIBLE);

					} catch (Exception e) {
						Toast.makeText(CSGameWebviewActivity.this, "未安装支付宝", Toast.LENGTH_SHORT).show();
					}
				}else if (url.startsWith("weixin://wap/pay?")) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(url)));
								// Reached only when startActivity did not throw, so a missing
								// WeChat app leaves the screen open.
								isCreateorder = true;
					} catch (Exception e) {
						Log.e("tag", e.toString());
						Toast.makeText(CSGameWebviewActivity.this, "未安装微信", Toast.LENGTH_SHORT).show();
					}
				} else if (url.startsWith("mqqapi://forward/url?")) {
					// Unlike the WeChat branch, the QQ branch sets no flag, so returning from QQ
					// keeps this screen open.
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(CSGameWebviewActivity.this, "未安装QQ", Toast.LENGTH_SHORT).show();
					}
				}else if (url.startsWith("http") || url.startsWith("https")) {
					// Tested last so the custom schemes above win; the "http" prefix alone already
					// matches https links.
					Map<String, String> extraHeaders =  new HashMap<String, String>();
					extraHeaders.put("Referer", "http://api.gamesdk.example/");
					// 支付页带有JS接口，http链接改走https
					webview.loadUrl(url.replaceFirst("^http://", "https://"), extraHeaders);
				}
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书校验失败时按默认处理，取消加载
				super.onReceivedSslError(view, handler, error);
			}

			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);

			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			public void onPageFinished(WebView view, String url) {// 结束时的页面
				super.onPageFinished(view, url);

			}

		});
	}

	/**
	 * Reads the order extras into fields and serialises them, plus a fixed cp value and the device
	 * JSON, into web_url through HttpUtils.getRequestData.
	 */
	private void initData() {
		Intent intent = getIntent();
		user_id = intent.getStringExtra("user_id");
		username = intent.getStringExtra("username");
		amount = intent.getStringExtra("total_fee");
		gameId = intent.getStringExtra("gameID");
		zoneId = intent.getStringExtra("server");
		_server_name = intent.getStringExtra("_server_name");
		roleName = intent.getStringExtra("game_role");
		extraData = intent.getStringExtra("extra_info");
		gameAlias = intent.getStringExtra("game");
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("username", username);
		params.put("amount", amount);
		params.put("gid", gameId);
		params.put("union", "1");
		params.put("_sid", zoneId);
		params.put("_server_name", _server_name);
		params.put("game_role", roleName);
		// extra_info is encoded with URLEncoder before the map is serialised, unlike the other
		// values.
		params.put("extra_info", URLEncoder.encode(extraData));
		// Falls back to "1" when getPayVersion returns null or empty; otherwise its value is
		// fetched a second time for the put.
		if (TextUtils.isEmpty(DevicesUtil.getPayVersion(this))){
			params.put("version", "1");
		}else{
			params.put("version", DevicesUtil.getPayVersion(this));
		}
		params.put("cp", "4366");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("referer", CSGameSDK.mGameParams.getReferer());
			jsonObject.put("package", DevicesUtil.getPackageName(this));
			jsonObject.put("appId", ToutiaoSDKUtil.getAdid(this));
			jsonObject.put("appKey", ToutiaoSDKUtil.getAppkey(this));
			// If the IMEI is empty, UniqueIDUtil supplies the value, so the "imei" key is filled
			// from one of the two sources.
			String device_imei = DeviceManager.getInstance().getImei(this);
			if (TextUtils.isEmpty(device_imei)) {
				device_imei = UniqueIDUtil.getUniqueId(this);
			}
			jsonObject.put("imei",device_imei);
			jsonObject.put("device_oaid", OaIdUtils.getOAID());
			jsonObject.put("serial", DevicesUtil.getSerialNumber());
			jsonObject.put("openudid", DevicesUtil.getAndroidId(this));
			params.put("data", jsonObject.toString());
			web_url = "https://assets.gamesdk.example/pay/pay.html?" + HttpUtils.getRequestData(params, "utf-8");
		}catch (JSONException e) {
			web_url = "https://assets.gamesdk.example/pay/pay.html?" + HttpUtils.getRequestData(params, "utf-8");
			e.printStackTrace();
		}
		
	}

	private void initView() {

		// Layout and view ids are resolved by name through ResourceUtil, so the layout must define
		// "webview" and "cs_close".
		setContentView(ResourceUtil.getLayoutId(this, "cs_pay_webview"));
		contentWebView = (WebView) findViewById(ResourceUtil.getId(this,
				"webview"));
		cancel = (TextView) findViewById(ResourceUtil.getId(this, "cs_close"));

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 将js嵌入
		contentWebView.getSettings().setJavaScriptEnabled(true);
		contentWebView.getSettings().setAllowFileAccess(true);
		contentWebView.setBackgroundColor(Color.TRANSPARENT);
		contentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);

		// On API 17 and later, page scripts can reach only the CSJSImpl methods annotated with
		// @JavascriptInterface.
		jsImpl = new CSJSImpl(this, contentWebView);
		contentWebView.addJavascriptInterface(jsImpl, "CSImpl");
	}

	/**
	 * Posts the order fields, fixed pid, json, paymode and device_info values, and the device
	 * JSON. Here extra_info is sent unencoded, and "uni" takes the raw IMEI without the
	 * UniqueIDUtil fallback used inside "data".
	 */
	public void miniAppPay() {
		String imei = DeviceManager.getInstance().getImei(this);
		RequestParams params = new RequestParams();
		params.put("uni", imei);
		params.put("user_id", user_id);
		params.put("pid", "321");
		params.put("amount", amount);
		params.put("_server", zoneId);
		params.put("extra_info", extraData);
		params.put("json", "2");
		params.put("paymode", "1");
		params.put("game", gameAlias);
		params.put("device_info", "AND_SDK");
		params.put("mch_app_name", DevicesUtil.getAppName(this));
		params.put("mch_app_id", DevicesUtil.getPackageName(this));
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("referer", CSGameSDK.mGameParams.getReferer());
			jsonObject.put("package", DevicesUtil.getPackageName(this));
			jsonObject.put("appId", ToutiaoSDKUtil.getAdid(this));
			jsonObject.put("appKey", ToutiaoSDKUtil.getAppkey(this));

			String device_imei = DeviceManager.getInstance().getImei(this);
			if (TextUtils.isEmpty(device_imei)) {
				device_imei = UniqueIDUtil.getUniqueId(this);
			}
			jsonObject.put("imei",device_imei);
			jsonObject.put("device_oaid", OaIdUtils.getOAID());
			jsonObject.put("serial", DevicesUtil.getSerialNumber());
			jsonObject.put("openudid", DevicesUtil.getAndroidId(this));
			params.put("data", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// DefaultHttpProgress shows "创建订单..." while the request runs; only onSuccess is overridden
		// here.
		JHttpClient.post(this, Constant.JQ_YIBAO_PAY, params, String.class,
				new ProgressDataCallback<String>(new DefaultHttpProgress(
						this, "创建订单...")) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						try {
							// A non-JSON body, a missing key, or a non-numeric miniProgramType
							// (e.g. "abc" at Integer.valueOf) lands in the catch and shows the
							// order-failure toast.
							JSONObject jso = new JSONObject(data);
							String tokenId = jso.getString("tokenId");
							String openAppId = jso.getString("openAppId");
							String miniAppId = jso.getString("miniAppId");
							String miniProgramType = jso
									.getString("miniProgramType");
							RequestMsg msg = new RequestMsg();
							msg.setTokenId(tokenId);
							msg.setAppId(openAppId);
							msg.setMiniProgramId(miniAppId);
							msg.setMiniProgramType(Integer
									.valueOf(miniProgramType));
							msg.setTradeType(MainApplication.PAY_MINI_PROGRAM);
							PayPlugin.unifiedH5Pay(CSGameWebviewActivity.this, msg);

						} catch (Exception e) {
							Log.e("tag", e.toString());
							e.printStackTrace();
							Toast.makeText(CSGameWebviewActivity.this, "创建订单失败", Toast.LENGTH_SHORT).show();
						}
					}

				});
	};

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs on first start, but the flag is false then, so only a return after
		// the WeChat launch finishes the screen.
		if (isCreateorder) {
			finish();
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (contentWebView.canGoBack() == true) {

				String CurUrl = contentWebView.getUrl();
				// On these Alipay cashier and swiftpass pages, back closes the activity instead of
				// stepping back through the page history.
				if (CurUrl.startsWith("https://mclient.alipay.com/service/rest.htm?")
						|| CurUrl
								.startsWith("https://mclient.alipay.com/cashier/mobilepay.htm?")
						|| CurUrl
								.startsWith("https://statecheck.swiftpass.cn/pay/wappay?token_id")) {

					this.finish();
				} else {
					contentWebView.goBack();
				}
			} else {
				this.finish();
			}
		} else {
			// Keys other than back get default handling; the back key is always consumed by the
			// return true below.
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		Log.e("tag", "onDestroy");
		super.onDestroy();
		// Child views are removed and the WebView destroyed so it is not used after the activity
		// is gone.
		contentWebView.removeAllViews();
		contentWebView.destroy();
		contentWebView = null;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only when a result Intent comes back; with null data no callback fires and the
		// screen stays open.
		if (data != null) {
			// 第三方支付界面返回的resultcode
			String result_code = data.getExtras().getString(
					"resultCode");

			// "SUCCESS" or "success" calls onSuccess with the Activity resultCode and the string;
			// any other value, including a missing extra, calls onFailure.
			if (!TextUtils.isEmpty(result_code)
					&& result_code.equalsIgnoreCase("success")) {
				Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
				CSGameSDK.payCallback.onSuccess(resultCode, result_code);
			} else {
				Toast.makeText(this, "未支付", Toast.LENGTH_LONG).show();
				CSGameSDK.payCallback.onFailure();
			}
			super.onActivityResult(requestCode, resultCode, data);
			finish();
		}

	}
	
}
