/*
 * Sets all three state labels at once; PullToRefreshBase's proxy passes each call on to several
 * loading views.
 */
package com.jy.library.pulltorefresh;

/**
 * The texts a pull-to-refresh loading view shows while pulled, past the release point, and while
 * refreshing.
 */
public interface ILoadingLayout {

	void setPullLabel(CharSequence pullLabel);

	void setReleaseLabel(CharSequence releaseLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);
}
