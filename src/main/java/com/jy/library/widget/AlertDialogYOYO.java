/*
 * A themed alert dialog built from one layout, whose message and four optional buttons are made
 * visible by chained setters that return the dialog. Each button setter shows its own row and the
 * shared button bar, sets the label and listener, and records that a button exists. That record
 * decides touch handling: with no button set, any touch the dialog receives dismisses it. Once a
 * button is set, touches get only the normal Dialog handling.
 */
package com.jy.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jy.library.R;

public class AlertDialogYOYO extends Dialog {

    private LinearLayout lay_alert_dialog;

    private LinearLayout mSureLay;
    private LinearLayout mCancelLay;
    private LinearLayout mUndoLay;
    private LinearLayout mConfirmLay;

    private TextView mTitle;
    private TextView mMessage;
    private Button mSureBtn;
    private Button mCancelBtn;
    private ImageView mCloesBtn;
    private Button mUndoBtn;
    private Button mConfirmBtn;

    private RelativeLayout mTitleLay;

    private Context context;

    /**
     * Set by every button setter but not by the close icon; while it is false, onTouchEvent
     * dismisses the dialog on any touch it receives.
     */
    private boolean mHasBtn = false;

    /**
     * Uses the library's alert dialog style as the theme.
     */
    public AlertDialogYOYO(Context context) {
        this(context, R.style.alertDialog_style);
    }

    public AlertDialogYOYO(Context context, int theme) {
        super(context, theme);
        this.context = context;
        init();
    }

    /**
     * Called from the constructor, so every view field is bound before any setter runs; the dialog
     * starts cancellable both by the back key and by an outside touch.
     */
    protected void init() {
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

        lay_alert_dialog = (LinearLayout) findViewById(R.id.lay_alert_dialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    public void setTitle(CharSequence title) {
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dismisses only when the dialog is showing and no button was added, then still passes the
        // event on to Dialog.
        if (isShowing() == true && !mHasBtn) {
            dismiss();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Resolves the string through the context given at construction, then takes the CharSequence
     * path.
     */
    public AlertDialogYOYO setMessage(int resId) {
        return setMessage(context.getString(resId));
    }

    public AlertDialogYOYO setMessage(CharSequence message) {
        mMessage.setVisibility(View.VISIBLE);
        mMessage.setText(message);
        return this;
    }

    public AlertDialogYOYO setPositiveButton(int resid, View.OnClickListener mSureOnClickListener) {
        return setPositiveButton(context.getString(resid), mSureOnClickListener);
    }

    /**
     * Calling it again replaces the label and listener; nothing here dismisses the dialog on
     * click, so that is left to the listener.
     */
    public AlertDialogYOYO setPositiveButton(CharSequence message, View.OnClickListener mSureOnClickListener) {
        mHasBtn = true;
        mSureLay.setVisibility(View.VISIBLE);
        lay_alert_dialog.setVisibility(View.VISIBLE);
        mSureBtn.setText(message);
        mSureBtn.setOnClickListener(mSureOnClickListener);
        return this;
    }

    /**
     * Only shows the close icon and attaches the listener; it leaves mHasBtn unchanged, so touches
     * still dismiss a dialog that has no buttons.
     */
    public AlertDialogYOYO setCloseButton(View.OnClickListener mSureOnClickListener) {
        mCloesBtn.setVisibility(View.VISIBLE);

        mCloesBtn.setOnClickListener(mSureOnClickListener);
        return this;
    }

    public AlertDialogYOYO setPositiveButton1(int resid, View.OnClickListener mSureOnClickListener) {
        return setPositiveButton1(context.getString(resid), mSureOnClickListener);

    }

    /**
     * Also sets the undo_bt drawable as the button background before setting the label.
     */
    public AlertDialogYOYO setPositiveButton1(CharSequence message, View.OnClickListener mSureOnClickListener) {
        mHasBtn = true;
        mUndoLay.setVisibility(View.VISIBLE);
        lay_alert_dialog.setVisibility(View.VISIBLE);

        mUndoBtn.setBackgroundResource(R.drawable.undo_bt);
        mUndoBtn.setText(message);
        mUndoBtn.setOnClickListener(mSureOnClickListener);
        return this;
    }

    /**
     * Unlike the other button setters, this one has no resource-id overload.
     */
    public AlertDialogYOYO setPositiveButton2(CharSequence message, View.OnClickListener mSureOnClickListener) {
        mHasBtn = true;
        mConfirmLay.setVisibility(View.VISIBLE);
        lay_alert_dialog.setVisibility(View.VISIBLE);

        mConfirmBtn.setText(message);
        mConfirmBtn.setOnClickListener(mSureOnClickListener);
        return this;
    }

    public AlertDialogYOYO setNegativeButton(int resid, View.OnClickListener mSureOnClickListener) {
        return setNegativeButton(context.getString(resid), mSureOnClickListener);

    }

    public AlertDialogYOYO setNegativeButton(CharSequence message, View.OnClickListener mSureOnClickListener) {
        mHasBtn = true;
        mCancelLay.setVisibility(View.VISIBLE);
        lay_alert_dialog.setVisibility(View.VISIBLE);

        mCancelBtn.setText(message);
        mCancelBtn.setOnClickListener(mSureOnClickListener);


        return this;
    }

    /**
     * Sets back-key and outside-touch cancelling together; even when this is false, onTouchEvent
     * still dismisses a dialog with no buttons.
     */
    public void setCancel(boolean bol) {
        setCanceledOnTouchOutside(bol);
        setCancelable(bol);
    }

}
