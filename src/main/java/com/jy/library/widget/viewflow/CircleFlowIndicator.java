/*
 * Draws one dot per page of the attached ViewFlow, plus a filled dot that slides with the pager's
 * horizontal scroll. setViewFlow is called when the pager is attached and after each new adapter,
 * so the view re-measures for the new page count. onScrolled stores the latest scroll x and
 * redraws. onDraw then maps that scroll to a dot offset, so the active dot moves smoothly between
 * positions instead of jumping when a switch finishes.
 */
package com.jy.library.widget.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewFlow, one per page; the filled dot follows the pages as they scroll.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Dot radius in pixels, 4 dp: 8 px at density 2.
	 */
	private final float mRadius;
	private ViewFlow mViewFlow;
	/**
	 * Last horizontal scroll x reported by the ViewFlow, in pixels; the vertical part is ignored.
	 */
	private int mCurrentScroll;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 4 * context.getResources().getDisplayMetrics().density;
		mInactivePaint.setColor(0x88FFFFFF);
		mActivePaint.setColor(Color.WHITE);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		requestLayout();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		mCurrentScroll = h;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		invalidate();
	}

	private int count() {
		return mViewFlow == null ? 0 : mViewFlow.getViewsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot takes a slot of four radii, a diameter plus an equal gap: 5 pages at an 8 px
		// radius need 160 px plus padding.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count() * 4 * mRadius);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = count();
		if (count == 0) {
			return;
		}
		float spacing = 4 * mRadius;
		// Centres the row and lands on the first dot's centre: width 200, 5 dots, spacing 32 gives
		// (200 - 160) / 2 + 16 = 36.
		float left = (getWidth() - count * spacing) / 2f + spacing / 2f;
		float cy = getPaddingTop() + mRadius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * spacing, cy, mRadius, mInactivePaint);
		}
		int pageWidth = mViewFlow.getChildWidth();
		// Converts scroll pixels into dot slots: 360 px into a 720 px page gives 360 * 32 / 720 =
		// 16, halfway to the next dot. Before layout the width is 0, so the selected position is
		// used instead and no division by zero occurs.
		float offset = pageWidth > 0 ? mCurrentScroll * spacing / pageWidth : mViewFlow.getSelectedItemPosition() * spacing;
		canvas.drawCircle(left + offset, cy, mRadius, mActivePaint);
	}
}
