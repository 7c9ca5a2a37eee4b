/*
 * Holds one activity's detail: its title, start time, HTML content, thumbnail and url as strings,
 * a related auction id, and two nested objects, activity_info and game_info, each with its own ids
 * and names. A static propertys_check map names the title field.
 */
package com.ixdedex.yoyo.generic.bean.discover;

import java.util.HashMap;

/**
 * 活动详情; content is HTML.
 */
public class ActivityCenterDetailBean {
	/**
	 * Static and built by double-brace initialization, so one anonymous HashMap subclass is shared
	 * by every instance.
	 */
	public static HashMap<String, Integer> propertys_check = new HashMap<String, Integer>() {{
		put("title", 2);
	}};

	private String title;
	/**
	 * start_time is text, so parse it before any time arithmetic.
	 */
	private String start_time;
	private String content;
	private String thumb;
	private String url;
	/**
	 * relation_auction_id is a string id passed through as set; nothing here checks it for null or
	 * empty.
	 */
	private String relation_auction_id;
	/**
	 * Both nested beans are null until set, so check getActivity_info() and getGame_info() for
	 * null before reading their fields.
	 */
	private ActivityInfoBean activity_info;
	private GameInfoBean game_info;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRelation_auction_id() {
		return relation_auction_id;
	}

	public void setRelation_auction_id(String relation_auction_id) {
		this.relation_auction_id = relation_auction_id;
	}

	public ActivityInfoBean getActivity_info() {
		return activity_info;
	}

	public void setActivity_info(ActivityInfoBean activity_info) {
		this.activity_info = activity_info;
	}

	public GameInfoBean getGame_info() {
		return game_info;
	}

	public void setGame_info(GameInfoBean game_info) {
		this.game_info = game_info;
	}

	/**
	 * Separate from game_info, so activity_info.game_name and game_info.game_name are two fields
	 * that nothing here keeps equal.
	 */
	public static class ActivityInfoBean {
		private String activity_id;
		private String activity_name;
		private String activity_logo;
		private String game_name;

		public String getActivity_id() {
			return activity_id;
		}

		public void setActivity_id(String activity_id) {
			this.activity_id = activity_id;
		}

		public String getActivity_name() {
			return activity_name;
		}

		public void setActivity_name(String activity_name) {
			this.activity_name = activity_name;
		}

		public String getActivity_logo() {
			return activity_logo;
		}

		public void setActivity_logo(String activity_logo) {
			this.activity_logo = activity_logo;
		}

		public String getGame_name() {
			return game_name;
		}

		public void setGame_name(String game_name) {
			this.game_name = game_name;
		}

	}

	/**
	 * game_id here is a string spelled as in the other game beans; game_kind beside it is also
	 * kept as text.
	 */
	public static class GameInfoBean {
		private String game_id;
		private String game_icon;
		private String game_name;
		private String game_kind;

		public String getGame_id() {
			return game_id;
		}

		public void setGame_id(String game_id) {
			this.game_id = game_id;
		}

		public String getGame_icon() {
			return game_icon;
		}

		public void setGame_icon(String game_icon) {
			this.game_icon = game_icon;
		}

		public String getGame_name() {
			return game_name;
		}

		public void setGame_name(String game_name) {
			this.game_name = game_name;
		}

		public String getGame_kind() {
			return game_kind;
		}

		public void setGame_kind(String game_kind) {
			this.game_kind = game_kind;
		}

	}
}
