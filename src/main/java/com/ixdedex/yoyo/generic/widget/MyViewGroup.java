/*
 * Lays children out left to right in rows, starting a new row when the next child would pass the
 * content width. onMeasure and onLayout run the same wrapping walk, skipping GONE children;
 * measure sums row heights and tracks the widest row, layout places each child at its row position
 * inside the padding.
 */
package com.ixdedex.yoyo.generic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子 view 从左到右排列，一行放不下时换行。
 */
public class MyViewGroup extends ViewGroup {

	public MyViewGroup(Context context) {
		super(context);
	}

	public MyViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// With an unspecified width nothing wraps during measuring, so all children count as one
		// row.
		boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int x = 0, y = 0, rowHeight = 0, widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int cw = child.getMeasuredWidth();
			// x > 0 keeps a child wider than the row on a row of its own instead of wrapping
			// before it.
			if (bounded && x > 0 && x + cw > maxWidth) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			x += cw;
			widest = Math.max(widest, x);
			// Each row is as tall as its tallest child.
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		int width = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		// Content width 300 with children 120, 120, 120 tall 40, 50, 30 gives rows 120+120 (height
		// 50) and 120 (height 30), so 80 plus padding.
		int height = resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Layout wraps against the final width given by the parent, without the unbounded case
		// measure allows.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			if (x > 0 && x + cw > maxWidth) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			int left = getPaddingLeft() + x;
			int top = getPaddingTop() + y;
			child.layout(left, top, left + cw, top + ch);
			x += cw;
			rowHeight = Math.max(rowHeight, ch);
		}
	}
}
