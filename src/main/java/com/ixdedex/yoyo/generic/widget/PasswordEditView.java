package com.ixdedex.yoyo.generic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixdedex.yoyo.generic.R;

/**
 * Password input. The trimmed text is valid with 6 to 16 characters.
 */
public class PasswordEditView extends LinearLayout {

	private EditText mEditText;

	public PasswordEditView(Context context) {
		this(context, null);
	}

	public PasswordEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(R.layout.password_edit_repeat_view, this);
		mEditText = (EditText) view.findViewById(R.id.password_edit);
	}

	public boolean isContentVaild() {
		int length = getContent().length();
		return length >= 6 && length <= 16;
	}

	/** Trimmed text, the value the validity check measures. */
	public String getContent() {
		return mEditText.getText().toString().trim();
	}

	public void setTextHint(String str) {
		mEditText.setHint(str);
	}
}
