/*
 * A chainable upgrade prompt. Setters fill in an HTML-formatted message and reveal optional undo
 * and negative buttons inside a shared button row. Until a button is added, any touch that reaches
 * the dialog's own touch handler dismisses it. Every dismissal clears the shared
 * UpdateUtils.upgradeDialog flag.
 */
package com.jy.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jy.library.R;
import com.jy.library.update.UpdateUtils;

/**
 * 升级弹框
 */
public class UpgradeDialog extends Dialog {

	private TextView mMessage;

	private Button mCancelBtn;

	private LinearLayout mCancelLay;

	private LinearLayout mConfirmLay;

	private Button mUndoBtn;

	private LinearLayout mUndoLay;

	private LinearLayout lay_alert_dialog;
	
	private Context context;

	/**
	 * Either button setter sets this flag. onTouchEvent dismisses on touch only while it is still
	 * false.
	 */
	private boolean mHasBtn = false;

	public UpgradeDialog(Context context) {
		this(context, R.style.alertDialog_style);
	}

	public UpgradeDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		init();
	}

	private void init() {
		this.setContentView(R.layout.dialog_upgrade);
		mMessage = (TextView) findViewById(R.id.alert_dialog_msg);
		mCancelBtn = (Button) findViewById(R.id.alert_dialog_btn_cancel);
		mCancelLay = (LinearLayout) findViewById(R.id.alert_dialog_btn_cancel_lay);
		mUndoBtn=(Button) findViewById(R.id.alert_dialog_undo_btn);
		mUndoLay=(LinearLayout) findViewById(R.id.alert_dialog_undo_btn_lay);
		lay_alert_dialog = (LinearLayout)findViewById(R.id.lay_alert_dialog);
		// Both start as true; setCancel switches them together.
		setCanceledOnTouchOutside(true);
		setCancelable(true);
	}
	
	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no view in the window consumes arrive here. With no button added, the first
		// such touch closes the dialog before normal handling runs.
		if(isShowing() && !mHasBtn){
			dismiss();
		}
		return super.onTouchEvent(event);
	}

	public UpgradeDialog setMessage(int resId) {
		return setMessage(context.getString(resId));
	}
	
	public UpgradeDialog setMessage(CharSequence charSequence) {
		mMessage.setVisibility(View.VISIBLE);
		// The text is parsed as HTML, so markup is rendered and literal angle brackets must be
		// escaped. A null argument throws on toString.
		mMessage.setText(Html.fromHtml(charSequence.toString()));
		return this;
	}
	
	public UpgradeDialog setUndoBnt(int text, View.OnClickListener onClickListener) {
		return setUndoButton(context.getString(text), onClickListener);
	}
	
	public UpgradeDialog setUndoButton(CharSequence text, View.OnClickListener onClickListener) {
		mHasBtn = true;
		mUndoLay.setVisibility(View.VISIBLE);
		// Either button setter makes the shared button row visible.
		lay_alert_dialog.setVisibility(View.VISIBLE);
		mUndoBtn.setText(text);
		mUndoBtn.setOnClickListener(onClickListener);
		return this;
	}

	public UpgradeDialog setNegativeButton(int resId, View.OnClickListener onClickListener) {
		return setNegativeButton(context.getString(resId), onClickListener);
	}
	
	public UpgradeDialog setNegativeButton(CharSequence charSequence, View.OnClickListener onClickListener) {
		mHasBtn = true;
		mCancelLay.setVisibility(View.VISIBLE);
		lay_alert_dialog.setVisibility(View.VISIBLE);
		mCancelBtn.setText(charSequence);
		mCancelBtn.setOnClickListener(onClickListener);
		return this;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Dialog cancellation by back or outside touch goes through dismiss, so the flag is
		// cleared on every close path.
		UpdateUtils.upgradeDialog = false;
	}

	/**
	 * Sets back-key and outside-touch cancellation together. It does not affect the
	 * dismiss-on-touch in onTouchEvent while no button exists.
	 */
	public void setCancel(boolean flag) {
		setCanceledOnTouchOutside(flag);
		setCancelable(flag);
	}
}
