/*
 * A themed dialog built from the dialog_alert layout. Chained setters each return the dialog and
 * switch on a message, up to four button rows (sure, cancel, undo, confirm) and a close icon.
 * Setting any button marks the dialog as having buttons, which stops onTouchEvent from dismissing
 * it on unhandled touches. Back-key and outside-touch cancelling are on by default and are toggled
 * together by setCancel.
 */
package com.ixdedex.yoyo.generic.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;

public class AlertDialog extends Dialog {

	private TextView mTitle;
	private TextView mMessage;
	private RelativeLayout mTitleLay;
	private LinearLayout mLay_alert_dialog;
	/** 申请按钮 **/
	private Button mSureBtn;
	/** 申请按钮 **/
	private LinearLayout mSureLay;
	/** 取消按钮 **/
	private Button mCancelBtn;
	/** 取消按钮 **/
	private LinearLayout mCancelLay;
	/** 撤销按钮 **/
	private Button mUndoBtn;
	/** 撤销按钮 **/
	private LinearLayout mUndoLay;
	/** 确定按钮 **/
	private Button mConfirmBtn;
	/** 确定按钮 **/
	private LinearLayout mConfirmLay;
	/**关闭按钮**/
	private ImageView mCloesBtn;
	/**
	 * Set true by every button setter and never cleared; setCloseButton does not set it.
	 */
	private boolean mHasBtn = false;

	private Context mContext;

	public AlertDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		init();
	}

	public AlertDialog(Context context) {
		this(context, R.style.alertDialog_style);
	}

	/**
	 * Runs inside the constructor, so the view fields are bound before any chained setter touches
	 * them.
	 */
	private void init() {
		setContentView(R.layout.dialog_alert);

		mTitle = (TextView) findViewById(R.id.alert_dialog_title);
		mMessage = (TextView) findViewById(R.id.alert_dialog_msg);
		mCloesBtn = (ImageView) findViewById(R.id.alert_dialog_btn_close);
		mTitleLay = (RelativeLayout) findViewById(R.id.title_lay);

		mSureBtn = (Button) findViewById(R.id.alert_dialog_btn_sure);
		mSureLay = (LinearLayout) findViewById(R.id.alert_dialog_btn_sure_lay);

		mCancelBtn = (Button) findViewById(R.id.alert_dialog_btn_cancel);
		mCancelLay = (LinearLayout) findViewById(R.id.alert_dialog_btn_cancel_lay);
		mUndoBtn = (Button) findViewById(R.id.alert_dialog_undo_btn);
		mUndoLay = (LinearLayout) findViewById(R.id.alert_dialog_undo_btn_lay);

		mConfirmBtn = (Button) findViewById(R.id.alert_dialog_btn_cancel1);
		mConfirmLay = (LinearLayout) findViewById(R.id.alert_dialog_btn_cancel1_lay);

		mLay_alert_dialog = (LinearLayout) findViewById(R.id.lay_alert_dialog);

		setCanceledOnTouchOutside(true);
		setCancelable(true);
	}

	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
	}

	/**
	 * With an empty body, a CharSequence title is neither shown in mTitle nor passed to the
	 * framework; only the resource-id overload reaches super.
	 */
	@Override
	public void setTitle(CharSequence title) {
	}

	/**
	 * Dialog.onTouchEvent receives touches that no view consumed, such as those outside the
	 * window. Without buttons the dialog is dismissed on any such touch, even after
	 * setCancel(false); with a button it falls back to the default outside-touch handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isShowing() && !mHasBtn) {
			dismiss();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Resolves the string through the construction context, then shows it through the CharSequence
	 * overload.
	 */
	public AlertDialog setMessage(int messageId) {
		return setMessage(mContext.getString(messageId));
	}

	public AlertDialog setMessage(CharSequence message) {
		mMessage.setVisibility(View.VISIBLE);
		mMessage.setText(message);
		return this;
	}

	public AlertDialog setPositiveButton(int textId, final View.OnClickListener listener) {
		return setPositiveButton(mContext.getString(textId), listener);
	}

	/**
	 * Also reveals the shared lay_alert_dialog container, as every button setter does, so calling
	 * any one of them is enough to show the button area.
	 */
	public AlertDialog setPositiveButton(CharSequence text, final View.OnClickListener listener) {
		mHasBtn = true;
		mSureLay.setVisibility(View.VISIBLE);
		mLay_alert_dialog.setVisibility(View.VISIBLE);
		mSureBtn.setText(text);
		mSureBtn.setOnClickListener(listener);
		return this;
	}

	/**
	 * Fills the undo row and replaces its background with R.drawable.undo_bt.
	 */
	public AlertDialog setPositiveButton1(CharSequence text, final View.OnClickListener listener) {
		mHasBtn = true;
		mUndoLay.setVisibility(View.VISIBLE);
		mLay_alert_dialog.setVisibility(View.VISIBLE);
		mUndoBtn.setBackgroundResource(R.drawable.undo_bt);
		mUndoBtn.setText(text);
		mUndoBtn.setOnClickListener(listener);
		return this;
	}

	/**
	 * 添加确定按钮
	 * 
	 * @param text
	 *            按钮文本
	 * @param listener
	 *            按钮响应事件
	 */
	public AlertDialog setPositiveButton2(CharSequence text, final View.OnClickListener listener) {
		// The confirm row is the one bound to the alert_dialog_btn_cancel1 views in init.
		mHasBtn = true;
		mConfirmLay.setVisibility(View.VISIBLE);
		mLay_alert_dialog.setVisibility(View.VISIBLE);
		mConfirmBtn.setText(text);
		mConfirmBtn.setOnClickListener(listener);
		return this;
	}

	public AlertDialog setNegativeButton(int textId, final View.OnClickListener listener) {
		return setNegativeButton(mContext.getString(textId), listener);
	}

	/**
	 * 取消
	 * 
	 * @param text
	 *            按钮文本
	 * @param listener
	 *            按钮响应事件
	 */
	public AlertDialog setNegativeButton(CharSequence text, final View.OnClickListener listener) {
		mHasBtn = true;
		mCancelLay.setVisibility(View.VISIBLE);
		mLay_alert_dialog.setVisibility(View.VISIBLE);
		mCancelBtn.setText(text);
		mCancelBtn.setOnClickListener(listener);
		return this;
	}
	
	/**
	 * 关闭按钮
	 * @param listener
	 *            按钮响应事件
	 */
	public AlertDialog setCloseButton(final View.OnClickListener listener) {
		// Only the close icon and its listener are set; the button flag stays false, so unhandled
		// touches still dismiss the dialog.
		mCloesBtn.setVisibility(View.VISIBLE);
		mCloesBtn.setOnClickListener(listener);
		return this;
	}

	/**
	 * 设置是否能点击消失，默认点击空白处以及返回键都会消失
	 * 
	 * @param cancel
	 *            true为可以消失； false为不能消失，只能点击按钮消失
	 */
	public void setCancel(boolean cancel) {
		// Both flags move together: false blocks back-key and outside-touch cancel, but not the
		// dismiss in onTouchEvent when no button was added.
		setCanceledOnTouchOutside(cancel);
		setCancelable(cancel);
	}

}
