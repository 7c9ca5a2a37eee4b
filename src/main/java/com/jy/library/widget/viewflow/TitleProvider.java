package com.jy.library.widget.viewflow;

/**
 * Provides page titles for a ViewFlow.
 * 
 */
public interface TitleProvider {
	
	/**
	 * Return title of page
	 * 
	 * @param pos Number of page to return title for
	 * @return Title to display
	 */
	String getTitle(int pos);

}
