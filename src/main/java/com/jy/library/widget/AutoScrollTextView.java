/*
 * Draws a single line of text itself. When the text is wider than the view, it slides the text
 * across by a fixed step each frame and reports each finished pass to a listener. init must run
 * first: it takes the view's paint, fixes size and colour, measures the text, and uses the screen
 * width when the view has no width yet. setText repeats the measuring, and onDraw uses the shared
 * step, lengths and coordinates to place the text and request the next frame. Only step and the
 * scroll flag survive state saving.
 */
package com.jy.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 滚动文本View
 */
public class AutoScrollTextView extends TextView {

    /**
     * 速度模式
     */
    /**
     * 慢模式
     */
    public final static float SPEED_SLOW = 1f;

    /**
     * 正常模式
     */
    public final static float SPEED_NORMAL = 2.5f;

    /**
     * 快模式
     */
    public final static float SPEED_FAST = 5f;

    /**
     * 方向
     */
    /**
     * 左右
     */
    public final static int DIRECTION_LEFT_TO_RIGHT = 1;

    /**
     * 右左
     */
    public final static int DIRECTION_RIGHT_TO_LEFT = 2;

    protected Context mContext;
    /*
    * 文本长度
	*/
    protected float textLength = 0f;

    /*
    * 视图宽度
	*/
    protected float viewWidth = 0f;

    /*
    * 步数
	*/
    protected float step = 0f;
    /*
    * y坐标
	*/
    protected float y = 0f;

    /**
     * Left edge for text that does not scroll; init and setText set it to the left padding.
     */
    protected float x = 0f;

    /*
    * 视图宽度加文本长度
	*/
    protected float temp_view_plus_text_length = 0.0f;

    /**
     * 开始滚动
     */
    protected boolean isScroll = false;

    /**
     * 滚动方向
     */
    protected int direction = DIRECTION_LEFT_TO_RIGHT;

    /**
     * 是否重复滚动
     */
    protected boolean isRepeat = true;

    protected Paint paint = null;

    protected String text = "";

    /**
     * 滚动速度
     */
    protected float speed = SPEED_NORMAL;

    protected OnScrollListener mOnScrollListener = null;


    public AutoScrollTextView(Context context) {
        super(context);
        mContext = context;
        setFocusable(true);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setFocusable(true);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setFocusable(true);
    }

    /**
     * Must be called before setText, which measures with the paint taken here. Because this is the
     * TextView's own paint, the 30px size set here is also what getTextSize returns, so y becomes
     * 30 plus the top padding.
     */
    public void init(WindowManager windowManager) {
        paint = getPaint();
        paint.setARGB(255, 0, 0, 0);
        paint.setTextSize(30f);

        text = getText().toString();
        textLength = paint.measureText(text);
        viewWidth = getWidth();
        if (viewWidth == 0f && windowManager != null) {
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            viewWidth = dm.widthPixels;
        }
        // Example: text 600px wide in a 480px view scrolls, and temp_view_plus_text_length becomes
        // 1080. Unlike setText, text that fits never clears isScroll here.
        if (textLength > viewWidth) {
            isScroll = true;
        }
        step = 0f;
        temp_view_plus_text_length = viewWidth + textLength;
        y = getTextSize() + getPaddingTop();
        x = getPaddingLeft();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!isScroll) {
            canvas.drawText(text, x, y, paint);
        } else {
            // Left to right draws at x = step - textLength, so the example text starts at -600,
            // just off the left edge, and is fully past the right edge once step reaches 1080;
            // right to left mirrors this from viewWidth - step.
            if (direction == DIRECTION_LEFT_TO_RIGHT) {
                canvas.drawText(text, step - textLength, y, paint);
            } else if (direction == DIRECTION_RIGHT_TO_LEFT) {
                canvas.drawText(text, viewWidth - step, y, paint);
            }
            // At the normal speed of 2.5, the 1080 example passes the end after 433 frames.
            step += speed;
            // After a pass the listener is told. With repeat on, the text restarts from step 0.
            // Otherwise no further frame is requested, and the text stays off screen.
            if (step > temp_view_plus_text_length) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onFinish(this);
                }
                if (isRepeat) {
                    step = 0f;
                    invalidate();
                }
            } else {
                invalidate();
            }
        }
    }

    public void setOnScrollListener(OnScrollListener lis) {
        mOnScrollListener = lis;
    }

    /**
     * 设置文本
     *
     * @param text
     */
    public void setText(String text) {
        // Decides again against the stored viewWidth whether to scroll, and restarts from step 0;
        // it measures with the paint from init, which is null before init runs.
        this.text = text;
        textLength = paint.measureText(text);
        if (textLength > viewWidth) {
            isScroll = true;
        } else {
            isScroll = false;
        }
        step = 0f;
        temp_view_plus_text_length = viewWidth + textLength;
        y = getTextSize() + getPaddingTop();
        x = getPaddingLeft();
        invalidate();
    }

    /**
     * 判断是否需要滚动
     *
     * @return
     */
    public boolean isScroll() {
        return isScroll;
    }

    /**
     * 开始滚动
     */
    public void startScroll() {
        // Forces scrolling even when the text fits, continuing from the current step.
        isScroll = true;
        invalidate();
    }

    /**
     * 停称滚动
     */
    public void stopScroll() {
        // The text is then drawn still at its padded position; step is kept, so startScroll
        // resumes where it stopped.
        isScroll = false;
        invalidate();
    }

    public void setSpeed(float model) {
        // Uses exact float comparison: only the three constants are accepted, and any other value
        // falls back to SPEED_NORMAL.
        if (model == SPEED_FAST || model == SPEED_NORMAL || model == SPEED_SLOW)
            this.speed = model;
        else
            this.speed = SPEED_NORMAL;
    }

    public int getDirection() {
        return direction;
    }

    /**
     * Any value other than the two direction constants falls back to left to right.
     */
    public void setDirection(int direction) {
        if (direction != DIRECTION_LEFT_TO_RIGHT && direction != DIRECTION_RIGHT_TO_LEFT)
            this.direction = DIRECTION_LEFT_TO_RIGHT;
        else
            this.direction = direction;
        invalidate();
    }

    public boolean isRepeat() {
        return isRepeat;
    }

    public void setRepeat(boolean isRepeat) {
        this.isRepeat = isRepeat;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.step = step;
        ss.isScroll = isScroll;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {

        // State that is not a SavedState goes straight to TextView, so the base state still
        // restores.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        step = ss.step;
        isScroll = ss.isScroll;

    }

    public static class SavedState extends View.BaseSavedState {
        /**
         * 步数
         */
        public float step = 0.0f;
        /**
         * 开始滚动
         */
        public boolean isScroll = false;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);

            // The read order must mirror writeToParcel: the boolean array first, then the float.
            boolean[] b = in.createBooleanArray();
            if (b != null && b.length > 0)
                isScroll = b[0];

            step = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeBooleanArray(new boolean[]{isScroll});
            out.writeFloat(step);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public interface OnScrollListener {
        void onFinish(AutoScrollTextView scrollTextView);
    }

}
