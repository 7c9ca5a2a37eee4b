/*
 * A Dialog that inflates the given layout and sizes its window to a share of the screen width,
 * with the height kept at the width:height ratio passed in.
 */
package com.jy.library.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class DialogUtil extends Dialog {

	public DialogUtil(Context context, int style, int resId, float width,
			float height, float percentage) {
		super(context, style);
		this.setContentView(resId);
		// The context must be an Activity, because its WindowManager supplies the display metrics.
		Display d = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);
		Window window = DialogUtil.this.getWindow();
		int ww = metrics.widthPixels;
		WindowManager.LayoutParams lpt = window.getAttributes();
		// For example, a 1080 px screen with percentage 0.8 gives width 864. With a 4:3 width and
		// height ratio, the height is 864 * 3 / 4 = 648.
		lpt.width = (int) (ww * percentage);
		lpt.height = (int) (lpt.width * height / width);
		lpt.gravity = Gravity.CENTER;
		window.setAttributes(lpt);
	}

}
