package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for ConvenientBanner's page holder (the banner library is not served by a public
 * registry). createView builds one page view; UpdateUI binds the page's data into it.
 */
public interface Holder<T> {

	View createView(Context context);

	void UpdateUI(Context context, int position, T data);
}
