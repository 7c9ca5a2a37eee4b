/*
 * Makes a single-line TextView scroll its text as a marquee without being tapped, by always
 * reporting itself focused.
 */
package com.ixdedex.yoyo.generic.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行跑马灯公告：始终当作获得焦点，文字无需点击即持续滚动。
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		this(context, null);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A repeat limit of -1 scrolls without end.
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		// TextView only runs a marquee while focused, so always answering true keeps it moving.
		return true;
	}
}
