/*
 * Horizontal pager that builds one child per adapter item, lays them side by side at its own
 * width, and shows a page by scrolling its content to that child. A drag moves the scroll
 * directly. On release a Scroller animates to the nearest page, or to the neighbour after a fast
 * fling, and computeScroll steps that animation frame by frame. mCurrent changes, and the listener
 * and indicator hear of the switch, only once the animation ends. Every scroll change, drag or
 * animated, is also forwarded to the indicator's onScrolled.
 */
package com.jy.library.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

/**
 * Horizontal pager over an Adapter (e.g. the guide pages): one full-width page per item, swiped
 * page by page. A finished switch goes to the ViewSwitchListener and the FlowIndicator; every
 * scroll step goes to the indicator's onScrolled.
 */
public class ViewFlow extends ViewGroup {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	/**
	 * Fling speed in pixels per second, matching computeCurrentVelocity(1000). Above it, a release
	 * moves one page whatever the drag distance.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Adapter mAdapter;
	/**
	 * Index of the page shown once no animation is running.
	 */
	private int mCurrent;
	/**
	 * Page that a running snap is heading to; -1 means no switch is pending.
	 */
	private int mNext = -1;
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	/**
	 * mLastX is the x of the previous event, used for per-move deltas; mDownX is where the touch
	 * began, used to decide when a drag starts.
	 */
	private float mLastX;
	private float mDownX;
	private boolean mDragging;
	private ViewSwitchListener mSwitchListener;
	private FlowIndicator mIndicator;

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		// Every item is built as a child up front, with no view recycling.
		removeAllViews();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				addView(adapter.getView(i, null, this));
			}
		}
		mCurrent = 0;
		// Goes back to the first page without telling the listener or the indicator of a switch.
		scrollTo(0, 0);
		if (mIndicator != null) {
			mIndicator.setViewFlow(this);
		}
	}

	public Adapter getAdapter() {
		return mAdapter;
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mSwitchListener = listener;
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		// Links the indicator at once; setAdapter links it again so its dot count follows the new
		// children.
		mIndicator.setViewFlow(this);
	}

	public int getViewsCount() {
		return getChildCount();
	}

	public int getChildWidth() {
		return getWidth();
	}

	public int getSelectedItemPosition() {
		return mCurrent;
	}

	public void setSelection(int position) {
		if (getChildCount() == 0) {
			return;
		}
		mScroller.forceFinished(true);
		// Drops any pending snap, so a finishing animation cannot later overwrite mCurrent.
		mNext = -1;
		// Clamps into range, e.g. -3 becomes 0 and 99 becomes 4 with 5 pages, then jumps without
		// animation and notifies at once.
		mCurrent = Math.max(0, Math.min(position, getChildCount() - 1));
		scrollTo(mCurrent * getWidth(), 0);
		notifySwitched();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		// Every child is forced to the pager's full width; the pager's height is the tallest
		// child, resolved against the parent's spec.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i starts at i * width, so page i is exactly in view at scroll x = i * width.
			child.layout(i * width, 0, i * width + child.getMeasuredWidth(), child.getMeasuredHeight());
		}
		if (changed) {
			// After a size change the scroll is realigned to the current page's new offset.
			scrollTo(mCurrent * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			// A touch that lands while a snap is still animating is taken at once, so the user can
			// catch the page mid-move.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal travel beyond the touch slop starts a drag; until then the children
			// get the events. mLastX is reset here so the first drag step does not jump by the
			// slop.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mLastX = ev.getX();
			}
			break;
		default:
			mDragging = false;
			break;
		}
		// Returning true sends the rest of the gesture to onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive dx and scrolls toward later pages; the result
			// is clamped between 0 and the last page's offset.
			int dx = (int) (mLastX - ev.getX());
			mLastX = ev.getX();
			int max = (getChildCount() - 1) * getWidth();
			scrollTo(Math.max(0, Math.min(max, getScrollX() + dx)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getXVelocity();
			int width = Math.max(getWidth(), 1);
			// Nearest page by rounding: width 720 and scroll 1100 give (1100 + 360) / 720 = 2. The
			// width floor of 1 avoids dividing by zero.
			int target = (getScrollX() + width / 2) / width;
			// A positive velocity means the finger moved right, so the pager goes back a page. A
			// fling is measured from mCurrent, not from where the drag stopped, and is ignored at
			// either end.
			if (velocity > SNAP_VELOCITY && mCurrent > 0) {
				target = mCurrent - 1;
			} else if (velocity < -SNAP_VELOCITY && mCurrent < getChildCount() - 1) {
				target = mCurrent + 1;
			}
			snapToScreen(target);
			// The tracker is released after every gesture and obtained again on the next touch.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		default:
			break;
		}
		return true;
	}

	private void snapToScreen(int which) {
		// Clamped again, so callers may pass any index.
		which = Math.max(0, Math.min(which, getChildCount() - 1));
		mNext = which;
		int delta = which * getWidth() - getScrollX();
		// Duration is 2 ms per pixel, capped at 400 ms: a 100 px move takes 200 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 400));
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Once computeScrollOffset reports the animation done, the pending target becomes current.
		// It is announced only once, because mNext is reset to -1.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mNext != -1) {
			mCurrent = mNext;
			mNext = -1;
			notifySwitched();
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		// Forwards every scroll step, including drags, snaps and setSelection jumps, so the
		// indicator tracks the exact position.
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}

	private void notifySwitched() {
		View view = getChildAt(mCurrent);
		if (mIndicator != null) {
			mIndicator.onSwitched(view, mCurrent);
		}
		if (mSwitchListener != null) {
			mSwitchListener.onSwitched(view, mCurrent);
		}
	}
}
