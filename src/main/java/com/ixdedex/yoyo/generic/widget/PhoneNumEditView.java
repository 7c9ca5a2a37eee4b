/*
 * A phone-number input row. It inflates a layout into itself and watches its text field. On every
 * edit it recomputes a flag that records whether the text passed AccountUtils.isMobileNo, and
 * getPhoneText hands out the text only while that flag is set.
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
import android.widget.Toast;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.utils.AccountUtils;

import java.util.Timer;

public class PhoneNumEditView extends LinearLayout {

	private Context mContext;
	private LayoutInflater mInflater;
	private ImageView mEditImageView;
	private EditText mEditText;
	
	private Activity mActivity;
	
	private boolean isPhoneNumberValid = false;
	
	private Timer mTimer = new Timer();
	
	public PhoneNumEditView(Context context) {
		super(context);
	}
	
	public PhoneNumEditView(Context context, AttributeSet attrs){
		super(context, attrs);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		
		// Inflating with this view as root attaches the layout's children to this LinearLayout, so
		// the findViewById lookups search those children.
		View view = mInflater.inflate(R.layout.username_edit_view, this);
		mEditImageView = (ImageView) view.findViewById(R.id.mine_username_img);
		mEditText = (EditText) view.findViewById(R.id.mine_username);
		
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
				String temp = s.toString();
				// The flag is cleared before any check, so an edit that breaks an accepted number
				// drops it. For example, deleting one digit from an accepted 11-digit number
				// leaves length 10, so the flag stays false and no toast appears.
				isPhoneNumberValid = false;
				// Only text of exactly 11 characters is tested. Shorter or longer text stays
				// invalid without a message, while an 11-character text that fails the check shows
				// a toast.
				if (temp.length() == 11) {
					if (AccountUtils.isMobileNo(temp)) {
						isPhoneNumberValid = true;
					} else {
						Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	public boolean isPhoneVaild(){
		return isPhoneNumberValid;
	}
	 
	public String getPhoneText(){
		String phoneNo = mEditText.getText().toString();
		// Returns null after a toast when the field is empty or the watcher has not accepted the
		// text, so callers must handle null.
		if (phoneNo==null || phoneNo.equals("") || !isPhoneNumberValid) {
			Toast.makeText(mContext, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
			phoneNo = null;
		}
		return phoneNo;
	}
	
	/**
	 * setText fires afterTextChanged, so the validity flag is recomputed from the new text.
	 */
	public void setPhoneText(String str){
		mEditText.setText(str);
	}
}
