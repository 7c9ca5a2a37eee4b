/*
 * Gallery that exposes, through isTouching, whether a finger is down on it.
 */
package com.jy.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 轮播用 Gallery：记录手指是否正按在上面，自动轮播据此在触摸期间暂停。
 */
@SuppressWarnings("deprecation")
public class CustomGallery extends Gallery {

	private boolean mTouching;

	public CustomGallery(Context context) {
		super(context);
	}

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isTouching() {
		return mTouching;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// dispatchTouchEvent sees every event before the Gallery handles it, so the flag follows
		// the gesture even when a child consumes it. ACTION_MASK strips the pointer index, and
		// only up or cancel clear the flag.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mTouching = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouching = false;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
