/*
 * Puts a ListView in the pull-to-refresh container and adds a loading row at the top and bottom of
 * the list. These rows are registered with the base's start and end layouts, so labels and states
 * reach them. During a refresh the matching row is shown and selected while the outer loading view
 * scrolls away, and reset hides both rows. The class also places an empty view inside the wrapper
 * and exposes the scroll position for saving and restoring it.
 */
package com.jy.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jy.library.pulltorefresh.internal.EmptyViewMethodAccessor;
import com.jy.library.pulltorefresh.internal.LoadingLayout;

/**
 * Pull-to-refresh ListView. The list carries a loading header row of its own (shown while
 * refreshing from the top), so item positions reported to listeners are one ahead of the adapter:
 * the adapter's first item is at position 1, and getItemAtPosition() takes the header into account.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	/**
	 * Assigned in createRefreshableView, which runs inside the base constructor before this
	 * class's field initializers. They must stay without initializers, or those assignments would
	 * be overwritten.
	 */
	private LoadingLayout mListHeaderLoadingView;
	private LoadingLayout mListFooterLoadingView;
	private View mEmptyView;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new InternalListView(context, attrs);
		lv.setId(android.R.id.list);
		mListHeaderLoadingView = new LoadingLayout(context, true);
		mListFooterLoadingView = new LoadingLayout(context, false);
		// Each loading row is added as non-selectable with no data.
		lv.addHeaderView(wrap(context, mListHeaderLoadingView), null, false);
		lv.addFooterView(wrap(context, mListFooterLoadingView), null, false);
		mStartLayouts.add(mListHeaderLoadingView);
		mEndLayouts.add(mListFooterLoadingView);
		return lv;
	}

	/**
	 * Wraps the layout in a frame one loading height tall. The layout starts GONE, so the row
	 * shows nothing until onRefreshing makes it visible.
	 */
	private static View wrap(Context context, LoadingLayout layout) {
		FrameLayout frame = new FrameLayout(context);
		frame.addView(layout, FrameLayout.LayoutParams.MATCH_PARENT, LoadingLayout.sizeOf(context));
		layout.setVisibility(View.GONE);
		return frame;
	}

	@Override
	protected boolean isReadyForPullStart() {
		// Position 0 is the loading header row, so the list is at its top when position 1, the
		// first adapter item, is fully shown.
		return isFirstItemVisible(getRefreshableView(), 1);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return isLastItemVisible(getRefreshableView());
	}

	@Override
	protected void onRefreshing(boolean doScroll) {
		ListView lv = getRefreshableView();
		if (getCurrentMode() == Mode.PULL_FROM_END) {
			mListFooterLoadingView.setVisibility(View.VISIBLE);
			if (lv.getAdapter() != null) {
				// Jumps to the last row, which is the footer loading row, but only once an adapter
				// is set.
				lv.setSelection(lv.getCount() - 1);
			}
		} else {
			mListHeaderLoadingView.setVisibility(View.VISIBLE);
			// Position 0 is the header loading row.
			lv.setSelection(0);
		}
		// the list's own loading row takes over from the pulled-in header or footer
		smoothScrollToValue(0);
		// Passing false keeps the base from scrolling the outer header or footer back in. The base
		// still marks every layout of that end refreshing and calls the listener.
		super.onRefreshing(false);
	}

	@Override
	protected void onReset() {
		// Hides the list's own rows; the base then resets all layouts and scrolls back to 0.
		mListHeaderLoadingView.setVisibility(View.GONE);
		mListFooterLoadingView.setVisibility(View.GONE);
		super.onReset();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void addHeaderView(View v) {
		getRefreshableView().addHeaderView(v);
	}

	/**
	 * Shows emptyView in place of the list while the adapter is empty. The view is moved out of
	 * its current parent into this one.
	 */
	public final void setEmptyView(View emptyView) {
		FrameLayout wrapper = getRefreshableViewWrapper();
		// The old empty view is removed only if it is still in the wrapper, so one moved elsewhere
		// is left alone.
		if (mEmptyView != null && mEmptyView.getParent() == wrapper) {
			wrapper.removeView(mEmptyView);
		}
		mEmptyView = emptyView;
		if (emptyView != null) {
			// Clickable, so the empty view consumes the touches that land on it.
			emptyView.setClickable(true);
			ViewParent parent = emptyView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(emptyView);
			}
			// Fills the wrapper over the list. The final call hands the view to ListView's own
			// setEmptyView, which switches between list and empty view as the adapter empties and
			// fills.
			wrapper.addView(emptyView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		}
		((EmptyViewMethodAccessor) getRefreshableView()).setEmptyViewInternal(emptyView);
	}

	/** Adapter position (header included) of the first row shown. */
	public int getFirstIndex() {
		return getRefreshableView().getFirstVisiblePosition();
	}

	/** Top offset in px of the first row shown, for setSelectionFromTop. */
	public int getFirstIndexTop() {
		View first = getRefreshableView().getChildAt(0);
		// Example: a row at top 20 with top padding 8 gives 12.
		return first == null ? 0 : first.getTop() - getRefreshableView().getPaddingTop();
	}

	public void setSelectionFromTop(int position, int y) {
		getRefreshableView().setSelectionFromTop(position, y);
	}

	/**
	 * Sends setEmptyView calls made on the list itself through the outer method, so the view
	 * always moves into the wrapper. setEmptyViewInternal reaches ListView's version without
	 * looping back.
	 */
	private class InternalListView extends ListView implements EmptyViewMethodAccessor {

		InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
