/*
 * Holds one video article's detail under data: title, author, publish text, source name, thumbnail
 * and content, all strings with getters and setters. Every field is reached through getData(),
 * which is null until setData is called.
 */
package com.ixdedex.yoyo.generic.bean;

/**
 * 视频文章详情 (HttpRequestHelper.getArticleDetail).
 */
public class VideoDetailBean {
	private VideoInfoDetail data;

	public VideoInfoDetail getData() {
		return data;
	}

	public void setData(VideoInfoDetail data) {
		this.data = data;
	}

	public static class VideoInfoDetail {
		private String title;
		private String author;
		/**
		 * published is kept as text, not a parsed time.
		 */
		private String published;
		private String source_name;
		private String thumb;
		/**
		 * content is stored exactly as set; no escaping or trimming happens here.
		 */
		private String content;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getAuthor() {
			return author;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public String getPublished() {
			return published;
		}

		public void setPublished(String published) {
			this.published = published;
		}

		public String getSource_name() {
			return source_name;
		}

		public void setSource_name(String source_name) {
			this.source_name = source_name;
		}

		public String getThumb() {
			return thumb;
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

	}
}
