/*
 * Detects soft keyboard show and hide by watching this layout's height in onSizeChanged. The
 * tallest height seen is taken as keyboard hidden and any smaller height as keyboard shown; a flag
 * ensures each state is reported only on change, through an optional listener.
 */
package com.ixdedex.yoyo.generic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 监听软键盘弹出/收起的根布局：窗口随键盘缩小时高度变小，恢复到最大高度时键盘已收起。
 * 状态变化时回调 KEYBOARD_STATE_SHOW（-3）或 KEYBOARD_STATE_HIDE（-2），同一状态不重复回调。
 */
public class KeyboardLayout extends RelativeLayout {

	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;

	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}

	private onKybdsChangeListener mListener;
	/**
	 * Starts at 0, so the first size event records the full height without any callback.
	 */
	private int mMaxHeight;
	private boolean mKeyboardShown;

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A width change after the first layout is taken as rotation: the new height becomes the
		// reference and no state is reported for this event.
		if (w != oldw && oldw != 0) {
			// 横竖屏切换：重新记录最大高度
			mMaxHeight = h;
			return;
		}
		// With max 1800, shrinking to 1000 reports SHOW once; growing back to 1800 reports HIDE
		// and keeps 1800 as the reference.
		if (h >= mMaxHeight) {
			mMaxHeight = h;
			if (mKeyboardShown) {
				mKeyboardShown = false;
				notifyState(KEYBOARD_STATE_HIDE);
			}
		} else if (!mKeyboardShown) {
			mKeyboardShown = true;
			notifyState(KEYBOARD_STATE_SHOW);
		}
	}

	private void notifyState(int state) {
		// Without a listener, state changes are still tracked but not reported.
		if (mListener != null) {
			mListener.onKeyBoardStateChange(state);
		}
	}
}
