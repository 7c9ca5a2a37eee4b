/*
 * Wraps a HeaderGridView built from this view's attributes and passes column count, header views,
 * adapter and click listener on to it.
 */
package com.jy.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.jy.library.widget.HeaderGridView;

/**
 * Pull-to-refresh around a HeaderGridView. Positions reported to listeners are the grid's, header
 * rows included (each header takes a whole row of cells).
 */
public class PullToRefreshHeaderGridView extends PullToRefreshBase<HeaderGridView> {

	public PullToRefreshHeaderGridView(Context context) {
		super(context);
	}

	public PullToRefreshHeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected HeaderGridView createRefreshableView(Context context, AttributeSet attrs) {
		HeaderGridView gv = new HeaderGridView(context, attrs);
		// Gives the grid a generated unique id, since it is created in code rather than inflated.
		gv.setId(View.generateViewId());
		return gv;
	}

	@Override
	protected boolean isReadyForPullStart() {
		// Passes 0 because, unlike the list variant, the grid has no loading row of its own, so
		// its first row must be fully shown.
		return isFirstItemVisible(getRefreshableView(), 0);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return isLastItemVisible(getRefreshableView());
	}

	public void setNumColums(int numColumns) {
		getRefreshableView().setNumColumns(numColumns);
	}

	public void addHeaderView(View v) {
		getRefreshableView().addHeaderView(v);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
