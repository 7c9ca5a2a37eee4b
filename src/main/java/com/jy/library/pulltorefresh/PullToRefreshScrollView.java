/*
 * Wraps a ScrollViewExtend as the refreshable view of PullToRefreshBase and answers its two
 * readiness checks from the scroll offset: a pull may start at the top and may end at the bottom
 * of the single child.
 */
package com.jy.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull-to-refresh around a ScrollViewExtend. Child views declared inside it in XML go into the
 * scroll view.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollViewExtend> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollViewExtend createRefreshableView(Context context, AttributeSet attrs) {
		ScrollViewExtend scrollView = new ScrollViewExtend(context, attrs);
		// Gives the inner scroll view an id, since the framework saves and restores a view's
		// scroll position only for views that have one.
		scrollView.setId(View.generateViewId());
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollViewExtend scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		// A child of 1500 px in an 800 px view is ready from scrollY 700. A child shorter than the
		// view gives a negative limit, so it is always ready, as is an empty view.
		return child == null || scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
	}

	public void setOnScrollChangedListener(ScrollViewExtend.OnScrollChangedListener listener) {
		getRefreshableView().setOnScrollChangedListener(listener);
	}

	/** Scrolls the content of the scroll view. */
	public void smoothScrollTo(int x, int y) {
		getRefreshableView().smoothScrollTo(x, y);
	}
}
