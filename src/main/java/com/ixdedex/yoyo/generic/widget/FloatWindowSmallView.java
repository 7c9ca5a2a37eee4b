/*
 * Shows the draggable small floating icon and a hidden row with one icon per tab. The tab string
 * is parsed into FloatingTab entries. A touch that moves at most 10 pixels counts as a tap: with
 * exactly one tab it opens the big window directly, and otherwise it toggles the row. Tapping a
 * row icon sets FloatWindowBigView.url and swaps to the big window. Drags move the window through
 * WindowManager.updateViewLayout using the LayoutParams passed to setParams, which must happen
 * before the first move.
 */
package com.ixdedex.yoyo.generic.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.util.DensityUtil;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.FloatingTab;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 浮窗小图标
 * 
 */
public class FloatWindowSmallView extends LinearLayout {

	/**
	 * 记录小悬浮窗的宽度
	 */
	public static int windowViewWidth;
	/**
	 * 记录小悬浮窗的高度
	 */
	public static int windowViewHeight;

	/**
	 * Device models whose raw Y coordinates have the status bar height subtracted during touch
	 * handling.
	 */
	private List<String> heilist=new ArrayList<String>();

	/**
	 * 记录系统状态栏的高度
	 */
	private static int statusBarHeight;
	/**
	 * 用于更新小悬浮窗的位置
	 */
	private WindowManager windowManager;
	/**
	 * 小图标列表布局
	 */
	private LinearLayout mNetTrafficLay;
	/**
	 * 小图标列表是否展开
	 */
	private boolean mNetTrafficLayLogo = false;
	/**
	 * 小悬浮窗的参数
	 */
	private WindowManager.LayoutParams mParams;
	/**
	 * 记录当前手指位置在屏幕上的横坐标值
	 */
	private float xInScreen;
	/**
	 * 记录当前手指位置在屏幕上的纵坐标值
	 */
	private float yInScreen;
	/**
	 * 记录手指按下时在屏幕上的横坐标的值
	 */
	private float xDownInScreen;
	/**
	 * 记录手指按下时在屏幕上的纵坐标的值
	 */
	private float yDownInScreen;
	/**
	 * 记录手指按下时在小悬浮窗的View上的横坐标的值
	 */
	private float xInView;
	/**
	 * 记录手指按下时在小悬浮窗的View上的纵坐标的值
	 */
	private float yInView;

	/**
	 * 记录手指是否按下
	 */
	private boolean isPressed;
	/**
	 * 记录当前悬浮窗口的小图标List集合
	 */
	private ArrayList<FloatingTab> list=new ArrayList<FloatingTab>();
	private LinearLayout smallWindowLayout;
	private RoundedImageView mNetTraffic;

