package com.bigkoo.convenientbanner.listener;

/**
 * Stand-in for ConvenientBanner's click listener. position is the index into the page data list
 * passed to setPages, whatever page of the looping pager was clicked.
 */
public interface OnItemClickListener {

	void onItemClick(int position);
}
