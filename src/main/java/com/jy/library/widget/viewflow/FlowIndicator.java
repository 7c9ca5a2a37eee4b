package com.jy.library.widget.viewflow;

/**
 * Interface for indicator that shows state of ViewFlow.
 *
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	
    /**
     * Binds given ViewFlow to indicator.
     * 
     * @param view
     */
	void setViewFlow(ViewFlow view);
	
	/**
	 * Will be triggerd on scrolling of ViewFlow.
	 * 
     * @param h
     * @param v
     * @param oldh
     * @param oldv
	 */
	void onScrolled(int h, int v, int oldh, int oldv);
}
