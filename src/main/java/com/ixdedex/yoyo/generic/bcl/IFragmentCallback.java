/*
 * Calls a host makes on its fragments: resume, pause, destroy, back key and page selection.
 */
package com.ixdedex.yoyo.generic.bcl;

public interface IFragmentCallback {
	public void resume();
	
	public void pause();

	public void destroy();
	
	public void onBackKeyDown();
	
	public void onPageSelected();
}
