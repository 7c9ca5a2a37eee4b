package com.ixdedex.yoyo.generic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 礼包领取比例圆环：灰色底环上按 progress（0-100）画出 setCricleColor 设定颜色的圆弧。
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mProgress;
	private int mCricleColor = Color.parseColor("#25b6ed");
	private int mTrackColor = Color.parseColor("#e5e5e5");
	private float mRoundWidth;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRoundWidth = 3 * context.getResources().getDisplayMetrics().density;
		mPaint.setStyle(Paint.Style.STROKE);
	}

	/** Values outside 0..100 are clamped. */
	public synchronized void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(MAX, progress));
		postInvalidate();
	}

	public synchronized int getProgress() {
		return mProgress;
	}

	public void setCricleColor(int color) {
		mCricleColor = color;
		postInvalidate();
	}

	public int getCricleColor() {
		return mCricleColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = mRoundWidth / 2;
		float radius = Math.min(getWidth(), getHeight()) / 2f - half;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mPaint.setStrokeWidth(mRoundWidth);
		mPaint.setColor(mTrackColor);
		canvas.drawCircle(cx, cy, radius, mPaint);
		mPaint.setColor(mCricleColor);
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);
	}
}
