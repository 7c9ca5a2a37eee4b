/*
 * Hooks a host can forward to a fragment: page selection, back key, resume, pause and destroy.
 */
package com.ixdedex.yoyo.framework.fragment;

public interface IFragmentCallback {

	public void onPageSelected();
	
	public void onBackKeyDown();
	
	public void resume();
	
	public void pause();
	
	public void destroy();
	
}
