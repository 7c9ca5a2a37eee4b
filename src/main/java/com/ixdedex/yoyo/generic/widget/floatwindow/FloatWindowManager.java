/*
 * Keeps one small floating view shown above other apps, held in static fields so any caller with a
 * Context can add it, check for it, or take it down. createSmallWindow builds system-alert layout
 * params and hands them to the view, which loads a saved position into them, then adds the view
 * through a cached WindowManager. The view later moves itself by changing that same params object.
 * removeSmallWindow saves the current x and y to preferences before it removes the view and clears
 * the reference, so the next create opens at the last position.
 */
package com.ixdedex.yoyo.generic.widget.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.jy.library.util.L;
import com.jy.library.util.PreferencesUtils;

public class FloatWindowManager {
	
	/** 小悬浮窗口 */
	public static FloatWindowSmallView smallWindow;

	public static Rect mBigViewRect;
	public static int SCREEN_LANDSCAPE = 1;
	public static int SCREEN_PORTRAIT = 2;
	public static int mScreenOrientation = SCREEN_PORTRAIT;
	
	/** 小悬浮窗口的布局属性 */
	private static LayoutParams smallWindowParams;

	/** 大悬浮窗口的布局属性 */
	private static LayoutParams bigWindowParams;

	/** WindowManager对象 */
	private static WindowManager mWindowManager;

	/**
	 * Preference keys shared with FloatWindowSmallView.setParams, which reads back the position
	 * written by removeSmallWindow.
	 */
	public static final String FLOAT_SMALL_WND_X = "float_small_wnd_x";
	public static final String FLOAT_SMALL_WND_Y = "float_small_wnd_y";
	
	
	/**
	 * Same as the two-argument form, with no click listener.
	 */
	public static void createSmallWindow(Context context) {
		createSmallWindow(context, null);
	}
	
	
	/**
	 * 通过创建一个小悬浮窗口显示到屏幕边缘
	 */
	public static void createSmallWindow(Context context, FloatWindowSmallView.OnFloatWndClickListener listener) {
		L.e("createSmallWindow");
		WindowManager windowManager = getWindowManager(context);
		// Only one small view exists at a time: a call while one is showing does nothing, and its
		// listener is ignored.
		if (smallWindow == null) {
			smallWindow = new FloatWindowSmallView(context);
			if (listener != null) {
				smallWindow.setOnFloatWndClickListener(listener);
			}
			smallWindowParams = new LayoutParams();
			smallWindowParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
			smallWindowParams.format = PixelFormat.TRANSLUCENT;  //玄浮窗背景透明
			// Not focusable and not touch-modal, so key input and touches outside the view still
			// reach the app beneath.
			smallWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
			smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP; //指定位置
			// The size comes from the static dimensions the view constructor just read from its
			// inflated layout, so the view must be built before these lines run.
			smallWindowParams.width = FloatWindowSmallView.viewWidth;
			smallWindowParams.height = FloatWindowSmallView.viewHeight;
			Log.e("dss-fl","smallWindowParams.width"+smallWindowParams.width);
			// Must run before addView, because setParams overwrites x and y with the saved
			// position; the view keeps this same object and changes it while dragging.
			smallWindow.setParams(smallWindowParams);

			windowManager.addView(smallWindow, smallWindowParams);
		}
	}

	/**
	 * 将小悬浮窗口从屏幕上移除
	 */
	public static void removeSmallWindow(Context context) {
		if (smallWindow != null) {
			L.e("remove");
			//存储小球位置
			PreferencesUtils.putInt(context, FLOAT_SMALL_WND_X, smallWindowParams.x);
			PreferencesUtils.putInt(context, FLOAT_SMALL_WND_Y, smallWindowParams.y);
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(smallWindow);
			// Clearing the reference lets the next createSmallWindow build a fresh view.
			smallWindow = null;
		}
	}
	
	/**
	 * 是否有悬浮窗显示在屏幕上。
	 *
	 * @return 有悬浮窗显示在桌面上返回true，没有的话返回false。
	 */
	public static boolean isFloatWindowShowing() {
		return smallWindow != null;
	}
	

	/**
	 * 是否有小悬浮窗显示在屏幕上。
	 *
	 * @return 有小悬浮窗显示在桌面上返回true，没有的话返回false。
	 */
	public static boolean isSmallWindowShowing() {
		return smallWindow != null;
	}
	
	/**
	 * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
	 */
	public static WindowManager getWindowManager(Context context) {
		// Created on first use and then reused, whatever Context later calls pass in.
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}

}
