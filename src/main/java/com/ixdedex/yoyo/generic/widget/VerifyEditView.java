/*
 * A verification-code input row made of an edit field and a text button. After excuteTask the
 * button is disabled and shows a countdown that a Timer refreshes each second; when the count
 * reaches zero the button is restored and enabled again. Timer ticks run on the timer's thread, so
 * each UI change is posted through the host Activity's runOnUiThread. A code counts as usable once
 * its trimmed text has six or more characters.
 */
package com.ixdedex.yoyo.generic.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;

import java.util.Timer;
import java.util.TimerTask;

public class VerifyEditView extends LinearLayout {

	private Context mContext;
	
	private EditText mEditText;
    private TextView mTextView;
    
    private int mCountdown = 0;
    private final int COUNT_DOWN_TIME = 60;
    
    private LayoutInflater mInflater;
    
    private Timer mTimer = new Timer();
    
    private Activity mActivity;
    
    public VerifyEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// mActivity is set only for an Activity context. Otherwise it stays null, and
		// CountDownTask calls it on every tick.
		if(mContext instanceof Activity){
			mActivity = (Activity)context;
		}
		
		mInflater = LayoutInflater.from(context);
		
		View view = mInflater.inflate(R.layout.mine_verify_view, this);
		mEditText = (EditText) view.findViewById(R.id.mine_verify_code);
		mTextView = (TextView) view.findViewById(R.id.mine_verify_btn);
	}
    
    public class CountDownTask extends TimerTask {

		@Override
		public void run() {
			// The posted runnable reads mCountdown when it runs on the UI thread, after this
			// method may already have decremented it. Starting from 60, ticks at 0 to 59 seconds
			// show the count, and the tick that sees 0 (near 60 seconds) restores the button.
			if(mCountdown>0){
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mTextView.setText(String.format(getResources().getString(R.string.login_get_verifycode_countdown_text), mCountdown));
					}
				});
			}else{
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mTextView.setText(getResources().getString(R.string.login_get_verifycode_text));
						mTextView.setEnabled(true);
						mTimer.purge();
					}
				});
				// cancel stops only this task, and purge drops cancelled tasks from the timer's
				// queue. mTimer stays usable for the next excuteTask.
				cancel();
			}
			// The decrement also runs on the final tick, leaving -1, which excuteTask overwrites
			// next time.
			mCountdown --;
		}
	}
    
    public void excuteTask(){
		mTextView.setEnabled(false);
		// The counter is reset before scheduling, and the zero delay makes the first tick run
		// immediately.
		mCountdown = COUNT_DOWN_TIME;
		mTimer.scheduleAtFixedRate(new CountDownTask(), 0, 1000);
	}
    
    @Override
    public void setOnClickListener(View.OnClickListener l){
    	mTextView.setOnClickListener(l);
    }
    
    public boolean isVerifyCodeVaild(){
    	// Uses the trimmed length, so "12345 " fails and "123456" passes.
    	return mEditText.getText().toString()!=null && mEditText.getText().toString().trim().length()>=6;
    }    
    
    public String getContent(){
    	return mEditText.getText().toString().trim();
    }
    
}
