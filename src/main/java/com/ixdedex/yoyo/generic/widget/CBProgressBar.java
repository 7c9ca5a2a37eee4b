/*
 * Draws a circular progress ring: a full background circle, then an arc from 12 o'clock sweeping
 * clockwise in proportion to progress over max. Setters store the value and request a redraw;
 * onDraw derives the radius from the view's shorter side and the stroke width.
 */
package com.ixdedex.yoyo.generic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形上传进度：底色圆环上按 progress/max 画出进度色圆弧。
 */
public class CBProgressBar extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private float mMax = 100;
	private float mProgress;
	private int mProgressColor = Color.BLUE;
	private int mBgColor = Color.LTGRAY;
	private float mStrokeWidth = 4;

	public CBProgressBar(Context context) {
		this(context, null);
	}

	public CBProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	public void setMax(float max) {
		mMax = max;
		invalidate();
	}

	/** Clamped to 0..max. */
	public void setProgress(float progress) {
		// Clamping uses the max current at call time, so setMax must come first; lowering max
		// later does not re-clamp stored progress.
		mProgress = Math.max(0, Math.min(mMax, progress));
		// postInvalidate works from any thread, unlike invalidate in the other setters, so
		// progress may be pushed from a background task.
		postInvalidate();
	}

	public float getProgress() {
		return mProgress;
	}

	public void setProgressColor(int color) {
		mProgressColor = color;
		invalidate();
	}

	public void setProgressBarBgColor(int color) {
		mBgColor = color;
		invalidate();
	}

	public void setStrokeWidth(float width) {
		mStrokeWidth = width;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Insetting by half the stroke keeps the stroke inside the view: a 100x80 view with stroke
		// 4 gives radius 40 - 2 = 38.
		float radius = Math.min(getWidth(), getHeight()) / 2f - mStrokeWidth / 2;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mPaint.setStrokeWidth(mStrokeWidth);
		mPaint.setColor(mBgColor);
		canvas.drawCircle(cx, cy, radius, mPaint);
		// Skipping the arc when max is 0 or less avoids dividing by zero.
		if (mMax > 0) {
			mPaint.setColor(mProgressColor);
			mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
			// Start angle -90 is the top; progress 25 of max 100 sweeps 90 degrees, a quarter
			// circle.
			canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);
		}
	}
}
