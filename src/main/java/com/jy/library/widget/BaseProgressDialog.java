/*
 * A centred loading dialog that shows a message from one layout, with constructors choosing the
 * theme and whether the back key and outside touches cancel it.
 */
package com.jy.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.jy.library.R;

/**
 * 自定义加载进度条
 *
 */
public final class BaseProgressDialog extends Dialog {

	/**
	 * Uses the default progress style and is cancellable both ways.
	 */
	public BaseProgressDialog(Context context, String msg) {
		this(context, R.style.CustomProgressDialog, msg);
	}

	public BaseProgressDialog(Context context, String msg, boolean can,
			boolean canOnT) {
		this(context, R.style.CustomProgressDialog, msg, can, canOnT);
	}

	public BaseProgressDialog(Context context, int theme, String msg) {
		super(context, theme);
		this.setContentView(R.layout.layout_loading_progress);
		// Sets gravity directly on the window's attributes object.
		this.getWindow().getAttributes().gravity = Gravity.CENTER;
		TextView mTextViewMsg = (TextView) findViewById(R.id.loading_msg);
		mTextViewMsg.setText(msg);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
	}

	/**
	 * Same as the three-argument form, except that the caller decides back-key and outside-touch
	 * cancelling.
	 */
	public BaseProgressDialog(Context context, int theme, String msg,
			boolean can, boolean canOnT) {
		super(context, theme);
		this.setContentView(R.layout.layout_loading_progress);
		this.getWindow().getAttributes().gravity = Gravity.CENTER;
		TextView mTextViewMsg = (TextView) findViewById(R.id.loading_msg);
		mTextViewMsg.setText(msg);
		this.setCancelable(can);
		this.setCanceledOnTouchOutside(canOnT);
	}

	private BaseProgressDialog(Context context) {
		super(context);
	}

	/**
	 * Looks up the text view on each call; every public constructor sets the layout first, so the
	 * view is present.
	 */
	public void setMessage(String msg) {
		((TextView) findViewById(R.id.loading_msg)).setText(msg);
	}
}
