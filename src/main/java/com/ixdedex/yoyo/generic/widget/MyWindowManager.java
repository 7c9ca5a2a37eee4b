/*
 * Holds the static state of two overlay windows, a small one and a big one, and adds or removes
 * them through one cached WindowManager. Each create call returns at once if that window already
 * exists, and each remove call clears its field before removing the view. The small window's
 * layout params are kept across remove and create.
 */
package com.ixdedex.yoyo.generic.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

/**
 * 游戏内悬浮窗：小悬浮窗（图标条）与大悬浮窗（网页）各至多一个，打开一个时由调用方关掉另一个。
 */
public class MyWindowManager {

	private static FloatWindowSmallView smallWindow;
	private static FloatWindowBigView bigWindow;
	/**
	 * Created once and reused, so the small window reappears with the same params object it last
	 * had.
	 */
	private static LayoutParams smallWindowParams;
	private static WindowManager mWindowManager;

	/** floating_tab is the pref string of tabs the small window shows. */
	public static void createSmallWindow(Context context, String floating_tab) {
		if (smallWindow != null) {
			return;
		}
		WindowManager windowManager = getWindowManager(context);
		smallWindow = new FloatWindowSmallView(context, floating_tab);
		if (smallWindowParams == null) {
			smallWindowParams = newParams();
			// Not focusable and not touch-modal: the small window takes no key input and touches
			// outside it reach the windows below.
			smallWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
			smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
			// The first placement puts the left edge at the display's width and the top at half
			// its height.
			smallWindowParams.x = windowManager.getDefaultDisplay().getWidth();
			smallWindowParams.y = windowManager.getDefaultDisplay().getHeight() / 2;
		}
		// Size is re-read from FloatWindowSmallView's static fields on every creation.
		smallWindowParams.width = FloatWindowSmallView.windowViewWidth;
		smallWindowParams.height = FloatWindowSmallView.windowViewHeight;
		smallWindow.setParams(smallWindowParams);
		windowManager.addView(smallWindow, smallWindowParams);
	}

	public static void removeSmallWindow(Context context) {
		if (smallWindow != null) {
			FloatWindowSmallView window = smallWindow;
			// The field is cleared before removeView, so even if removal throws, the next create
			// builds a fresh window.
			smallWindow = null;
			getWindowManager(context).removeView(window);
		}
	}

	public static void createBigWindow(Context context) {
		if (bigWindow != null) {
			return;
		}
		bigWindow = new FloatWindowBigView(context);
		LayoutParams params = newParams();
		// Without FLAG_NOT_FOCUSABLE the big window can take focus and key input, while touches
		// outside it still pass through.
		params.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.gravity = Gravity.CENTER;
		params.width = FloatWindowBigView.viewWidth;
		params.height = FloatWindowBigView.viewHeight;
		getWindowManager(context).addView(bigWindow, params);
	}

	public static void removeBigWindow(Context context) {
		if (bigWindow != null) {
			FloatWindowBigView window = bigWindow;
			bigWindow = null;
			getWindowManager(context).removeView(window);
		}
	}

	private static LayoutParams newParams() {
		LayoutParams params = new LayoutParams();
		// From API 26 overlay windows must use TYPE_APPLICATION_OVERLAY; older systems use
		// TYPE_PHONE. Both need the overlay permission.
		params.type = Build.VERSION.SDK_INT >= 26 ? LayoutParams.TYPE_APPLICATION_OVERLAY : LayoutParams.TYPE_PHONE;
		// TRANSLUCENT lets the overlay have transparent pixels.
		params.format = PixelFormat.TRANSLUCENT;
		return params;
	}

	private static WindowManager getWindowManager(Context context) {
		if (mWindowManager == null) {
			// The application context keeps the static field from holding an Activity.
			mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}
}
