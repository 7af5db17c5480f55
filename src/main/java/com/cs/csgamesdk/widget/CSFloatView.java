/*
 * Shows a draggable floating button as an overlay window through WindowManager and slides it
 * mostly off the nearest screen edge after two seconds without a touch. A tap rebuilds the view
 * from the left or right layout, depending on which half of the screen the button is on, and
 * expands a menu; the next release collapses it again. The menu items open activities or a dialog.
 * The certification item first marks unread notices as read over HTTP and then refreshes the
 * recharge flag. A one-shot Timer posts to the main-thread handler to show a hint bubble for three
 * seconds. Every position change writes into the single shared params object, and the static
 * existView flag stops a second instance from adding another window until hideFloatView clears it.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.UserInfoResponse;
import com.cs.csgamesdk.http.response.UserNotifyResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.FloatButtonOptionsActivity;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CSWebViewNoTtileBarActivity;
import com.cs.csgamesdk.util.L;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CSFloatView {
    private WindowManager mManager;
    private int mScreenWidth;
    private int mScreenHeigh;
    /**
     * Shared by all instances. It is set once a view is added and cleared only in hideFloatView.
     * While it is true, initView does nothing, so a new instance gets no window and its view
     * fields stay null.
     */
    private static boolean existView = false;
    private Context mContext;
    /**
     * Filled by the global layout listener in addFloatView, so it stays 0 until the first layout
     * pass. Snapping and clamping done before that pass use 0.
     */
    private int mViewWidth;// 本身控件的大小计算的宽度
    private int mViewheight;
    private WindowManager.LayoutParams params;

    private int initialX;
    private int initialY;
    private float initialTouchX;
    private float initialTouchY;
    /**
     * Saved when the menu expands and read back on collapse to put the button where it was.
     */
    private int xBeforeExpand;// 展开菜单前的横坐标

    /**
     * These values are sent as the "float_menu_index" extra. TextViewOnClick sends only
     * ACCOUNT_MANAGER and MORE_GAME.
     */
    public static final int ACCOUNT_MANAGER = 0;// 切换账号
    public static final int GAME_SERVICE = 1;// 游戏客服
    public static final int MORE_GAME = 2;// 游戏圈
    public static final int HIDE_ICON = 3;// 隐藏图标
    public static final int FLOAT_MENU_LAYOUT = 4;// 悬浮菜单布局


    private View floatView;
    private ImageView imageview;
    private LinearLayout extendsLayout;
    private LinearLayout ll_csfloat_hint;

    private LinearLayout ll_csfloat_right_hint;
    private TextView mTxtAccount;
    private TextView mTxtService;
    private TextView mTxtGame;
    private TextView mTxtHide;
    private TextView mTxtcertf;
    private TextView mfloatHide;

    /**
     * Runs run, the snap-to-edge step. It is posted 2000 ms after creation, after a drag and after
     * a collapse, and touch down removes it.
     */
    private Handler mHandler = new Handler();//控制是否隐藏
    /**
     * Message 1 shows the hint only while the menu is collapsed and the hint is hidden, then
     * queues message 2 to hide it 3000 ms later. Clearing isRegister stops later rebuilds from
     * restarting the timer, so the hint shows once per registration.
     */
    private Handler timerhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (extendsLayout != null && extendsLayout.getVisibility() == View.GONE) {
                    if (ll_csfloat_hint != null && ll_csfloat_hint.getVisibility() == View.GONE) {
                        ll_csfloat_hint.setVisibility(View.VISIBLE);
                        timerhandler.sendEmptyMessageDelayed(2, 3000);
                        isRegister = false;
                    }
                }
            } else if (msg.what == 2) {
                ll_csfloat_hint.setVisibility(View.GONE);
            }
        }
    };

    Runnable run = new Runnable() {
        @Override
        public void run() {
            updateView();
        }
    };
    /**
     * True while the menu is expanded. It turns the next ACTION_UP into a collapse and stops
     * ACTION_MOVE from dragging.
     */
    private boolean isDowned = false;
    /**
     * When true, every addFloatView restarts the 5 s hint timer.
     */
    private boolean isRegister = false;
    private boolean timerIsRun = false;
    private Timer timer;
    /**
     * Records which side the menu opened on so the collapse can treat the two sides differently.
     */
    private boolean isLeft = true;

    /**
     * The window is created right away. Both handlers are built in field initialisers with no
     * Looper argument, so the constructor must run on a thread that has a Looper.
     */
    public CSFloatView(Context context, boolean isRegister) {
        this.mContext = context;
        this.isRegister = isRegister;
        initView();
    }

    /**
     * Passing true restarts the 5 s timer. Passing false only stores the flag and leaves any
     * pending timer running.
     */
    public void setIsRegister(boolean isRegister) {
        this.isRegister = isRegister;
        if (this.isRegister) {
            setTimer();
        }
    }

    private void initView() {
        if (!existView) {
            // Screen size is read once here, and all clamping and snapping later use these stored
            // values.
            mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            mScreenHeigh = mContext.getResources().getDisplayMetrics().heightPixels;

            mManager = (WindowManager) (mContext
                    .getSystemService(Context.WINDOW_SERVICE));
            // Not focusable, so key input stays with the underlying window. Not touch-modal, so
            // touches outside the button pass through. No-limits, so x may go negative for the
            // half-hidden snap.
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, LayoutParams.LAST_APPLICATION_WINDOW,
                    LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.width = LayoutParams.WRAP_CONTENT;
            params.x = 0;
            // For example, a height of 1920 gives y = 860, a little above the middle.
            params.y = mScreenHeigh / 2 - 100;
            addFloatView(1);
            mHandler.postDelayed(run, 2000);
        }
    }

    /**
     * Leaves one quarter of the button visible at the edge nearest its centre line. Example:
     * screen 1080 and width 120 gives x = 1050 on the right or x = 30 - 120 = -90 on the left.
     */
    private void updateView() {
        if (params.x > mScreenWidth / 2) {
            params.x = mScreenWidth - mViewWidth / 4;
            mManager.updateViewLayout(floatView, params);
        } else {
            params.x = mViewWidth / 4 - mViewWidth;
            mManager.updateViewLayout(floatView, params);
        }
    }


    /**
     * A left value of 1 picks the left layout and any other value picks the right one. The current
     * view is removed, a fresh one is inflated, every view field and listener is rebound, and the
     * view is added again with the shared params. Because of this, callers must change
     * params.width and the visibilities around the call.
     */
    private void addFloatView(int left) {
        if (floatView != null) mManager.removeView(floatView);
        if (left == 1) {
            floatView = LayoutInflater.from(mContext).inflate(
                    ResourceUtil.getLayoutId(mContext, "cs_floatview_left"),
                    null,
                    false);
            extendsLayout = (LinearLayout) floatView
                    .findViewById(ResourceUtil.getId(mContext, "ll_floatview_left_extends"));
            ll_csfloat_hint = (LinearLayout) floatView
                    .findViewById(ResourceUtil.getId(mContext, "ll_csfloat_hint"));
            // This field is only looked up for the left layout and is not used elsewhere here.
            ll_csfloat_right_hint = (LinearLayout)floatView.findViewById(ResourceUtil.getId(mContext,"ll_csfloat_right_hint"));

        } else {
            floatView = LayoutInflater.from(mContext).inflate(
                    ResourceUtil.getLayoutId(mContext, "cs_floatview_right"),
                    null,
                    false);
            extendsLayout = (LinearLayout) floatView
                    .findViewById(ResourceUtil.getId(mContext, "ll_floatview_right_extends"));
            // On the right layout the hint field points at the right-hand hint container, so the
            // timer logic works unchanged on either side.
            ll_csfloat_hint = (LinearLayout) floatView
                    .findViewById(ResourceUtil.getId(mContext, "ll_csfloat_right_hint"));
        }
        floatView.setAlpha(100.0f);

        imageview = (ImageView) floatView
                .findViewById(ResourceUtil.getId(mContext, "iv_floatview_left"));
        mTxtAccount = (TextView) floatView.findViewById(ResourceUtil.getId(mContext, "txt_floatmenu_account"));
        mTxtService = (TextView) floatView.findViewById(ResourceUtil.getId(mContext, "txt_floatmenu_service"));
        mTxtGame = (TextView) floatView.findViewById(ResourceUtil.getId(mContext, "txt_floatmenu_game"));
        mTxtHide = (TextView) floatView.findViewById(ResourceUtil.getId(mContext, "txt_floatmenu_hide"));
        mTxtcertf = (TextView) floatView.findViewById(ResourceUtil.getId(mContext, "txt_floatmenu_certf"));

        // The game item gets a dot when recharge_notify_open is "1", and the certification item
        // gets a red icon when the unread count is above 0. If either is true, the main image
        // switches to its side-specific variant; otherwise the layout defaults stay.
        if ("1".equals(SharedPreferenceUtil.getPreference(mContext, "recharge_notify_open", "")) || SharedPreferenceUtil.getPreference(mContext, "count_notity_unread", 0) > 0) {
            if ("1".equals(SharedPreferenceUtil.getPreference(mContext, "recharge_notify_open", ""))) {
                Drawable topDrawable = mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_floatmenu_game_point"));
                topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                mTxtGame.setCompoundDrawables(null, topDrawable, null, null);
            }
            if (SharedPreferenceUtil.getPreference(mContext, "count_notity_unread", 0) > 0) {
                Drawable topDrawable = mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_certf_idcard_red"));
                topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                mTxtcertf.setCompoundDrawables(null, topDrawable, null, null);
            }

            if (left == 1) {
                imageview.setBackground(mContext.getResources().getDrawable(
                        ResourceUtil.getDrawableId(mContext, "cs_floatmenu_main_left")));
            } else {
                imageview.setBackground(mContext.getResources().getDrawable(
                        ResourceUtil.getDrawableId(mContext, "cs_floatmenu_main_right")));
            }
        }
        // Both start hidden. The expand path makes extendsLayout visible after this call returns.
        extendsLayout.setVisibility(View.GONE);
        ll_csfloat_hint.setVisibility(View.GONE);
        imageview.setOnTouchListener(new ImageviewOnTouch());
        // Each rebuild inflates a new image, so the size is measured again after its first layout.
        // The listener then removes itself so it runs only once.
        imageview
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // 获取到控件宽高后移除监听
                                mViewWidth = imageview.getWidth();
                                mViewheight = imageview.getHeight();
                                imageview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        });
        // Adding the view with the shared params carries the position and width across rebuilds.
        mManager.addView(floatView, params);

        setOnClickListener();
        existView = true;
        if (isRegister) setTimer();
    }

    /**
     * Switches back to the plain main image that has no side suffix.
     */
    public void resetFloatMenuMain() {
        imageview.setBackground(mContext.getResources().getDrawable(
                ResourceUtil.getDrawableId(mContext, "cs_floatmenu_main")));
    }

    public void resetFloatMenuGift() {
        Drawable topDrawable = mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_floatmenu_game"));
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        mTxtGame.setCompoundDrawables(null, topDrawable, null, null);
    }

    public void resetFloatMenuMsg() {
        Drawable topDrawable = mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_certf_idcard"));
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        mTxtcertf.setCompoundDrawables(null, topDrawable, null, null);
    }


    private void setOnClickListener() {
        TextViewOnClick clickListener = new TextViewOnClick();
        mTxtAccount.setOnClickListener(clickListener);
        mTxtGame.setOnClickListener(clickListener);
        mTxtHide.setOnClickListener(clickListener);
        //实名认证和游戏公告
        mTxtcertf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedPreferenceUtil.getPreference(mContext, "count_notity_unread", 0) > 0) {
                    Map<String, Object> parameters = new HashMap<>();
                    parameters.put("access_token", SharedPreferenceUtil.getPreference(mContext, "accessToken", ""));
                    parameters.put("game_id", CSGameSDK.mGameParams.getGameId());
                    // The stored notice id list is sent exactly as it was saved.
                    parameters.put("notify_id", SharedPreferenceUtil.getPreference(mContext, "unread_msg_notify_id_list", ""));

                    CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, "https://mlapi.sdk.example/user/setNotifyRead", parameters, null, new CSMasterHttpCallBack() {
                        @Override
                        public void onResponse(String response) {
                            // The badge and the stored unread data are cleared whenever a response
                            // arrives, whatever its content.
                            resetFloatMenuMsg();
                            SharedPreferenceUtil.savePreference(mContext, "count_notity_unread", 0);
                            SharedPreferenceUtil.savePreference(mContext, "unread_msg_notify_id_list", "");


                            //重置充值提醒
                            Map<String, Object> parameters1 = new HashMap<>();
                            parameters1.put("access_token", SharedPreferenceUtil.getPreference(mContext, "accessToken", ""));
                            parameters1.put("game_id", CSGameSDK.mGameParams.getGameId());
                            // The second request runs only after the first one answers. When the
                            // code is "1" it stores the new recharge flag, and a "0" also restores
                            // the plain main image.
                            CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, "https://mlapi.sdk.example/user/notify", parameters1, null, new CSMasterHttpCallBack() {
                                @Override
                                public void onResponse(String response) {
                                    UserNotifyResponse userNotifyResponse = JSON.parseObject(response, UserNotifyResponse.class);
                                    if ("1".equals(userNotifyResponse.getCode())) {
                                        SharedPreferenceUtil.savePreference(mContext, "recharge_notify_open", userNotifyResponse.getData().getRecharge_notify_open());
                                        if ("0".equals(userNotifyResponse.getData().getRecharge_notify_open())) {
                                            resetFloatMenuMain();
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

                Intent intent = new Intent(mContext, CSWebViewNoTtileBarActivity.class);
                intent.putExtra("url", SharedPreferenceUtil.getPreference(mContext, "notice_url", ""));
                mContext.startActivity(intent);

            }
        });
        // 游戏客服
        mTxtService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CSServerActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * @功能:ImageView事件处理类
     */
    class ImageviewOnTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Saves the starting window and finger positions for the drag arithmetic and
                    // cancels a pending snap so the button does not jump mid-drag.
                    initialX = params.x;
                    initialY = params.y;
                    initialTouchX = event.getRawX();
                    initialTouchY = event.getRawY();
                    mHandler.removeCallbacks(run);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // New position = start + raw finger delta. Example: x starts at 0 and the
                    // finger moves from 50 to 250, so x becomes 200. Moves are ignored while
                    // expanded.
                    if (!isDowned) {
                        params.x = initialX
                                + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY
                                + (int) (event.getRawY() - initialTouchY);
                        mManager.updateViewLayout(floatView, params);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!isDowned) {
                        // Only horizontal travel over 10 px counts as a drag. A purely vertical
                        // drag of any length falls through to the tap branch on release.
                        if (Math.abs(event.getRawX() - initialTouchX) > 10) {
                            L.e("tag", "移动：" + (event.getRawX() - initialTouchX));
                            // Keeps x within [0, screenWidth - viewWidth].
                            if (params.x < 0) {
                                params.x = 0;
                                mManager.updateViewLayout(floatView, params);
                            }
                            if (params.x > mScreenWidth - mViewWidth) {
                                params.x = mScreenWidth - mViewWidth;
                                mManager.updateViewLayout(floatView, params);
                            }

                            // These y clamps are only written into params, and the snap two
                            // seconds later pushes them to the window.
                            if (params.y < 0) {
                                params.y = 0;
                            }
                            if (params.y + mViewheight >= mScreenHeigh) {
                                params.y = mScreenHeigh - mViewheight;
                            }
                            mHandler.postDelayed(run, 2000);
                        } else {
                            // Widened to six button widths to fit the menu before the rebuild, so
                            // the view added again already uses the new width.
                            params.width = mViewWidth * 6;
                            if (params.x > mScreenWidth / 2) {//右边
                                isLeft = false;
                                addFloatView(0);
                                xBeforeExpand = params.x;
                                // Moves left by five widths so the button keeps its right edge. If
                                // the menu would still overflow, it is right-aligned instead.
                                // Example: screen 1080, width 120, x 1050 gives 450, and 450 + 720
                                // = 1170 > 1080, so x = 360.
                                int expandedX = params.x - (mViewWidth) * 5;
                                if (expandedX + mViewWidth * 6 > mScreenWidth) {
                                    params.x = mScreenWidth - mViewWidth * 6;
                                } else {
                                    params.x = expandedX;
                                }
                                extendsLayout.setVisibility(View.VISIBLE);
                                ll_csfloat_hint.setVisibility(View.GONE);
                                mManager.updateViewLayout(floatView, params);
                                isDowned = true;
                            } else {
                                isLeft = true;
                                // A snapped button has a negative x. It is clamped to 0 before
                                // being saved, so the collapse returns to 0 rather than to the
                                // snapped spot.
                                if (params.x < 0) {
                                    params.x = 0;
                                }
                                addFloatView(1);
                                xBeforeExpand = params.x;
                                extendsLayout.setVisibility(View.VISIBLE);
                                ll_csfloat_hint.setVisibility(View.GONE);
                                mManager.updateViewLayout(floatView, params);
                                isDowned = true;
                            }
                        }
                    } else {
                        // Any release while expanded collapses the menu, tap or not, because moves
                        // were ignored.
                        mHandler.removeCallbacks(run);
                        isDowned = false;
                        // Only the left side resets the width to one button. The right-side width
                        // stays at six widths.
                        if (!isLeft) {
                            extendsLayout.setVisibility(View.GONE);
                        } else {
                            extendsLayout.setVisibility(View.GONE);
                            params.width = mViewWidth;
                        }
                        // 判断悬浮按钮位置，加以处理
                        if (xBeforeExpand >= mScreenWidth - mViewWidth / 2) {
                            params.x = mScreenWidth - mViewWidth;
                        } else {
                            params.x = xBeforeExpand;
                        }
                        mManager.updateViewLayout(floatView, params);
                        mHandler.postDelayed(run, 2000);
                    }
                    break;
            }
            // Consuming every event means the image itself never gets click callbacks; taps are
            // found only through the UP logic above.
            return true;
        }
    }

    /**
     * The hide item shows the close dialog and starts no activity. The account and game items
     * start FloatButtonOptionsActivity with their index. NEW_TASK lets the start work from a
     * non-activity context.
     */
    class TextViewOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, FloatButtonOptionsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (v.getId() == ResourceUtil.getId(mContext, "txt_floatmenu_account")) {
                intent.putExtra("float_menu_index", ACCOUNT_MANAGER);
            } else if (v.getId() == ResourceUtil.getId(mContext, "txt_floatmenu_game")) {
                intent.putExtra("float_menu_index", MORE_GAME);
            } else if (v.getId() == ResourceUtil.getId(mContext, "txt_floatmenu_hide")) {
                CloseFloatMenuDialog dialog = new CloseFloatMenuDialog(mContext);
                dialog.show();
            }
            if (v.getId() != ResourceUtil.getId(mContext, "txt_floatmenu_hide")) {
                mContext.startActivity(intent);
            }

        }
    }

    /**
     * Removes the window at once and cancels the snap, the hint messages and the timer. Clearing
     * mManager makes a repeated call skip removal, and clearing existView lets a new instance add
     * a window.
     */
    public void hideFloatView() {
        if (mManager != null && (floatView != null)) {
            mHandler.removeCallbacks(run);
            mManager.removeViewImmediate(floatView);
            mManager = null;
            existView = false;
        }
        if (timerhandler != null) {
            timerhandler.removeMessages(1);
            timerhandler.removeMessages(2);
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Pending hint messages are dropped first. A cancelled java.util.Timer cannot schedule again,
     * so a new one replaces it, and each call schedules one 5 s shot.
     */
    private void setTimer() {

        if (timerhandler != null) {
            timerhandler.removeMessages(1);
            timerhandler.removeMessages(2);
        }
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // The task runs on the timer's background thread, so it only sends a message. The
                // view work happens on the handler's thread.
                timerhandler.sendEmptyMessage(1);
            }

        }, 5 * 1000);
    }

    /**
     * Fetches user info with a loading message. When the code is "1", it opens a certification
     * dialog, with true passed when an ID card is already on record and false otherwise.
     */
    private void getUserInfo() {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("access_token", SharedPreferenceUtil.getPreference(mContext, "accessToken", ""));
        CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, "https://mlapi.sdk.example/user/userInfo", parameters, "加载中...",
                new CSMasterHttpCallBack() {

                    @Override
                    public void onResponse(String response) {
                        UserInfoResponse data = JSON.parseObject(response, UserInfoResponse.class);
                        if (data.getCode().equals("1")) {
                            if (!TextUtils.isEmpty(data.getData().getId_card())) {
                                // 已设置实名认证
                                CertificationDialog certf = new CertificationDialog(mContext, 1.0f);
                                certf.setParams(-1, true, 0);
                                certf.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                    }
                                });
                                certf.show();
                            } else {
                                CertificationDialog certf = new CertificationDialog(mContext, 1.0f);
                                certf.setParams(-1, false, 0);
                                certf.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                    }
                                });
                                certf.show();
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }


}
