/*
 * Replaces the parent's height spec on every measure.
 */
package com.jy.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 不滚动的 ListView：测量时展开全部行，用于嵌在 ScrollView 或对话框里。
 */
public class ExpandableListView extends ListView {

	public ExpandableListView(Context context) {
		super(context);
	}

	public ExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec holds its mode in the top two bits, so MAX_VALUE >> 2 is the largest size it
		// can carry. AT_MOST with it lets ListView sum all rows.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}
}
