/*
 * Holds start-up notices as a list of lists of DataBean. Each notice carries its text plus three
 * string flags: all_display, allow_access and force_to_show.
 */
package com.ixdedex.yoyo.generic.bean.init;

import java.util.List;

/**
 * 启动公告 (start-up item 2); allow_access "0" keeps the user out.
 */
public class StartNoticeBean {
	private List<List<DataBean>> data;

	public List<List<DataBean>> getData() {
		return data;
	}

	public void setData(List<List<DataBean>> data) {
		this.data = data;
	}

	/**
	 * Every flag is a String, so compare it as text. "0".equals(allow_access) returns false when
	 * allow_access is null, while allow_access.equals("0") throws NullPointerException.
	 */
	public static class DataBean {
		private String id;
		private String title;
		private String description;
		/**
		 * time is raw text, kept in whatever format the reply sent.
		 */
		private String time;
		private String all_display;
		private String allow_access;
		private String force_to_show;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getAll_display() {
			return all_display;
		}

		public void setAll_display(String all_display) {
			this.all_display = all_display;
		}

		public String getAllow_access() {
			return allow_access;
		}

		public void setAllow_access(String allow_access) {
			this.allow_access = allow_access;
		}

		public String getForce_to_show() {
			return force_to_show;
		}

		public void setForce_to_show(String force_to_show) {
			this.force_to_show = force_to_show;
		}

	}
}
