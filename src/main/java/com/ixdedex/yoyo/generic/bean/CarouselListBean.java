/*
 * Wraps a carousel response: a state flag plus a list of items, each with a title, thumbnail,
 * type, target ids and URL. Both levels are plain Serializable holders filled through their
 * setters.
 */
package com.ixdedex.yoyo.generic.bean;

import java.io.Serializable;
import java.util.List;

public class CarouselListBean implements Serializable {

	private boolean state;
	private List<CarouselItemBean> data;

	public boolean isState() {
		return state;
	}

	/**
	 * The setter is named setIsState while the getter is isState, so bean tools see these as two
	 * different property names.
	 */
	public void setIsState(boolean state) {
		this.state = state;
	}

	public List<CarouselItemBean> getData() {
		return data;
	}

	public void setData(List<CarouselItemBean> data) {
		this.data = data;
	}

	/**
	 * One carousel entry. Nothing here ties type to which of game_id, url, article_id or
	 * activity_id is set.
	 */
	public static class CarouselItemBean implements Serializable {

		private static final long serialVersionUID = -2251118021776827629L;
		private String title;
		private String thumb;

		private String type;
		private String game_id;

		private String url;

		private boolean contentid;

		private String article_id;

		private String activity_id;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getGame_id() {
			return game_id;
		}

		public void setGame_id(String game_id) {
			this.game_id = game_id;
		}

		/**
		 * setContentid and setIsContentid both write the same field, so either setter name sets
		 * it.
		 */
		public void setContentid(boolean contentid) {
			this.contentid = contentid;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public boolean isContentid() {
			return contentid;
		}

		public void setIsContentid(boolean contentid) {
			this.contentid = contentid;
		}

		/**
		 * A relative path such as "img/a.png" gets the upload host prefix added in front. Null,
		 * empty and any value starting with "http" (which includes https) are returned unchanged.
		 * The stored field itself is never rewritten.
		 */
		public String getThumb() {
			// relative paths are resolved against the upload host
			if (thumb != null && !thumb.equals("") && !thumb.startsWith("http")) {
				return "http://upload.yoyo.example/".concat(thumb);
			}
			return thumb;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}

		public String getArticle_id() {
			return article_id;
		}

		public void setArticle_id(String article_id) {
			this.article_id = article_id;
		}

		public String getActivity_id() {
			return activity_id;
		}

		public void setActivity_id(String activity_id) {
			this.activity_id = activity_id;
		}
	}

}
