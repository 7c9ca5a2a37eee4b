/*
 * Rebuilds all child views from the adapter whenever setAdapter is called or the adapter reports a
 * change, through a DataSetObserver. Each rebuild removes every child and asks getView for new
 * ones, with no view reuse. recycle detaches the adapter and drops image drawables and children.
 */
package com.ixdedex.yoyo.generic.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 用 adapter 填充的 LinearLayout（如游戏截图横条）：每一项是 adapter 的一个 view，项与项之间隔 spacing 像素。
 * adapter 数据变化时重新填充；recycle() 清空图片和子 view。
 */
public class ListViewLinearlayout extends LinearLayout {

	private BaseAdapter mAdapter;
	private int mSpacing;

	/**
	 * Both change and invalidation lead to a full rebuild from the adapter's current data.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public ListViewLinearlayout(Context context) {
		super(context);
	}

	public ListViewLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(BaseAdapter adapter, int spacing) {
		// Unregisters the old adapter so its later changes no longer rebuild this layout.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mSpacing = spacing;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Runs even for a null adapter, which just clears the children.
		fill();
	}

	private void fill() {
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// convertView is always null, so the adapter inflates a new view for every item on
			// every rebuild.
			View child = mAdapter.getView(i, null, this);
			// A null view is skipped; its index still counts for the spacing check below.
			if (child == null) {
				continue;
			}
			// Existing LinearLayout params are reused and changed in place; any other kind is
			// replaced by wrap_content on both sides.
			LayoutParams lp = child.getLayoutParams() instanceof LayoutParams
					? (LayoutParams) child.getLayoutParams()
					: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Spacing goes only before items after the first: three items with spacing 10 get
			// margins 0, 10, 10.
			if (i > 0) {
				// Orientation decides the side: left margin in a horizontal row, top margin in a
				// vertical column.
				if (getOrientation() == HORIZONTAL) {
					lp.leftMargin = mSpacing;
				} else {
					lp.topMargin = mSpacing;
				}
			}
			addView(child, lp);
		}
	}

	/** Drops the adapter and the row views, and lets go of the images they show. */
	public void recycle() {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
			mAdapter = null;
		}
		// Drawables are cleared while the views are still attached, before removeAllViews drops
		// them.
		clearImages(this);
		removeAllViews();
	}

	private static void clearImages(View view) {
		// Only ImageView and its subclasses lose their drawable; other views inside groups are
		// only walked through.
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				clearImages(group.getChildAt(i));
			}
		}
	}
}
