/*
 * Builds a centred row of a small spinner followed by a text label and switches it between three
 * states: pull, release and refreshing. The constructor picks the three label texts for a header
 * (start true) or a footer, then calls reset, which shows the pull label with the spinner hidden.
 * The spinner's visibility is the only record of the current state, and the label setters read it.
 */
package com.jy.library.pulltorefresh.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jy.library.pulltorefresh.ILoadingLayout;

/**
 * Header or footer of a pull-to-refresh view: a label, plus a spinner while refreshing.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	public static final int SIZE_DP = 60;

	private final TextView mLabel;
	private final ProgressBar mProgress;
	private CharSequence mPullLabel;
	private CharSequence mReleaseLabel;
	private CharSequence mRefreshingLabel;

	public LoadingLayout(Context context, boolean start) {
		super(context);
		LinearLayout inner = new LinearLayout(context);
		inner.setOrientation(LinearLayout.HORIZONTAL);
		inner.setGravity(Gravity.CENTER_VERTICAL);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgress.setVisibility(View.GONE);
		inner.addView(mProgress);
		mLabel = new TextView(context);
		// Gap of 8 dp between spinner and label, converted to px by truncation.
		mLabel.setPadding((int) (8 * context.getResources().getDisplayMetrics().density), 0, 0, 0);
		inner.addView(mLabel);
		addView(inner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mPullLabel = start ? "下拉刷新" : "上拉加载更多";
		mReleaseLabel = start ? "松开刷新" : "松开加载更多";
		mRefreshingLabel = start ? "正在刷新…" : "正在加载…";
		reset();
	}

	/** Height in px of a header or footer. */
	public static int sizeOf(Context context) {
		// Rounds 60 dp to the nearest px: at density 2.625 that is 157.5 + 0.5, cast to 158.
		return (int) (SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public void pullToRefresh() {
		mProgress.setVisibility(View.GONE);
		mLabel.setText(mPullLabel);
	}

	public void releaseToRefresh() {
		mProgress.setVisibility(View.GONE);
		mLabel.setText(mReleaseLabel);
	}

	public void refreshing() {
		mProgress.setVisibility(View.VISIBLE);
		mLabel.setText(mRefreshingLabel);
	}

	public void reset() {
		pullToRefresh();
	}

	public CharSequence getLabel() {
		return mLabel.getText();
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
		// A hidden spinner means the pull or release state, so the new text shows at once. While
		// refreshing, it waits for the next pullToRefresh.
		if (mProgress.getVisibility() != View.VISIBLE) {
			mLabel.setText(pullLabel);
		}
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		// Stored only; it shows on the next releaseToRefresh.
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
		if (mProgress.getVisibility() == View.VISIBLE) {
			mLabel.setText(refreshingLabel);
		}
	}
}
