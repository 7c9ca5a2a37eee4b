/*
 * Interface for setting a View as an empty view, through two methods.
 */
package com.jy.library.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {
	void setEmptyViewInternal(View emptyView);

	void setEmptyView(View emptyView);
}
