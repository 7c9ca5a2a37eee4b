/*
 * Holds one floating-window tab as four strings with matching getters and setters; any field left
 * unset reads null.
 */
package com.ixdedex.yoyo.generic.bean;

/**
 * A tab of the floating window, split from the pref floating_tab.
 */
public class FloatingTab {
	private String icon;
	/**
	 * tab_id is a string, so tabs are matched by text, not by number.
	 */
	private String tab_id;
	private String text;
	private String url;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTab_id() {
		return tab_id;
	}

	public void setTab_id(String tab_id) {
		this.tab_id = tab_id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
