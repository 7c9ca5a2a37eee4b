/*
 * Shows a draggable floating icon in a system window and turns a short tap on it into navigation.
 * The icon comes from the shared static bean. onTouchEvent records where a press starts, and every
 * move feeds updateViewPosition, which shifts the window's layout params. A release within 10
 * pixels of the press point counts as a click and calls clickEvent. mFloatWindowBean must be
 * assigned before construction, and setParams must be given the params the view was added with
 * before any drag. For device models listed in heilist, raw y values are shifted up by the status
 * bar height.
 */
package com.ixdedex.yoyo.generic.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.bean.FloatWindowBean;
import com.ixdedex.yoyo.generic.common.Contants;
import com.ixdedex.yoyo.generic.common.JumpTypeUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FloatWindowSmallAppView extends LinearLayout {

	/**
	 * Read from the inflated layout's own params in every constructor call, so these statics
	 * always hold the values of the most recently built view.
	 */
	public static int windowViewWidth;
	public static int windowViewHeight;
	/**
	 * Static cache shared by all instances; 0 means not yet resolved.
	 */
	private static int statusBarHeight;
	private WindowManager windowManager;
	private WindowManager.LayoutParams mParams;
	private float xInScreen;
	private float yInScreen;
	/**
	 * Screen position of the press, kept so that ACTION_UP can tell a tap from a drag.
	 */
	private float xDownInScreen;
	private float yDownInScreen;
	/**
	 * Offset of the finger inside the view at press time; subtracting it keeps the grabbed point
	 * under the finger while dragging.
	 */
	private float xInView;
	private float yInView;

	private YoYoApplication mApp;
	private Context context;
	/**
	 * Static and read in the constructor, so it has to be set before the view is created.
	 */
	public static FloatWindowBean mFloatWindowBean;
	private DisplayImageOptions mCaptchaOp;
	private boolean isPressed;
	private ImageView mNetTraffic;
	/**
	 * Device models whose raw touch y is shifted by the status bar height; matched exactly against
	 * Build.MODEL.
	 */
	private List<String> heilist = new ArrayList<String>();
	private LinearLayout smallWindowLayout;

	@SuppressLint("NewApi")
	public FloatWindowSmallAppView(Context context, YoYoApplication mApp) {
		super(context);
		this.context = context;
		this.mApp = mApp;
		// Caches in memory and on disc, shows the default ad image while loading and for an empty
		// URI, and decodes to RGB_565, which uses 2 bytes per pixel and has no alpha.
		mCaptchaOp = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageOnLoading(R.mipmap.ad_default)
				.showImageForEmptyUri(R.mipmap.ad_default).cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(R.layout
				.float_window_small_app,
				this);
		smallWindowLayout = (LinearLayout) findViewById(R.id.small_window_layout);
		heilist.add("MX4");
		heilist.add("Lenovo A320t");
		windowViewWidth = smallWindowLayout.getLayoutParams().width;
		windowViewHeight = smallWindowLayout.getLayoutParams().height;
		mNetTraffic = (ImageView) findViewById(R.id.float_window_app_img);
		ImageLoader.getInstance().displayImage(mFloatWindowBean.getIcon(),
				mNetTraffic, mCaptchaOp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isPressed = true;
			xInView = event.getX();
			yInView = event.getY();
			xDownInScreen = event.getRawX();
			xInScreen = event.getRawX();
			// On the listed models the status bar height is subtracted, so that y is measured in
			// the same frame as the window params.
			if (heilist.contains(Build.MODEL)) {
				yDownInScreen = event.getRawY() - getStatusBarHeight();
				yInScreen = event.getRawY() - getStatusBarHeight();
			} else {
				yDownInScreen = event.getRawY();
				yInScreen = event.getRawY();
			}

			break;
		case MotionEvent.ACTION_MOVE:
			// xDownInScreen is left unchanged during moves; only the current position follows the
			// finger.
			xInScreen = event.getRawX();

			if (heilist.contains(Build.MODEL)) {
				yInScreen = event.getRawY() - getStatusBarHeight();
			} else {
				yInScreen = event.getRawY();
			}
			updateViewPosition();

			break;
		case MotionEvent.ACTION_UP:
			isPressed = false;
			// Tap test: both axes must end within 10 px of the press. Example: a press at (200,
			// 400) and a last move at (206, 395) gives a click; ending at (215, 400) does not.
			// xInScreen and yInScreen only change on DOWN and MOVE, so the test compares against
			// the last move.
			if (xDownInScreen <= xInScreen + 10 && xDownInScreen >= xInScreen - 10) {
				if (yDownInScreen >= yInScreen - 10 && yDownInScreen <= yInScreen + 10) {
					clickEvent();
					MobclickAgent.onEvent(mApp, "UM_EVENT_APPINNER_FLOAT");
				}
			}

			break;
		default:
			break;
		}
		// Consuming every event, including ACTION_DOWN, is what makes the following MOVE and UP
		// events reach this view.
		return true;
	}

	/**
	 * Must be the same params object the view was added to the window manager with, because
	 * updateViewPosition changes it in place and hands it back.
	 */
	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}

	private void updateViewPosition() {
		// Example: the finger at screen (300, 500), grabbed at (20, 30) inside the view, puts the
		// window at x=280, y=470.
		mParams.x = (int) (xInScreen - xInView);
		mParams.y = (int) (yInScreen - yInView);
		Log.i("AAS", "X=" + mParams.x + "       Y=" + mParams.y);
		windowManager.updateViewLayout(this, mParams);
	}

	private int getStatusBarHeight() {
		// Resolved once and cached statically. If reflection fails, the value stays 0, 0 is
		// returned, and the lookup is tried again on the next call.
		if (statusBarHeight == 0) {
			try {
				// Reads the platform's internal resource id for the status bar height by
				// reflection, then turns it into pixels through this view's resources.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

	private void clickEvent() {
		String game_id = mFloatWindowBean.getGame_id();
		String activity_id = mFloatWindowBean.getActivity_id();
		String url = mFloatWindowBean.getUrl();
		String title = mFloatWindowBean.getActivity_name();
		// Each page type picks a jump type code for JumpTypeUtils.SkipTo and records the target
		// activity class name(s) in Contants.CLASS_NAME. Types 1 and 4 pass game_id; the others
		// pass activity_id. Type 3 also sends code 4, but with activity_id.
		switch (mFloatWindowBean.getPage_type()) {
			case 1:
			JumpTypeUtils.SkipTo(null, context, 1 + "", game_id, title,
						url);
				Contants.CLASS_NAME = "com.ixdedex.yoyo.generic.activity.gift.NewGameDetailActivity,com.ixdedex.yoyo.generic.activity.gift.GameIntroduceActivity";
				break;
			case 2:
				JumpTypeUtils.SkipTo(null, context, 2 + "", activity_id,
						title, url);
				Contants.CLASS_NAME = "com.ixdedex.yoyo.generic.activity.gift.GiftDetailActivity";
				break;
			case 3:
				JumpTypeUtils.SkipTo(null, context, 4 + "", activity_id,
						title, url);
				Contants.CLASS_NAME = "com.ixdedex.yoyo.generic.activity.discover.CenterActivity";
				break;
			case 4:
				JumpTypeUtils.SkipTo(null, context, 4 + "", game_id, title,
						url);
				Contants.CLASS_NAME = "com.ixdedex.yoyo.generic.activity.search.ZiXunDetailActivity";
				break;
			case 5:
				SharePreferenceUtil.getAccount(context).getUser_id();
				// When the bean has no URL, a fixed login-jump address is used instead.
				if (TextUtils.isEmpty(url)) {
					url = "http://i.host.example/threeyxapi/loginJump";
				}
				JumpTypeUtils.SkipTo(null, context, 5 + "", activity_id,
						title, url);
				Contants.CLASS_NAME = "com.ixdedex.yoyo.generic.activity.discover.PayforActivity";
				break;
			case 6:
				JumpTypeUtils.SkipTo(null, context, 6 + "", activity_id,
						title, url);
				Contants.CLASS_NAME = "com.ixdedex.yoyo.generic.activity.discover.AppRecommendActivity";
				break;
			case 7:
				JumpTypeUtils.SkipTo(null, context, 7 + "", activity_id,
						"签到", url);
				Contants.CLASS_NAME = "com.ixdedex.yoyo.generic.activity.discover.SignInActivity";
				break;
			case 8:
				JumpTypeUtils.SkipTo(null, context, 8 + "", activity_id,
						"游戏订阅", url);
				Contants.CLASS_NAME = "com.ixdedex.yoyo.generic.activity.discover.SubscribeActivity";
				break;
			case 9:
				JumpTypeUtils.SkipTo(null, context, 9 + "", activity_id,
						"微信公众号", url);
				Contants.CLASS_NAME = "com.ixdedex.yoyo.generic.activity.discover.WechatActivity";
				break;
			case 10:
				if (TextUtils.isEmpty(url)) {

				}
				// Type 10 always opens a fixed page address, whatever the bean's url is.
				JumpTypeUtils.SkipTo(null, context, 10 + "", activity_id,
						"排行榜", "http://img.host.example/templates/default/app/v204/rank.html");
				Contants.CLASS_NAME = "com.ixdedex.yoyo.generic.activity.defaul.DefWebViewActivity";
				break;
			case 11:
				JumpTypeUtils.SkipTo(null, context, 11 + "", activity_id,
						title, url);
				Contants.CLASS_NAME = "com.ixdedex.yoyo.generic.activity.gift.GiftCollectionActivity";
				break;
			case 12:
				JumpTypeUtils.SkipTo(null, context, 12 + "", activity_id,
						title, url);
				// Whether a message detail applies depends on activity_id being non-empty and not
				// "0".
				if (!TextUtils.isEmpty(activity_id) && !"0".equals(activity_id)) {
					Contants.CLASS_NAME = "com.ixdedex.yoyo.generic.activity.my.MyMessageDetailActivity";
				} else {
					Contants.CLASS_NAME = "com.ixdedex.yoyo.generic.activity.my.MyMessageActivity";
				}
				Contants.CLASS_NAME = "com.ixdedex.yoyo.generic.activity.MyMessageActivity";
				break;
			case 13:
				JumpTypeUtils.SkipTo(null, context, 13 + "", activity_id,
						title, url);
				Contants.CLASS_NAME = "com.ixdedex.yoyo.generic.activity.HatenaActivity";
				break;
			case 14:
				JumpTypeUtils.SkipTo(null, context, 14 + "",
						activity_id, "手机页游", url);
					Contants.CLASS_NAME = "com.ixdedex.yoyo.generic.activity.discover.MiniOldGameActivity";
				break;
			default:
				break;
		}
		// Set after every click, including page types that match no case.
		Contants.FLOAT_WINDOW_LOGO = true;
	}
}
