/*
 * Clips the drawn image to a circle centred in the view with a radius of half the shorter side.
 */
package com.ixdedex.yoyo.generic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：只绘制以视图中心为圆心、短边一半为半径的圆内部分。
 */
public class CircleImageView extends ImageView {

	private final Path mClipPath = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilt on every draw so the circle follows the current size.
		mClipPath.reset();
		mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// Clipping must come before super.onDraw so the image is drawn inside the circle.
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
	}
}
