/*
 * Carries one floating-window slot as plain fields with getters and setters: an icon and url to
 * show, the activity and game it belongs to, and the pages and page type that go with it. No
 * setter checks or copies its value.
 */
package com.ixdedex.yoyo.generic.bean;

/**
 * 悬浮窗运营位 (get_suspension_layer data[0]), filled by hand in OperationManager.
 */
public class FloatWindowBean {
	private String icon;
	private String url;
	private String activity_name;
	private String activity_id;
	private String game_id;
	/**
	 * getPage and setPage pass the same array reference in and out, so a caller that edits the
	 * array changes this bean too.
	 */
	private String[] page;
	/**
	 * An int, so it reads 0 until setPage_type is called.
	 */
	private int page_type;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getActivity_name() {
		return activity_name;
	}

	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getGame_id() {
		return game_id;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}

	public String[] getPage() {
		return page;
	}

	public void setPage(String[] page) {
		this.page = page;
	}

	public int getPage_type() {
		return page_type;
	}

	public void setPage_type(int page_type) {
		this.page_type = page_type;
	}

}
