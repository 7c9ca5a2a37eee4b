/*
 * Returning false from both intercept and touch means this pager never takes drags from its
 * children and never scrolls by touch; only setCurrentItem changes the page.
 */
package com.ixdedex.yoyo.generic.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 首页外层 ViewPager：页面只由底部 tab 通过 setCurrentItem 切换，自身不响应滑动，
 * 横向滑动全部交给页面里的子 ViewPager / 列表处理。
 */
public class ParentViewPager extends ViewPager {

	public ParentViewPager(Context context) {
		super(context);
	}

	public ParentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
