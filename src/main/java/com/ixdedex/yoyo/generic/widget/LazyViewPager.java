/*
 * Adds to ViewPager only its two standard constructors and a nested listener interface declaring
 * the same three page-change callbacks.
 */
package com.ixdedex.yoyo.generic.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager with its own page-change listener type, carrying the same three callbacks as
 * ViewPager.OnPageChangeListener (the old search screen implements both).
 */
public class LazyViewPager extends ViewPager {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	public LazyViewPager(Context context) {
		super(context);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
