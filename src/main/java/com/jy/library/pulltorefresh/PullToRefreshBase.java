/*
 * Lays out a header loading view, a frame holding the refreshable view, and a footer loading view
 * in one vertical column. Negative top and bottom padding hides the two loading views, so
 * scrolling this container vertically reveals them. Touch handling decides when a drag belongs to
 * the pull rather than the child, turns finger travel into a damped scroll, and moves State
 * through RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING. State changes drive the
 * loading views and the refresh listener, and the mode decides which ends exist. Subclasses supply
 * the child and report when it is at either end.
 */
package com.jy.library.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jy.library.pulltorefresh.internal.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical pull-to-refresh container around a refreshable view T. A header sits above and a footer
 * below the visible area; pulling past the top (PULL_FROM_START) or the bottom (PULL_FROM_END) of T
 * scrolls them in. Released beyond their height, the view starts refreshing and calls the
 * listener: OnRefreshListener.onRefresh for either end, or OnRefreshListener2's
 * onPullDownToRefresh / onPullUpToRefresh. The caller ends it with onRefreshComplete().
 * Child views declared inside it in XML go into T.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Says which ends can be pulled. MANUAL_REFRESH_ONLY keeps the footer laid out but takes no
	 * pull gestures.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

		boolean permitsPullToRefresh() {
			return this != DISABLED && this != MANUAL_REFRESH_ONLY;
		}

		boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
		}
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Pull distance is finger travel divided by this value, so a 200 px drag scrolls 100 px.
	 */
	static final float FRICTION = 2.0f;
	static final int SMOOTH_SCROLL_DURATION_MS = 200;

	/** Loading views showing the start-end and the end-end labels. */
	protected final List<LoadingLayout> mStartLayouts = new ArrayList<LoadingLayout>();
	protected final List<LoadingLayout> mEndLayouts = new ArrayList<LoadingLayout>();

	/**
	 * mMode is the configured mode. mCurrentMode is the end being pulled or refreshed now; it is
	 * never BOTH and is chosen when a drag starts.
	 */
	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	private T mRefreshableView;
	private FrameLayout mRefreshableViewWrapper;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	/**
	 * Height of each loading view, and the scroll offset beyond which a release starts a refresh.
	 */
	private int mLoadingSize;
	private int mTouchSlop;
	/**
	 * mInitialMotionY is the down point and stays fixed for the whole gesture, so the pull is
	 * measured from the first touch. The last-motion values move only when a drag starts and on
	 * each dragged move.
	 */
	private float mLastMotionX, mLastMotionY, mInitialMotionY;
	private boolean mIsBeingDragged;
	private boolean mScrollingWhileRefreshingEnabled;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private ValueAnimator mScrollAnimator;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLoadingSize = LoadingLayout.sizeOf(context);
		// This runs inside the constructor chain before subclass field initializers. mStartLayouts
		// and mEndLayouts already exist here, so subclasses may add to them.
		mRefreshableView = createRefreshableView(context, attrs);
		// The inner view reads this view's attributes too; only this view shows or hides the list.
		mRefreshableView.setVisibility(View.VISIBLE);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// super.addView bypasses the override below, which would send the wrapper into the child.
		// Weight 1 with zero height makes the wrapper take all the space the header and footer
		// leave.
		super.addView(mRefreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		mStartLayouts.add(mHeaderLayout);
		mEndLayouts.add(mFooterLayout);
		updateUIForMode();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when T shows its first content, so a downward pull should pull the header in. */
	protected abstract boolean isReadyForPullStart();

	/** True when T shows its last content, so an upward pull should pull the footer in. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	protected FrameLayout getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Children added from XML or by callers go into T. This container's own children always go
		// through super.addView.
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		if (mode != mMode) {
			mMode = mode;
			updateUIForMode();
		}
	}

	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final State getState() {
		return mState;
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
	}

	public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
		mScrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	/** Sets labels on the start loading views, the end ones, or both. */
	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		// The lists are copied now, so loading views added to mStartLayouts or mEndLayouts later
		// are not reached by this proxy.
		final List<LoadingLayout> layouts = new ArrayList<LoadingLayout>();
		if (includeStart) {
			layouts.addAll(mStartLayouts);
		}
		if (includeEnd) {
			layouts.addAll(mEndLayouts);
		}
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence pullLabel) {
				for (LoadingLayout layout : layouts) {
					layout.setPullLabel(pullLabel);
				}
			}

			@Override
			public void setReleaseLabel(CharSequence releaseLabel) {
				for (LoadingLayout layout : layouts) {
					layout.setReleaseLabel(releaseLabel);
				}
			}

			@Override
			public void setRefreshingLabel(CharSequence refreshingLabel) {
				for (LoadingLayout layout : layouts) {
					layout.setRefreshingLabel(refreshingLabel);
				}
			}
		};
	}

	/** Ends a refresh: the loading views reset and scroll back out. */
	public final void onRefreshComplete() {
		// Has no effect unless a refresh is running, so a second call or an early call does
		// nothing.
		if (isRefreshing()) {
			setState(State.RESET);
		}
	}

	private void updateUIForMode() {
		// Header and footer are removed and then re-added, so switching modes never adds them
		// twice. The header always goes first and the footer last.
		if (mHeaderLayout.getParent() == this) {
			removeView(mHeaderLayout);
		}
		if (mMode.showHeaderLoadingLayout()) {
			super.addView(mHeaderLayout, 0, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
		}
		if (mFooterLayout.getParent() == this) {
			removeView(mFooterLayout);
		}
		if (mMode.showFooterLoadingLayout()) {
			super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
		}
		// Padding equal to minus the loading size pushes each present loading view just outside
		// the visible area. A negative scrollY then reveals the header, and a positive one the
		// footer.
		setPadding(getPaddingLeft(), mMode.showHeaderLoadingLayout() ? -mLoadingSize : 0, getPaddingRight(),
				mMode.showFooterLoadingLayout() ? -mLoadingSize : 0);
		mCurrentMode = mMode != Mode.BOTH ? mMode : Mode.PULL_FROM_START;
	}

	private boolean isReadyForPull() {
		// The footer side also needs permitsPullToRefresh because MANUAL_REFRESH_ONLY shows the
		// footer. On the header side, showHeaderLoadingLayout already implies it.
		return (mMode.showHeaderLoadingLayout() && isReadyForPullStart())
				|| (mMode.showFooterLoadingLayout() && mMode.permitsPullToRefresh() && isReadyForPullEnd());
	}

	/** Starts a drag when the finger moved past the touch slop, mostly vertically, towards a ready end. */
	private boolean checkStartDrag(MotionEvent ev) {
		if (!isReadyForPull()) {
			return false;
		}
		float y = ev.getY();
		float x = ev.getX();
		float diff = y - mLastMotionY;
		float absDiff = Math.abs(diff);
		// Example: with a slop of 8 px, a move of 12 px down and 3 px sideways starts a pull from
		// the start if T is at its top. A mostly sideways move, or one within the slop, leaves the
		// gesture to T.
		if (absDiff > mTouchSlop && absDiff > Math.abs(x - mLastMotionX)) {
			// A positive diff means the finger moved down, which pulls the header in. A negative
			// diff pulls the footer.
			if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
				mCurrentMode = Mode.PULL_FROM_START;
			} else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
				mCurrentMode = Mode.PULL_FROM_END;
			} else {
				return false;
			}
			mLastMotionY = y;
			mLastMotionX = x;
			mIsBeingDragged = true;
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mMode.permitsPullToRefresh()) {
			return false;
		}
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		// Once a drag has started, every later event is taken, so the rest of the gesture arrives
		// in onTouchEvent.
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// While refreshing with scrolling disallowed, moves are taken from T so it cannot
			// scroll.
			if (!mScrollingWhileRefreshingEnabled && isRefreshing()) {
				return true;
			}
			checkStartDrag(ev);
			break;
		case MotionEvent.ACTION_DOWN:
			if (isReadyForPull()) {
				mLastMotionY = mInitialMotionY = ev.getY();
				mLastMotionX = ev.getX();
				mIsBeingDragged = false;
			}
			break;
		default:
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent ev) {
		if (!mMode.permitsPullToRefresh()) {
			return false;
		}
		// While refreshing with scrolling disallowed, every event is consumed, which blocks new
		// pulls.
		if (!mScrollingWhileRefreshingEnabled && isRefreshing()) {
			return true;
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			if (mIsBeingDragged) {
				mLastMotionY = ev.getY();
				mLastMotionX = ev.getX();
				pullEvent();
				return true;
			}
			return checkStartDrag(ev);
		case MotionEvent.ACTION_DOWN:
			// Claiming the down when an end is ready lets the rest of the gesture come here if no
			// child took it.
			if (isReadyForPull()) {
				mLastMotionY = mInitialMotionY = ev.getY();
				mLastMotionX = ev.getX();
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				// A release past the threshold with a listener set starts the refresh. A release
				// past it with no listener, or short of it, resets and scrolls back.
				if (mState == State.RELEASE_TO_REFRESH && (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
					setState(State.REFRESHING);
				} else if (isRefreshing()) {
					// A drag during a running refresh only scrolls back to rest; the refresh and
					// its state carry on.
					smoothScrollToValue(0);
				} else {
					setState(State.RESET);
				}
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	private void pullEvent() {
		int newScrollValue;
		if (mCurrentMode == Mode.PULL_FROM_END) {
			// Only movement towards the active end counts, and the other direction clamps to 0.
			// Example for the header: down at y=100 and finger at y=300 gives min(-200, 0)/2 =
			// -100, so the view scrolls up 100 px.
			newScrollValue = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
		} else {
			newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
		}
		setHeaderScroll(newScrollValue);
		// While refreshing, the scroll still follows the finger but the state is left alone.
		// Example with mLoadingSize 80: a scroll of -100 gives RELEASE_TO_REFRESH and -60 gives
		// PULL_TO_REFRESH. Each state is set only when it changes.
		if (newScrollValue != 0 && !isRefreshing()) {
			if (mLoadingSize >= Math.abs(newScrollValue)) {
				if (mState != State.PULL_TO_REFRESH) {
					setState(State.PULL_TO_REFRESH);
				}
			} else if (mState != State.RELEASE_TO_REFRESH) {
				setState(State.RELEASE_TO_REFRESH);
			}
		}
	}

	private void setHeaderScroll(int value) {
		// Caps the scroll in both directions at half the larger of this view's height and two
		// loading sizes; for a 1000 px tall view that is ±500.
		int max = Math.round(Math.max(getHeight(), 2 * mLoadingSize) / FRICTION);
		scrollTo(0, Math.min(max, Math.max(-max, value)));
	}

	/**
	 * Only the outer header or footer gets the pull and release states. Other layouts in the lists
	 * change only on refreshing and reset.
	 */
	private LoadingLayout currentLayout() {
		return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
	}

	final void setState(State state) {
		// The state is stored before the side effects run, so code they trigger, such as the
		// listener, already sees it.
		mState = state;
		switch (state) {
		case RESET:
			onReset();
			break;
		case PULL_TO_REFRESH:
			currentLayout().pullToRefresh();
			break;
		case RELEASE_TO_REFRESH:
			currentLayout().releaseToRefresh();
			break;
		case REFRESHING:
		case MANUAL_REFRESHING:
			onRefreshing(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the refreshing state; with doScroll the loading view of the pulled end is scrolled
	 * fully in. Then the listener is called.
	 */
	protected void onRefreshing(boolean doScroll) {
		// Every loading view of the active end switches to refreshing, including ones subclasses
		// added to the lists.
		for (LoadingLayout layout : mCurrentMode == Mode.PULL_FROM_END ? mEndLayouts : mStartLayouts) {
			layout.refreshing();
		}
		if (doScroll) {
			// Scrolls so exactly one loading size of the active end shows: negative for the
			// header, positive for the footer.
			smoothScrollToValue(mCurrentMode == Mode.PULL_FROM_END ? mLoadingSize : -mLoadingSize);
		}
		// The listener runs synchronously and may call onRefreshComplete at once, which resets and
		// scrolls back.
		callRefreshListener();
	}

	protected void onReset() {
		mIsBeingDragged = false;
		for (LoadingLayout layout : mStartLayouts) {
			layout.reset();
		}
		for (LoadingLayout layout : mEndLayouts) {
			layout.reset();
		}
		smoothScrollToValue(0);
	}

	/**
	 * At most one listener is set, because each setter clears the other. OnRefreshListener2 learns
	 * which end was pulled from mCurrentMode.
	 */
	private void callRefreshListener() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mCurrentMode == Mode.PULL_FROM_END) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	protected final void smoothScrollToValue(int value) {
		// Cancels any running scroll first, so two animations never fight over scrollY. Returns
		// early when the view is already at the target.
		if (mScrollAnimator != null) {
			mScrollAnimator.cancel();
			mScrollAnimator = null;
		}
		if (getScrollY() == value) {
			return;
		}
		mScrollAnimator = ValueAnimator.ofInt(getScrollY(), value);
		mScrollAnimator.setDuration(SMOOTH_SCROLL_DURATION_MS);
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		mScrollAnimator.start();
	}

	/** True when the list shows its first item fully; firstPosition is that item's adapter position. */
	protected static boolean isFirstItemVisible(AbsListView view, int firstPosition) {
		// An absent or empty adapter counts as being at the top, so an empty list can still be
		// pulled.
		if (view.getAdapter() == null || view.getAdapter().isEmpty()) {
			return true;
		}
		// Rows before firstPosition count as header rows. The list is at its top when the first
		// visible position is at most firstPosition and the top row is not above the top padding.
		if (view.getFirstVisiblePosition() <= firstPosition) {
			View first = view.getChildAt(0);
			return first == null || first.getTop() >= view.getPaddingTop();
		}
		return false;
	}

	/** True when the list shows its last item fully. */
	protected static boolean isLastItemVisible(AbsListView view) {
		if (view.getAdapter() == null || view.getAdapter().isEmpty()) {
			return true;
		}
		int lastItemPosition = view.getCount() - 1;
		int lastVisiblePosition = view.getLastVisiblePosition();
		// Accepts the second-to-last position as well as the last. The last shown row's bottom
		// must then be within the bottom padding; for example, with 21 rows, a last visible
		// position of 19 passes the first test.
		if (lastVisiblePosition >= lastItemPosition - 1) {
			View last = view.getChildAt(lastVisiblePosition - view.getFirstVisiblePosition());
			return last != null && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
		}
		return false;
	}
}
