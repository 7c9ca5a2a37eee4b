/*
 * Holds message details as a flat list of DataBean. Each entry has a title, an add time, content,
 * and a jump described by skip_type, skip_id and skip_url.
 */
package com.ixdedex.yoyo.generic.bean.my;

import java.util.List;

/**
 * 消息详情; html_content is URL-encoded HTML.
 */
public class MyDetailMessageBean {
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	public static class DataBean {
		private String title;
		private String add_time;
		/**
		 * The content is stored still encoded, so decode it with URLDecoder before rendering; for
		 * example "%3Cb%3E" decodes to "<b>" and "+" to a space.
		 */
		private String html_content;
		private String skip_type;
		private String skip_id;
		private String skip_url;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getAdd_time() {
			return add_time;
		}

		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}

		public String getHtml_content() {
			return html_content;
		}

		public void setHtml_content(String html_content) {
			this.html_content = html_content;
		}

		public String getSkip_type() {
			return skip_type;
		}

		public void setSkip_type(String skip_type) {
			this.skip_type = skip_type;
		}

		public String getSkip_id() {
			return skip_id;
		}

		public void setSkip_id(String skip_id) {
			this.skip_id = skip_id;
		}

		public String getSkip_url() {
			return skip_url;
		}

		public void setSkip_url(String skip_url) {
			this.skip_url = skip_url;
		}

	}
}
