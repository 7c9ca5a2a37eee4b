/*
 * A loading dialog that is centred, shows a caller-supplied message, and is raised as a system
 * alert window so it can sit above other windows. Back cancels it, but a touch outside does not.
 */
package com.jy.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.jy.library.R;

public final class FloatWndProgressDialog extends Dialog {

	private FloatWndProgressDialog(Context context) {
		super(context);
	}

	public FloatWndProgressDialog(Context context, int theme, String msg) {
		super(context, theme);
		this.setContentView(R.layout.floatwnd_layout_loading_progress);
		this.getWindow().getAttributes().gravity=Gravity.CENTER;
		TextView mTextViewMsg = (TextView) findViewById(R.id.loading_msg);
		
		//显示为系统级悬浮窗
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT); 
		//修改悬浮窗时的提示语句
		mTextViewMsg.setText(msg);
		//弹窗时候，手机的返回按钮可以取消dialog显示
		setCancelable(true); 
		//true 可以测点其他地方消失；false点其他地方不会消失
		setCanceledOnTouchOutside(false); 
	}

	/**
	 * Uses the CustomProgressDialog style as the theme.
	 */
	public FloatWndProgressDialog(Context context, String msg) {
		this(context, R.style.CustomProgressDialog, msg);
	}

	public void setMessage(String msg)
	{
		// The text view is looked up again on each call because the constructor keeps it only in a
		// local variable.
		TextView mTextViewMsg = (TextView) findViewById(R.id.loading_msg);
		mTextViewMsg.setText(msg);
	}



}
