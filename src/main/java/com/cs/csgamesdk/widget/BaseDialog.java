/*
 * Base for the SDK dialogs. It applies a shared style, removes the title and status bar, and
 * centres the window at either full-screen size or a size worked out from orientation, screen size
 * and a scale factor. Subclasses supply four hooks, which onCreate calls in a fixed order:
 * loadLayout, findViewById, processLogic, then setListener. Layouts and views are looked up by
 * resource name through ResourceUtil.
 */
package com.cs.csgamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;

public abstract class BaseDialog extends Dialog implements View.OnClickListener{

	/**
	 * Multiplier for the computed window size. The matchParent constructor leaves it at 0, and
	 * that sizing path never reads it.
	 */
	private float mScale;
	/**
	 * When true, the window takes the full width and height metrics. Only the boolean constructor
	 * can set it.
	 */
	private boolean mMatchParent;

	public BaseDialog(Context context,float scale) {
		super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
		mScale = scale;
	}

	public BaseDialog(Context context,boolean matchParent) {
		super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
		mMatchParent = matchParent;
	}

	public BaseDialog(Context context, float scale,  String style) {
		super(context, ResourceUtil.getStyleId(context, style));
		mScale = scale;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 去除状态栏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The no-title feature is requested before super.onCreate and before any content is set,
		// because Android requires window features to be requested before content is added.
		super.onCreate(savedInstanceState);
		// The content is built through the subclass hooks; window sizing runs only after them.
		initView();

		Window win = getWindow();
		win.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams winParams = win.getAttributes();

		if (mMatchParent){
			winParams.width = CommonUtil.getWidthMetrics(getContext());
			winParams.height = CommonUtil.getHeightMetrics(getContext());
		}else {
			int mScreenDirection = CommonUtil.getScreenDirection(getContext()); // 获取屏幕的方向
			if (mScreenDirection == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
				int mScreenWidth = CommonUtil.getScreenWidth(getContext());
				// Portrait example with scale 0.9 and a screen width of 720 or more: the width is
				// dip2px of 378, and the height is width × 1.0666667 × 0.9, so a 1000-pixel width
				// gives a 960-pixel height. Below 480, the width is nine tenths of the metrics
				// width, with no scale applied.
				if (mScreenWidth >= 720) {
					winParams.width = CommonUtil.dip2px(getContext(), 420f * mScale);
				} else if (mScreenWidth >= 480) {
					winParams.width = CommonUtil.dip2px(getContext(), 380f * mScale);
				} else {
					winParams.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 10;
				}
				winParams.height = (int) (winParams.width * 1.0666667f * mScale);
			} else { // 横屏
				int mScreenHeight = CommonUtil.getScreenHeight(getContext());
				// Landscape fixes the height first in the same way, except that the smallest case
				// takes 88% of the metrics height times the scale. The width is always 9/16 of the
				// metrics width; for example, 1920 gives 1080.
				if (mScreenHeight >= 720) {
					winParams.height = CommonUtil.dip2px(getContext(), 420f * mScale);
				} else if (mScreenHeight >= 480) {
					winParams.height = CommonUtil.dip2px(getContext(), 380f * mScale);
				} else {
					winParams.height = (int) (CommonUtil.getHeightMetrics(getContext()) * 0.88f * mScale);
				}
				winParams.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 16;
			}
		}
		winParams.gravity = Gravity.CENTER;
		win.setAttributes(winParams);
		//设置点击外部不可取消
		this.setCanceledOnTouchOutside(false);
	}

	private void initView()
	{
		// Views can only be found after loadLayout sets the content, and listeners are attached
		// last, after processLogic.
		loadLayout();
		findViewById();
		processLogic();
		setListener();
	}

	/**
	 * Turns a layout name into its id, so subclasses pass names such as cs_account_msg.
	 */
	public void setContentView(String layoutResID){
		int contentView = ResourceUtil.getLayoutId(getContext(), layoutResID);
		super.setContentView(contentView);
	}

	@Override
	public void setContentView(int layoutResID)
	{
		super.setContentView(layoutResID);
	}

	public View findViewById(String resID){
		return super.findViewById(ResourceUtil.getId(getContext(), resID));
	}

	protected abstract void findViewById();

	protected abstract void processLogic();

	protected abstract void setListener();
	
	protected abstract void loadLayout();
}
