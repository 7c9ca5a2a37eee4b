/*
 * Hides the soft keyboard of an activity by handing a window token to the input method service.
 */
package com.ixdedex.yoyo.generic.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具类
 */
public class UtilKeyBoard {

	/**
	 * 隐藏当前界面的软键盘
	 */
	public static void hideIputKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// When nothing has focus, the decor view still supplies the window's token.
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