	/**
	 * Row icons get their list index as view id, so the id selects the tab. Only ids 0 to 2 are
	 * handled, and any other id does nothing.
	 */
	private OnClickListener tabClickListener=new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case 0:
				FloatWindowBigView.url=list.get(0).getUrl();
				openBigWindow();
				break;
			case 1:
				FloatWindowBigView.url=list.get(1).getUrl();
				openBigWindow();
				break;
			case 2:
				FloatWindowBigView.url=list.get(2).getUrl();
				openBigWindow();
				break;
			}
		}
	};

	/**
	 * 异步加载参数
	 */
	private DisplayImageOptions mCaptchaOp = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.showImageOnLoading(R.mipmap.placeholder)
	.showImageForEmptyUri(R.mipmap.placeholder)
	.cacheOnDisc(true)
	.setFillet(true).setFilletRadius(28)
	.bitmapConfig(Bitmap.Config.ARGB_4444)
	.build();

	@SuppressLint("NewApi")
	public FloatWindowSmallView(Context context,String floating_tab) {
		super(context);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(R.layout.float_window_small, this);

		heilist.add("MX4");
		heilist.add("Lenovo A320t");
		Log.i("ZXC",Build.MODEL);

		// 更新图标
		if(floating_tab.length()<1){
			MyWindowManager.removeSmallWindow(getContext());
		}else{
			Log.i("ZXC", floating_tab);

			String[] game_pack=floating_tab.split(" %");
			for (int i = 0; i < game_pack.length; i++) {
				FloatingTab tab=new FloatingTab();
				String[] ga_pa=game_pack[i].split(" &");
				tab.setIcon(ga_pa[0]);
				tab.setTab_id(ga_pa[1]);
				tab.setText(ga_pa[2]);
				tab.setUrl(ga_pa[3]);
				list.add(tab);
			}
			if(list.size()==0){
				MyWindowManager.removeSmallWindow(getContext());
			}
		}
		smallWindowLayout = (LinearLayout) findViewById(R.id.small_window_layout);

		mNetTraffic = (RoundedImageView) findViewById(R.id.net_traffic);

		// 小图标列表
		mNetTrafficLay = (LinearLayout) findViewById(R.id.net_traffic_lay);
		mNetTrafficLay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mNetTrafficLay.setVisibility(View.GONE);
				mNetTrafficLayLogo = false;
			}
		});
		// Each tab becomes a 40x40 dp icon with 10 dp left padding, loaded from its icon URL with
		// a timestamp added.
		for (int i = 0; i < list.size(); i++) {
			ImageView imageView=new ImageView(context);
			imageView.setId(i);
			ImageLoader.getInstance().displayImage(filterImgUrl(list.get(i).getIcon()), imageView, mCaptchaOp);
			LinearLayout.LayoutParams  PARA=new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 40), DensityUtil.dp2px(context, 40));
			
			imageView.setLayoutParams(PARA);
			imageView.setOnClickListener(tabClickListener);
			imageView.setPadding(DensityUtil.dp2px(context, 10), 0, 0, 0);
			mNetTrafficLay.addView(imageView);
		}
		// Taken from the inflated layout's parameters, so these are whatever sizes the layout
		// declares.
		windowViewWidth = smallWindowLayout.getLayoutParams().width;
		windowViewHeight = smallWindowLayout.getLayoutParams().height;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isPressed = true;
			// 手指按下时记录必要数据,部分机型的纵坐标需要减去状态栏高度
			xInView = event.getX();
			yInView = event.getY();
			xDownInScreen = event.getRawX();
			xInScreen = event.getRawX();
			if(heilist.contains(Build.MODEL)){
				yDownInScreen = event.getRawY() - getStatusBarHeight();
				yInScreen = event.getRawY() - getStatusBarHeight();
			}else{
				yDownInScreen = event.getRawY();
				yInScreen = event.getRawY();
			}
			
			break;
		case MotionEvent.ACTION_MOVE:
			xInScreen = event.getRawX();
			if(heilist.contains(Build.MODEL)){
				yInScreen = event.getRawY()
						- getStatusBarHeight();
			}else{
				yInScreen = event.getRawY();
			}
			
			// 手指移动的时候更新小悬浮窗的位置
			updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			isPressed = false;
			// Movement of more than 10 pixels on either axis counts as a drag and is ignored. For
			// example, down at (100,200) and up at (105,208) is a tap.
			if (xDownInScreen > xInScreen + 10
					|| xDownInScreen < xInScreen - 10
					|| yDownInScreen < yInScreen - 10
					|| yDownInScreen > yInScreen + 10) {

			} else {

				// Exactly one tab opens the big window directly. Zero or several tabs toggle the
				// icon row instead.
				if (list.size()!=0&&list.size()<2) {
					FloatWindowBigView.url=list.get(0).getUrl();
					openBigWindow();
				}else{
					if (mNetTrafficLayLogo) {
						mNetTrafficLay.setVisibility(View.GONE);
						mNetTrafficLayLogo = false;
					} else {
						mNetTrafficLay.setVisibility(View.VISIBLE);
						mNetTrafficLayLogo = true;
					}
				}
				
			}
			break;
		}
		// Returning true consumes every touch event, so this view receives the full down, move and
		// up sequence.
		return true;
	}

	/**
	 * 将小悬浮窗的参数传入
	 * 
	 * @param params
	 *            小悬浮窗的参数
	 */
	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}

	/**
	 * 更新小悬浮窗在屏幕中的位置。
	 */
	private void updateViewPosition() {
		// Places the window origin at the finger position minus its offset inside the view. For
		// example, a finger at (300,500) that went down at (20,15) inside the view gives x=280 and
		// y=485.
		mParams.x = (int) (xInScreen - xInView);
		mParams.y = (int) (yInScreen - yInView);
		Log.i("AAS", "X="+mParams.x+"       Y="+mParams.y);

		windowManager.updateViewLayout(this, mParams);
	}

	/**
	 * 打开大悬浮窗，同时关闭小悬浮窗。
	 */
	private void openBigWindow() {
		// The big window is created before the small one is removed.
		MyWindowManager.createBigWindow(getContext());
		MyWindowManager.removeSmallWindow(getContext());
	}

	/**
	 * 用于获取状态栏的高度。
	 * 
	 * @return 返回状态栏高度的像素值。
	 */
	private int getStatusBarHeight() {
		// The height is cached in a static field once it is nonzero. If the lookup fails, it
		// returns 0 and no offset is applied, and the lookup is tried again on the next call.
		if (statusBarHeight == 0) {
			try {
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

	/**
	 * 过滤图片url
	 * 
	 * @param url
	 *            图片地址
	 * @return 带时间戳参数的图片地址
	 */
	public String filterImgUrl(String url) {
		// Adds the current time as a "time" query parameter, so each call produces a different URL
		// for the same image.
		return url + "?time=" + System.currentTimeMillis();
	}
}
