/*
 * Adds a small floating view to the window manager when started and removes it when the service is
 * destroyed. Nothing is shown until FloatWindowSmallAppView.mFloatWindowBean is set. Repeated
 * start requests reuse the view already added, so only one is ever shown.
 */
package com.ixdedex.yoyo.generic.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.widget.FloatWindowSmallAppView;

/**
 * 应用内悬浮图标：显示 FloatWindowSmallAppView，服务停止时移除
 */
public class FloatWindowAppService extends Service {

	private WindowManager mWindowManager;
	private FloatWindowSmallAppView mSmallView;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (mSmallView == null && FloatWindowSmallAppView.mFloatWindowBean != null) {
			mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			mSmallView = new FloatWindowSmallAppView(getApplicationContext(), YoYoApplication.getInstance());
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			// API 26 and later need TYPE_APPLICATION_OVERLAY; older releases use TYPE_PHONE.
			params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_PHONE;
			params.format = PixelFormat.RGBA_8888;
			// The view never takes focus and lets touches outside it pass to the windows below.
			params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.width = FloatWindowSmallAppView.windowViewWidth;
			params.height = FloatWindowSmallAppView.windowViewHeight;
			// Starts at the right edge, halfway down: on a 1080x1920 screen with a view width of
			// 100, that gives x 980 and y 960.
			params.x = getResources().getDisplayMetrics().widthPixels - params.width;
			params.y = getResources().getDisplayMetrics().heightPixels / 2;
			mSmallView.setParams(params);
			mWindowManager.addView(mSmallView, params);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (mSmallView != null) {
			mWindowManager.removeView(mSmallView);
			mSmallView = null;
		}
		super.onDestroy();
	}
}
