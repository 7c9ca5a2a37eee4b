/*
 * A sign-in dialog. It loads its layout, looks up its buttons, text views and progress bar once in
 * init, and leaves the caller to fill them through setters after construction. The explain button
 * toggles an explanation section, which the caller can query with getExplainStatus or close with
 * setExplainStatusHide. The sign button's click handler is supplied by the caller.
 */
package com.ixdedex.yoyo.generic.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;

import java.util.ArrayList;

public class SignInDialog extends Dialog {

	private Context context;
	private Button mExplainBtn;
	private Button mSignBtn;
	private ProgressBar mProgressBar;
	private TextView mProgressTxt;
	private TextView mNeedSignTxt;
	private TextView mExtraGift;
	private LinearLayout mExplainLayout;
	private TextView mAlreadyTxt;
	
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;
	
	public SignInDialog(Context context) {
		// Delegates to the two-argument constructor with a fixed theme style.
		this(context, R.style.dialog_update_version);
	}

	public SignInDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		// init runs after super so that setContentView and the lookups act on the themed dialog.
		// Every setter depends on the fields init fills.
		init();
	}
	
	private void init(){
		this.setContentView(R.layout.signin_info_dialog);
		mExplainBtn = (Button) findViewById(R.id.explaintion);
		mSignBtn = (Button) findViewById(R.id.signin);
		mExplainLayout =(LinearLayout) findViewById(R.id.explainlayout);
		
		mProgressTxt = (TextView) findViewById(R.id.progress_text);
		mNeedSignTxt = (TextView) findViewById(R.id.need_sign);
		mExtraGift = (TextView) findViewById(R.id.extra_gift);
		mAlreadyTxt = (TextView) findViewById(R.id.already_sign);
		
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		
		textView1 = (TextView) findViewById(R.id.textview1);
		textView2 = (TextView) findViewById(R.id.textview2);
		textView3 = (TextView) findViewById(R.id.textview3);
		textView4 = (TextView) findViewById(R.id.textview4);
	
		mExplainBtn.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				// Only GONE and VISIBLE are swapped, so a section left INVISIBLE does not react to
				// the button.
				if(mExplainLayout.getVisibility() ==View.GONE){
					mExplainLayout.setVisibility(View.VISIBLE);
				}else if(mExplainLayout.getVisibility() ==View.VISIBLE){
					mExplainLayout.setVisibility(View.GONE);
				}
			}
		});
	}
	
	public void setOnSignClickListener(View.OnClickListener l){
		mSignBtn.setOnClickListener(l);
	}
	
	public void setProgressTxt(String str){
		mProgressTxt.setText(str);
	}
	
	public void setNeedSignTxt(String str){
		mNeedSignTxt.setText(str);
	}
	
	public void setExtraGiftTxt(String str){
		mExtraGift.setText(str);
	}
	
	public void setAlreadyTxt(String str){
		mAlreadyTxt.setText(str);
	}
	
	/**
	 * ProgressBar clamps progress to its current max, so call setMax first. With the default max
	 * of 100, setProgress(150) followed by setMax(200) leaves 100.
	 */
	public void setProgress(int progress){
		mProgressBar.setProgress(progress);
	}
	
	public void setMax(int max){
		mProgressBar.setMax(max);
	}
	
	public void setButtonTxt(String text){
		mSignBtn.setText(text);
	}
	
	/**
	 * The list must hold at least four entries or get throws IndexOutOfBoundsException. Entries
	 * after the fourth are ignored.
	 */
	public void setDescription(ArrayList<String> list) {
		textView1.setText(list.get(0));
		textView2.setText(list.get(1));
		textView3.setText(list.get(2));
		textView4.setText(list.get(3));
	}
	
	public boolean getExplainStatus() {
		return mExplainLayout.getVisibility() == View.VISIBLE;
	}
	
	public void setExplainStatusHide() {
		mExplainLayout.setVisibility(View.GONE);
	}
}
