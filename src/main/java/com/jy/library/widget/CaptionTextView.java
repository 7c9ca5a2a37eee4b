/*
 * A scrolling line of text tied to a row number. Drawing matches AutoScrollTextView, but instead
 * of repeating, it runs 20dp past the end and passes its row number to a listener once.
 */
package com.jy.library.widget;

import android.content.Context;
import android.graphics.Canvas;

import com.jy.library.util.DensityUtil;

/**
 * 滚动多行文本View
 *
 */
public class CaptionTextView extends AutoScrollTextView {

	private int rowNum = -1;

	private OnRowIdleListener mOnRowIdleListener = null;


	public CaptionTextView(Context context) {
		super(context);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (!isScroll) {
			canvas.drawText(text, x, y, paint);
		} else {
			if (direction == DIRECTION_LEFT_TO_RIGHT) {
				canvas.drawText(text, step - textLength, y, paint);
			} else if (direction == DIRECTION_RIGHT_TO_LEFT) {
				canvas.drawText(text, viewWidth - step, y, paint);
			}
			step += speed;
			// Example: for a 1080px pass, the row is reported once step exceeds 1080 plus 20dp in
			// pixels. Without a listener, rowNum stays set and frames stop; after a report rowNum
			// is -1, so the else branch keeps requesting frames.
			if (rowNum != -1 && step > temp_view_plus_text_length + DensityUtil.dp2px(mContext, 20f)) {
				if (mOnRowIdleListener != null) {
					mOnRowIdleListener.onRowIdle(rowNum, this);
					rowNum = -1;
				}
			} else {
					invalidate();
			}
		}
	}

	public int getRowNum() {
		return rowNum;
	}

	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}

	public void setOnRowIdleListener(OnRowIdleListener lis) {
		mOnRowIdleListener = lis;
	}

	public interface OnRowIdleListener {
		void onRowIdle(int row, CaptionTextView scrollTextView);
	}

}
