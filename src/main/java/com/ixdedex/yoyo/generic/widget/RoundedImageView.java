package com.ixdedex.yoyo.generic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：按 cornerRadius（px）裁剪四角后绘制。
 */
public class RoundedImageView extends ImageView {

	private float mCornerRadius;
	private final Path mClipPath = new Path();
	private final RectF mRect = new RectF();

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCornerRadius = 6 * context.getResources().getDisplayMetrics().density;
	}

	public void setCornerRadius(float radius) {
		mCornerRadius = radius;
		invalidate();
	}

	public float getCornerRadius() {
		return mCornerRadius;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCornerRadius > 0) {
			mClipPath.reset();
			mRect.set(0, 0, getWidth(), getHeight());
			mClipPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
			canvas.clipPath(mClipPath);
		}
		super.onDraw(canvas);
	}
}
