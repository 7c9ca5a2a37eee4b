/*
 * Wraps any ListAdapter set on the grid in a HeaderAdapter that puts header rows ahead of the
 * wrapped items. Each header row's first cell returns a FullWidthLayout holding the header, and
 * its other cells return invisible Filler views that copy its height. The adapter reads the header
 * list live and calls columns() each time, so added headers and new column counts apply on the
 * next data-set notification.
 */
package com.jy.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header rows. Each header fills a whole row: it takes numColumns adapter positions,
 * the first showing the header across the grid's width and the rest kept empty. With 2 columns
 * and one header the first item of the wrapped adapter is at position 2.
 */
public class HeaderGridView extends GridView {

	/**
	 * view is the caller's view and container its full-width wrapper. data and isSelectable apply
	 * to the header's first cell only.
	 */
	private static class FixedViewInfo {
		View view;
		ViewGroup container;
		Object data;
		boolean isSelectable;
	}

	private final List<FixedViewInfo> mHeaders = new ArrayList<FixedViewInfo>();
	private HeaderAdapter mHeaderAdapter;
	/**
	 * Last value passed to setNumColumns, used by columns() when getNumColumns is not yet
	 * positive.
	 */
	private int mRequestedColumns = 1;

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View v) {
		addHeaderView(v, null, true);
	}

	public void addHeaderView(View v, Object data, boolean isSelectable) {
		FixedViewInfo info = new FixedViewInfo();
		info.view = v;
		info.container = new FullWidthLayout(getContext());
		info.container.addView(v);
		info.data = data;
		info.isSelectable = isSelectable;
		mHeaders.add(info);
		// Without a notification, an attached grid keeps its old count. A header added before
		// setAdapter is still picked up, since the adapter reads mHeaders live.
		if (mHeaderAdapter != null) {
			mHeaderAdapter.notifyDataSetChanged();
		}
	}

	public int getHeaderViewCount() {
		return mHeaders.size();
	}

	@Override
	public void setNumColumns(int numColumns) {
		mRequestedColumns = numColumns;
		super.setNumColumns(numColumns);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregisters the old wrapper from its adapter, so that adapter's later changes no longer
		// refresh this grid.
		if (mHeaderAdapter != null) {
			mHeaderAdapter.release();
		}
		mHeaderAdapter = adapter == null ? null : new HeaderAdapter(adapter);
		super.setAdapter(mHeaderAdapter);
	}

	int columns() {
		int n = getNumColumns();
		if (n > 0) {
			return n;
		}
		// Falls back to the requested count, then to 1, so the header arithmetic never divides by
		// zero.
		return mRequestedColumns > 0 ? mRequestedColumns : 1;
	}

	/** Header container: as wide as the grid's content area, whatever the column width. */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Grid width minus padding, forced EXACTLY: a 720 px grid with 10 px padding on each
			// side gives 700 px even when a column is 350 px. Before the grid has a width, the
			// offered width is used.
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
					- HeaderGridView.this.getPaddingRight();
			if (width <= 0) {
				width = MeasureSpec.getSize(widthMeasureSpec);
			}
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/** Empty cell beside a header, as tall as the header so the row keeps its height. */
	private static class Filler extends View {
		private final View mHeader;

		Filler(Context context, View header) {
			super(context);
			mHeader = header;
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Uses the container's last measured height, so the row is as tall as the header even
			// though this cell draws nothing.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeader.getMeasuredHeight());
		}
	}

	private class HeaderAdapter extends BaseAdapter {
		private final ListAdapter mAdapter;
		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				// Forwards the wrapped adapter's change notices so the grid recounts and redraws.
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		HeaderAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			mAdapter.registerDataSetObserver(mObserver);
		}

		void release() {
			mAdapter.unregisterDataSetObserver(mObserver);
		}

		private int headerCells() {
			// For example, 2 headers in 3 columns take 6 cells, positions 0 to 5.
			return mHeaders.size() * columns();
		}

		@Override
		public int getCount() {
			return headerCells() + mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			int cells = headerCells();
			if (position < cells) {
				// Only a row's first cell carries the header data: with 3 columns, position 3
				// returns header 1's data and position 4 returns null.
				return position % columns() == 0 ? mHeaders.get(position / columns()).data : null;
			}
			return mAdapter.getItem(position - cells);
		}

		@Override
		public long getItemId(int position) {
			int cells = headerCells();
			return position < cells ? -1 : mAdapter.getItemId(position - cells);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int cells = headerCells();
			if (position < cells) {
				return position % columns() == 0 && mHeaders.get(position / columns()).isSelectable;
			}
			return mAdapter.isEnabled(position - cells);
		}

		@Override
		public int getViewTypeCount() {
			// Header cells need no extra type, because ITEM_VIEW_TYPE_HEADER_OR_FOOTER is negative
			// and the grid's recycler does not keep negative types.
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			int cells = headerCells();
			return position < cells ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER : mAdapter.getItemViewType(position - cells);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int cells = headerCells();
			if (position < cells) {
				FixedViewInfo info = mHeaders.get(position / columns());
				// The same container instance is returned each time, while every other header cell
				// gets a new Filler and convertView is ignored.
				if (position % columns() == 0) {
					return info.container;
				}
				return new Filler(parent.getContext(), info.container);
			}
			return mAdapter.getView(position - cells, convertView, parent);
		}
	}
}
