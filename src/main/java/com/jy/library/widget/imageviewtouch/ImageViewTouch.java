/*
 * Shows a drawable through a matrix built from two parts: mBaseMatrix fits and centres the
 * drawable in the view, and mSuppMatrix holds the user's zoom and pan on top. Gestures change
 * mSuppMatrix and call applyMatrix, which combines both into mDisplayMatrix, corrects the pan and
 * installs it. A new drawable clears the user's zoom, while a size or fit-mode change rebuilds
 * only the base.
 */
package com.jy.library.widget.imageviewtouch;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放查看的图片：双指缩放、拖动、双击放大/还原，单击回调 OnImageViewTouchSingleTapListener。
 * 图片先按视图大小居中适配；fitToScreen 为 true 时小图也放大到铺满视图，否则小图保持原尺寸。
 */
public class ImageViewTouch extends ImageView {

	public interface OnImageViewTouchSingleTapListener {
		void onSingleTap();
	}

	private static final float MAX_ZOOM = 4f;
	private static final float DOUBLE_TAP_ZOOM = 2f;

	private final Matrix mBaseMatrix = new Matrix();
	/**
	 * Its x scale is the zoom over the fitted size, kept between 1 and MAX_ZOOM by zoomBy.
	 */
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private final RectF mRect = new RectF();
	private boolean mFitToScreen;
	private OnImageViewTouchSingleTapListener mSingleTapListener;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public ImageViewTouch(Context context) {
		this(context, null);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The image matrix takes effect only with ScaleType.MATRIX.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mSingleTapListener != null) {
					mSingleTapListener.onSingleTap();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Toggles the zoom: any zoom above 1 returns to the fitted view, including its
				// pan; otherwise it zooms 2x around the tapped point.
				if (getScale() > 1f) {
					mSuppMatrix.reset();
					applyMatrix();
				} else {
					zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getScale() > 1f) {
					// Distances are the previous position minus the current one, hence the
					// negation. Panning happens only while zoomed in.
					mSuppMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
				}
				return true;
			}
		});
	}

	public void setFitToScreen(boolean fitToScreen) {
		if (mFitToScreen != fitToScreen) {
			mFitToScreen = fitToScreen;
			resetBase();
		}
	}

	public void setSingleTapListener(OnImageViewTouchSingleTapListener listener) {
		mSingleTapListener = listener;
	}

	/** Zoom over the fitted image: 1 is the fitted size. */
	public float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (mSuppMatrix == null) {
			// called from ImageView's constructor (android:src), before the fields are set
			return;
		}
		mSuppMatrix.reset();
		resetBase();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetBase();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// While a scale gesture is in progress, the gesture detector gets no events, so two moving
		// fingers are not also read as a scroll.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}

	private void resetBase() {
		Drawable d = getDrawable();
		mBaseMatrix.reset();
		int vw = getWidth();
		int vh = getHeight();
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			float dw = d.getIntrinsicWidth();
			float dh = d.getIntrinsicHeight();
			float scale = Math.min(vw / dw, vh / dh);
			if (!mFitToScreen) {
				// Without fit mode, an image smaller than the view keeps its natural size. A 540
				// by 960 image in a 1080 by 1920 view gets min(2, 2) = 2, capped to 1, and an
				// offset of (270, 480) to centre it.
				scale = Math.min(scale, 1f);
			}
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
		}
		applyMatrix();
	}

	private void zoomBy(float factor, float px, float py) {
		// Clamps the total zoom, then applies only the ratio: at zoom 3, a factor of 2 gives a
		// target of 4 and an applied step of 4/3 around the focus point.
		float target = Math.max(1f, Math.min(MAX_ZOOM, getScale() * factor));
		float applied = target / getScale();
		mSuppMatrix.postScale(applied, applied, px, py);
		applyMatrix();
	}

	/** Keeps the image over the view: centred when smaller, no gap at an edge when larger. */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d != null) {
			mDisplayMatrix.set(mBaseMatrix);
			mDisplayMatrix.postConcat(mSuppMatrix);
			mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mDisplayMatrix.mapRect(mRect);
			float dx = center(mRect.left, mRect.right, getWidth());
			float dy = center(mRect.top, mRect.bottom, getHeight());
			// The correction is written into mSuppMatrix, so later gestures start from the
			// corrected position.
			mSuppMatrix.postTranslate(dx, dy);
			mDisplayMatrix.set(mBaseMatrix);
			mDisplayMatrix.postConcat(mSuppMatrix);
		} else {
			mDisplayMatrix.reset();
		}
		setImageMatrix(mDisplayMatrix);
	}

	private static float center(float start, float end, int size) {
		float length = end - start;
		if (length <= size) {
			// Content 500 long in a 1000 view, starting at 100, moves by 150 to start at 250,
			// centred.
			return (size - length) / 2f - start;
		}
		// Longer content is only moved to close a gap: a start at 50 shifts by -50, and an end at
		// 900 in a 1000 view shifts by +100.
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
