/*
 * Holds one video list row as three strings, title, thumbnail and contentid, with plain getters
 * and setters; unset fields read null.
 */
package com.ixdedex.yoyo.generic.bean;

public class VideoListItemBean {
	private String title;
	private String thumb;
	private String contentid;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getContentid() {
		return contentid;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

}
