/*
 * A ViewPager whose swiping can be turned off at runtime. While the flag is false, both touch
 * handling and touch interception report events as unhandled, so the pager neither pages nor takes
 * gestures from its children.
 */
package com.jy.library.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 
 * 可控制是否可以滑动的 ViewPager
 *
 */
public class ExpandViewPager extends ViewPager{

	private boolean isScrollable = true;

	public ExpandViewPager(Context context) {
		super(context);
	}

	public ExpandViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isScrollable) {
			return false;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here leaves the gesture with the child views.
		if (!isScrollable) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);

	}

	public boolean isScrollable() {
		return isScrollable;
	}

	public void setScrollable(boolean isScrollable) {
		this.isScrollable = isScrollable;
	}
}
