/*
 * A password-repeat input row. It inflates its layout, watches the text field and keeps a flag
 * that is true while the trimmed text has at least six characters; getContent returns the trimmed
 * text.
 */
package com.ixdedex.yoyo.generic.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdedex.yoyo.generic.R;

public class RePasswordEditView extends LinearLayout {

	private Context mContext;
	private LayoutInflater mInflater;
	private ImageView mEditImageView;
	private EditText mEditText;
	
	private Activity mActivity;
	
	private boolean isPasswordVaild = false;
	
	
	public RePasswordEditView(Context context) {
		super(context);
	}
	
	public RePasswordEditView(Context context, AttributeSet attrs){
		super(context, attrs);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		
		View view = mInflater.inflate(R.layout.password_edit_repeat_view, this);
		mEditImageView = (ImageView) view.findViewById(R.id.password_edit_img);
		mEditText = (EditText) view.findViewById(R.id.password_edit);
		
		init();
	}
	
	private void init() {
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Surrounding spaces are trimmed before counting. For example, "  12345 " counts 5
				// and is invalid, while "123456" is valid; there is no upper limit.
				String temp = s.toString().trim();
				if(temp.length()>=6){
					isPasswordVaild = true;
				}else {
					isPasswordVaild = false;
				}
			}
		});
	}
	
	public boolean isRePasswordVaild(){
		return isPasswordVaild;
	}
	 
	/**
	 * Returns the trimmed text whether or not the length rule holds, so check isRePasswordVaild
	 * first.
	 */
	public String getContent(){
		String repsw = mEditText.getText().toString().trim();
		return repsw;
	}
	
	public void setTextHint(String str){
		mEditText.setHint(str);
	}
}
