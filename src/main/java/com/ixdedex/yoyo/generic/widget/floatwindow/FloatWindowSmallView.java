/*
 * A draggable floating ball that tells a tap from a drag and fades when left alone. Touch handling
 * measures the finger's offset from where it went down. Once that offset passes RANGE, the ball is
 * moved to its start position plus the offset, using FloatWindowManager's WindowManager and the
 * shared layout params. handleIdleStatus is meant to be called by an outside timer about once a
 * second: each call adds to an idle counter that any touch resets, and posts messages that dim or
 * restore the background.
 */
package com.ixdedex.yoyo.generic.widget.floatwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jy.library.util.PreferencesUtils;
import com.ixdedex.yoyo.generic.R;

public class FloatWindowSmallView extends LinearLayout {

	public OnFloatWndClickListener onClickListener;
	
	private Context mContext;
	/** 记录小悬浮窗的宽度 */
	public static int viewWidth;

	/** 记录小悬浮窗的高度 */
	public static int viewHeight;

	private View mContentView;
	
	/** 记录系统状态栏的高度 */
	private static int statusBarHeight;

	/** 小悬浮窗的参数 */
	private WindowManager.LayoutParams mParams;

	/** 记录手指按下时在屏幕上的横坐标的值 */
	private int downX;

	/** 记录手指按下时在屏幕上的纵坐标的值 */
	private int downY;

	/** 空闲多长时间进入半透明状态 */
	private int mIdleTimeLimit = 2500;
	
	/** 当前空闲时间*/
	private long mCurIdleTime = 0;

	/** 手指相对按下点的横向位移 */
	private int dx;

	/** 手指相对按下点的纵向位移 */
	private int dy;

	/** 记录按下事件时小球的x位置*/
	private int wndXBeforeTouch;
	
	/** 记录按下事件时小球的y位置*/
	private int wndYBeforeTouch;
	
	/** 空闲态 */
	private boolean isIdle = false;
	
	/** 依赖控件 */
	private Drawable mBackgroundDrawable;
	
	/** Msgs */
	private final int MGS_INTO_IDLE = 100;
	private final int MGS_UNDO_IDLE = 101;
	
	/**
	 * Built with the creating thread's looper, so alpha changes run on that thread even if
	 * handleIdleStatus is called from another; 155 of 255 gives the faded look.
	 */
	private Handler mIdleHanler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MGS_INTO_IDLE:
				isIdle = true;
				mBackgroundDrawable.setAlpha(155);
				break;
			case MGS_UNDO_IDLE:
				isIdle = false;
				mBackgroundDrawable.setAlpha(255);
				break;

			default:
				break;
			}
			return true;
		}
	});

	/** 是否移动了 */
	private boolean isMoved = false;
	
	/** 点范围 */
	private final int RANGE = 50; 
	
	
	public FloatWindowSmallView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.floatwnd_small, this);
		mContentView = findViewById(R.id.small_window_layout);
		// The background of small_window_layout is what the idle handler fades, so the layout has
		// to give that view a background.
		mBackgroundDrawable = mContentView.getBackground();
		//显示
		mBackgroundDrawable.setAlpha(255);
		// Fixed layout sizes that FloatWindowManager uses for the window; these are static, so the
		// last view built sets them.
		viewWidth = mContentView.getLayoutParams().width;
		viewHeight = mContentView.getLayoutParams().height;
		mCurIdleTime = 0;
		isIdle = false;
	}

	
	/**
	 * 在定时任务中循环执行，判断空闲态，设置闲态变量或显示半透明
	 */
	public void handleIdleStatus() {
		// The counter grows by 1000 after each check: calls see 0, 1000, 2000, then 3000, which
		// exceeds 2500, so fading starts on the fourth call.
		if (mCurIdleTime > mIdleTimeLimit && !isIdle) {
			mIdleHanler.sendEmptyMessage(MGS_INTO_IDLE);
		}
		// Restores full opacity after a touch has reset the counter while the ball was faded.
		if (mCurIdleTime < mIdleTimeLimit && isIdle) {
			mIdleHanler.sendEmptyMessage(MGS_UNDO_IDLE);
		}
		mCurIdleTime += 1000;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch restarts the idle count.
		mCurIdleTime = 0;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
				// The counter was just zeroed, so this restores opacity whenever the ball is
				// faded.
				if (mCurIdleTime < mIdleTimeLimit && isIdle) {
					mIdleHanler.sendEmptyMessage(MGS_UNDO_IDLE);
				}
				isMoved = false;
				downX = (int) event.getRawX();
				downY = (int) event.getRawY();
			}
			// 按下后继续按移动处理
		case MotionEvent.ACTION_MOVE: {
				// ACTION_DOWN falls through to here with dx and dy at zero, so a down event never
				// moves the ball.
				double range = 0;
				dx = ((int) event.getRawX() - downX);
				dy = ((int) event.getRawY() - downY);
				//防误判，移动范围大于一定极限才算移动
				range += Math.sqrt(dx*dx + dy*dy);
				// Example: dx 30 and dy 40 give a distance of 50, which meets RANGE, so the ball
				// moves and the touch is no longer a tap; offsets under 50 leave the ball where it
				// is.
				if (range >= RANGE) {
					isMoved = true;
					//移动小球
					moveBy(dx, dy);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			//存储之前的位置
			wndXBeforeTouch = mParams.x;
			wndYBeforeTouch = mParams.y;
			// A touch that never reached RANGE is treated as a tap.
			if (!isMoved) {
				onFloatWndClick();
			}
			break;

		default:
			break;
		}
		return true;
	}

	private void onFloatWndClick() {
		if (onClickListener != null) {
			onClickListener.onFloatWndClick();
		}
	}
	
	/**
	 * 设置WmenuParams属性
	 */
	public void setParams(WindowManager.LayoutParams params) {
		// Keeps the params object shared with the manager; with no saved position it keeps the
		// current x and y, and it also sets the start for the first drag.
		mParams = params;
		mParams.x = PreferencesUtils.getInt(mContext, FloatWindowManager.FLOAT_SMALL_WND_X, mParams.x);
		mParams.y = PreferencesUtils.getInt(mContext, FloatWindowManager.FLOAT_SMALL_WND_Y, mParams.y);
		wndXBeforeTouch = mParams.x;
		wndYBeforeTouch = mParams.y;
	}
	
	/**
	 * 移动小球事件
	 * 
	 * @param dx 移动多少x轴距离
	 * @param dy 移动多少y轴距离
	 */
	public void moveBy(int dx, int dy) {
		// The position is computed from the start plus the total offset, so repeated move events
		// do not add up; the update targets the manager's smallWindow, which is this view while it
		// is showing.
		mParams.x = wndXBeforeTouch + dx;
		mParams.y = wndYBeforeTouch + dy;
		FloatWindowManager.getWindowManager(mContext).updateViewLayout(FloatWindowManager.smallWindow, mParams);
	}
	
	public void setOnFloatWndClickListener(OnFloatWndClickListener listener) {
		onClickListener = listener;
	}
	
	public interface OnFloatWndClickListener {
		public void onFloatWndClick();
	}
}
