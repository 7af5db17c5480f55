/*
 * Full-screen dialog that binds a phone number to the signed-in account and then shows a bind gift
 * code. Two panels take turns: rl_bind_mobile holds the number and captcha form, and
 * ll_bind_mobile_succ shows the gift. The isBind flag picks which one opens. Captcha and bind
 * requests post to the SDK server with the access token kept in shared preferences, and a response
 * code of "1" counts as success. After a successful bind, the dialog broadcasts the partial
 * number, fetches the gift card, and keeps its code in giftCode for the copy button.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.BindMobileGiftResponse;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.sdk.Constants;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

public class BindPhoneDialog extends BaseDialog {
	
	private EditText mEtphoneNumber;//手机号码
	private EditText mEtValidate;//验证码
	private Button mBtnValidateCode;//发送验证码按钮
	private Button mBtnBind;//绑定按钮
	private ImageView mImgBack;//关闭图片
	private Button btn_bind_mobilel_close;

	private Context mContext;
	private RelativeLayout rl_bind_mobile;
	private LinearLayout ll_bind_mobile_succ;
	private TextView tv_gift_code, tv_version_name,  txt_floatmenu_username ,txt_floatmenu_phone ,tv_gift_tips;

	/**
	 * The avatar, user name and mobile come from the caller and are shown in the header by
	 * processLogic.
	 */
	private String mAvatar;
	private String mUserName;
	private Button btn_copy_gift_code;
	/**
	 * Set only when a gift-card response returns a non-empty code. Until then the copy button
	 * reports that there is no code.
	 */
	private String giftCode;

	private ImageView img_floatmenu_photo;

	private String mMobile;

	/**
	 * Unboxed in findViewById, so the constructor's isBind must not be null.
	 */
	private Boolean mIsBind;

	public BindPhoneDialog(Context context,Boolean isBind,String avatar,String userName,String mobile) {
		// Passing true selects BaseDialog's full-screen sizing, so no scale is involved.
		super(context,true);
		mContext = context;
		mIsBind =isBind;
		mAvatar =avatar;
		mUserName =userName;
		mMobile =mobile;
	}
	
	@Override
	public void onClick(View v)
	{
		// Clicks are told apart by ids resolved by name. The back image and the close button both
		// just dismiss.
		if (v.getId() == ResourceUtil.getId(getContext(), "btn_bindphone_bind")) {
			bindPhone();
		} else if (v.getId() == ResourceUtil.getId(getContext(), "btn_bindphone_validatecode")) {
			getValidateCode();
		} else if (v.getId() == ResourceUtil.getId(getContext(), "img_bindphone_back")) {
			dismiss();
		}else if(v.getId() == ResourceUtil.getId(getContext(), "btn_bind_mobilel_close")){
			dismiss();
		}else if(v.getId() == ResourceUtil.getId(getContext(), "btn_copy_gift_code")){
			// giftCode stays null until a gift request returns a code: nothing is copied then.
			if (TextUtils.isEmpty(giftCode)) {
				CommonUtil.showMessage(mContext, "暂无礼包码");
			} else {
				DevicesUtil.copyTextToClipboard(getContext(), giftCode);
				CommonUtil.showMessage(mContext, "复制成功，请前往游戏内领取");
			}
		}
	}

	/**
	 * 获取验证码
	 */
	private void getValidateCode() {
		String mobile = mEtphoneNumber.getText().toString().trim();
		//验证手机号
		if (!CommonUtil.isPhoneNumber(mobile)) {
			CommonUtil.showMessage(getContext(), "手机号码格式不正确");
			return;
		}
		Map<String , Object> params =new HashMap<>();
		params.put("mobile",mobile);
		CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(),  "https://api.sdkhost.example/sms/sendCaptcha",params,"正在下发验证码...",
				new CSMasterHttpCallBack() {

                    @Override
                    public void onResponse(String result) {
                        // Code "1" shows a success toast; any other code shows the server's own
                        // message.
                        Response resp = JSON.parseObject(result, Response.class);
                        if("1".equals(resp.getCode())){
                            CommonUtil.showMessage(getContext(), "发送成功");
                        }else{
                            CommonUtil.showMessage(getContext(), resp.getMsg());
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
	}

	/**
	 * 绑定手机
	 */
	private void bindPhone() {
		// The captcha is checked before the number, so when both are empty the user sees the
		// captcha prompt first.
		String validate = mEtValidate.getText().toString().trim();
		
		//验证
		if (TextUtils.isEmpty(validate)) {
			CommonUtil.showMessage(getContext(), "请输入验证码");
			return;
		}
		
		// Final so the nested success callback can read it to build the partial number.
		final String mobile = mEtphoneNumber.getText().toString().trim();
		if (!CommonUtil.isPhoneNumber(mobile)) {
			CommonUtil.showMessage(getContext(), "手机号码格式不正确");
			return;
		}
		
		Map<String, Object> params = new HashMap<>();
		// A missing token is sent as an empty string; the request goes ahead anyway.
		String accessToken = SharedPreferenceUtil.getPreference(getContext(), "accessToken", "");
		params.put("access_token", accessToken);
		params.put("mobile",mobile);
		params.put("captcha_code", validate);

		CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), "https://api.sdkhost.example/user/bindMobile",params, "正在绑定...", new CSMasterHttpCallBack() {

            @Override
            public void onResponse(String result) {
                Response resp = JSON.parseObject(result, Response.class);
                // On success, the partial number from CommonUtil.getNotCompletePhoneNumber is
                // broadcast with the action com.cs.csgamesdk.bindphonereceiver for other
                // listeners, and the header label is set to the same partial number.
                if("1".equals(resp.getCode())){
					// 发送绑定成功的广播
					Intent bindPhoneIntent = new Intent("com.cs.csgamesdk.bindphonereceiver");
					//不完整的手机号
					String notCompletePhoneNumber=CommonUtil.getNotCompletePhoneNumber(mobile);
					bindPhoneIntent.putExtra("phoneNumber",notCompletePhoneNumber);
					getContext().sendBroadcast(bindPhoneIntent);
					txt_floatmenu_phone.setText(notCompletePhoneNumber);

					// 下面获取礼品码,展示礼品码的view
					Map<String, Object> params = new HashMap<>();
                    params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "accessToken", ""));
                    params.put("game_id", CSGameSDK.mGameParams.getGameId());
                    // The gift request is chained inside the bind callback, so it runs only after
                    // the server confirms the bind.
                    CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), "https://api.sdkhost.example/user/getBindMobileCard", params, null, new CSMasterHttpCallBack() {

                        @Override
                        public void onResponse(String result) {
                            BindMobileGiftResponse resp = JSON.parseObject(result, BindMobileGiftResponse.class);
                            // A success code that carries an empty gift code counts as no gift.
                            if ("1".equals(resp.getCode())&& !TextUtils.isEmpty(resp.getData().getGift_code())) {
								giftCode =resp.getData().getGift_code();
                                tv_gift_code.setText(resp.getData().getGift_code());
                                tv_gift_tips.setText(resp.getData().getGift_tips());
								ll_bind_mobile_succ.setVisibility(View.VISIBLE);
								rl_bind_mobile.setVisibility(View.GONE);
                            } else {
								// Without a gift code, the success panel still replaces the form
								// and the same gift request is sent once more. Only when that
								// second answer also lacks a code do both gift texts show 暂无.
								ll_bind_mobile_succ.setVisibility(View.VISIBLE);
								rl_bind_mobile.setVisibility(View.GONE);

								// 下面获取礼品码,展示礼品码的view
								Map<String, Object> params = new HashMap<>();
								params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "accessToken", ""));
								params.put("game_id", CSGameSDK.mGameParams.getGameId());
								CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), "https://api.sdkhost.example/user/getBindMobileCard", params, null, new CSMasterHttpCallBack() {

									@Override
									public void onResponse(String result) {
										BindMobileGiftResponse resp = JSON.parseObject(result, BindMobileGiftResponse.class);
										// Same test as the first attempt; a hit sets giftCode so
										// the copy button can use it.
										if ("1".equals(resp.getCode())&& !TextUtils.isEmpty(resp.getData().getGift_code())) {
											giftCode =resp.getData().getGift_code();
											tv_gift_code.setText(resp.getData().getGift_code());
											tv_gift_tips.setText(resp.getData().getGift_tips());
											ll_bind_mobile_succ.setVisibility(View.VISIBLE);
											rl_bind_mobile.setVisibility(View.GONE);
										} else {
											tv_gift_code.setText("暂无");
											tv_gift_tips.setText("暂无");
										}
									}

									@Override
									public void onCancel() {

									}
								});

                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });


                }else{
                    // A failed bind leaves the form in view and shows the server's message.
                    CommonUtil.showMessage(getContext(), resp.getMsg());
                }
            }

            @Override
            public void onCancel() {

            }
        });
	}

	@Override
	protected void findViewById() {
		//绑定手机
		mEtValidate = (EditText) this.findViewById("et_bindphone_validate");
		mEtphoneNumber = (EditText) this.findViewById("et_bindphone_phonenumber");
		mBtnBind = (Button) this.findViewById("btn_bindphone_bind");
		btn_bind_mobilel_close = (Button) findViewById("btn_bind_mobilel_close");
		btn_copy_gift_code = (Button) findViewById("btn_copy_gift_code");
		mBtnValidateCode = (Button) this.findViewById("btn_bindphone_validatecode");
		mImgBack = (ImageView) this.findViewById("img_bindphone_back");

		rl_bind_mobile = (RelativeLayout) findViewById("rl_bind_mobile");
		ll_bind_mobile_succ = (LinearLayout) findViewById("ll_bind_mobile_succ");

		tv_gift_code = (TextView) findViewById("tv_gift_code");
		tv_gift_tips = (TextView) findViewById("tv_gift_tips");
		tv_version_name = (TextView) findViewById("tv_version_name");

		//绑定成功
		txt_floatmenu_username = (TextView) findViewById("txt_floatmenu_username");
		txt_floatmenu_phone = (TextView) findViewById("txt_floatmenu_phone");
		img_floatmenu_photo = (ImageView) findViewById("img_floatmenu_photo");

		// An account that is already bound opens on the success panel and fetches its gift at
		// once. This runs before processLogic and setListener, and the callback writes only to
		// views found just above.
		if(mIsBind){
			ll_bind_mobile_succ.setVisibility(View.VISIBLE);
			rl_bind_mobile.setVisibility(View.GONE);
			Map<String, Object> params = new HashMap<>();
			params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "accessToken", ""));
			params.put("game_id", CSGameSDK.mGameParams.getGameId());
			CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), "https://api.sdkhost.example/user/getBindMobileCard", params, null, new CSMasterHttpCallBack() {

				@Override
				public void onResponse(String result) {
					BindMobileGiftResponse resp = JSON.parseObject(result, BindMobileGiftResponse.class);
					if ("1".equals(resp.getCode())&& !TextUtils.isEmpty(resp.getData().getGift_code())) {
						giftCode =resp.getData().getGift_code();
						tv_gift_code.setText(resp.getData().getGift_code());
						tv_gift_tips.setText(resp.getData().getGift_tips());
						ll_bind_mobile_succ.setVisibility(View.VISIBLE);
						rl_bind_mobile.setVisibility(View.GONE);
					} else {
						// No gift leaves giftCode null, so the copy button shows its no-code
						// message.
						tv_gift_code.setText("暂无");
						tv_gift_tips.setText("暂无");
					}
				}

				@Override
				public void onCancel() {

				}
			});
		}else{
			ll_bind_mobile_succ.setVisibility(View.GONE);
			rl_bind_mobile.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void processLogic() {
		// Glide loads the avatar address asynchronously into the header image.
		Glide.with(getContext()).load(mAvatar).into(img_floatmenu_photo);

		tv_version_name.setText("版本号"+Constants.getSDKVersionName(getContext()));
		txt_floatmenu_username.setText(mUserName);
		// A null or empty mobile shows 未绑定. A successful bind later overwrites this label with the
		// partial number.
		if(TextUtils.isEmpty(mMobile)){
			txt_floatmenu_phone.setText("未绑定");
		}else{
			txt_floatmenu_phone.setText(mMobile);
		}
	}

	@Override
	protected void setListener()
	{
		mBtnBind.setOnClickListener(this);
		mBtnValidateCode.setOnClickListener(this);
		mImgBack.setOnClickListener(this);
		btn_bind_mobilel_close.setOnClickListener(this);
		// Every button here routes to onClick, which tells them apart by id.
		btn_copy_gift_code.setOnClickListener(this);
	}

	@Override
	protected void loadLayout()
	{
	    // The layout name is resolved by BaseDialog.setContentView(String), and findViewById
	    // depends on this having run first.
	    setContentView("cs_dialog_bind_mobile");
	    
	}
}
