/*
 * Holds start-up images as a list of lists of DataBean. Each entry pairs a thumb and a title with
 * a display window and a jump target made of type plus activity_id, game_id or url.
 */
package com.ixdedex.yoyo.generic.bean.init;

import java.util.List;

/**
 * 启动图 (start-up item 1); times are in text.
 */
public class StartPicBean {
	private List<List<DataBean>> data;

	public List<List<DataBean>> getData() {
		return data;
	}

	public void setData(List<List<DataBean>> data) {
		this.data = data;
	}

	public static class DataBean {
		private String thumb;
		/**
		 * display_time, start_time and end_time are all text, so any comparison or countdown
		 * parses them first, and a blank or malformed value fails that parse.
		 */
		private String display_time;
		private String start_time;
		private String end_time;
		/**
		 * Any of the target fields next to type stays null when the reply omits it.
		 */
		private String type;
		private String activity_id;
		private String game_id;
		private String url;
		private String title;

		public String getThumb() {
			return thumb;
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}

		public String getDisplay_time() {
			return display_time;
		}

		public void setDisplay_time(String display_time) {
			this.display_time = display_time;
		}

		public String getStart_time() {
			return start_time;
		}

		public void setStart_time(String start_time) {
			this.start_time = start_time;
		}

		public String getEnd_time() {
			return end_time;
		}

		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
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

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}
}
