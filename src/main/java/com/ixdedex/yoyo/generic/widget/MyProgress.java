/*
 * Draws a horizontal progress bar with one line of white text centred over it. setText and onDraw
 * are synchronized on the view, so text set from another thread is never drawn half-updated.
 */
package com.ixdedex.yoyo.generic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 横向下载进度条，进度上居中显示一行文字（如“等待下载”、“暂停中”）。
 */
public class MyProgress extends ProgressBar {

	private String mText = "";
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect mBounds = new Rect();

	public MyProgress(Context context) {
		this(context, null);
	}

	public MyProgress(Context context, AttributeSet attrs) {
		// Passing the horizontal style as defStyleAttr gives a horizontal bar even when XML sets
		// no style.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		mPaint.setColor(Color.WHITE);
		// 14 is scaled by scaledDensity, so the text follows the user's font size like 14sp.
		mPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public synchronized void setText(String text) {
		// Null becomes empty text so getTextBounds and drawText never see null.
		mText = text == null ? "" : text;
		invalidate();
	}

	public String getText() {
		return mText;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.getTextBounds(mText, 0, mText.length(), mBounds);
		float x = (getWidth() - mBounds.width()) / 2f - mBounds.left;
		// Text is drawn at its baseline, so bounds.top (negative) is subtracted: view height 40
		// and bounds top -20, height 20 give y = 10 + 20 = 30.
		float y = (getHeight() - mBounds.height()) / 2f - mBounds.top;
		canvas.drawText(mText, x, y, mPaint);
	}
}
