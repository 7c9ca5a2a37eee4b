/*
 * Models the activity list reply as three nested levels: activity, then items, then one ItemsBean
 * per activity. Each level carries its own static propertys_check map naming one field of that
 * level, so every class has a separate map rather than a shared one.
 */
package com.ixdedex.yoyo.generic.bean.discover;

import java.util.HashMap;
import java.util.List;

/**
 * 活动中心 list.
 */
public class ActivityCenterBean {
	/**
	 * Double-brace initialization makes an anonymous HashMap subclass; being static, one map
	 * serves all instances, keyed by the field name activity.
	 */
	public static HashMap<String, Integer> propertys_check = new HashMap<String, Integer>() {{
		put("activity", 5);
	}};

	private ActivityBean activity;

	public ActivityBean getActivity() {
		return activity;
	}

	public void setActivity(ActivityBean activity) {
		this.activity = activity;
	}

	public static class ActivityBean {
		public static HashMap<String, Integer> propertys_check = new HashMap<String, Integer>() {{
			put("items", 4);
		}};

		/**
		 * Null until set; no getter replaces null with an empty list.
		 */
		private List<ItemsBean> items;

		public List<ItemsBean> getItems() {
			return items;
		}

		public void setItems(List<ItemsBean> items) {
			this.items = items;
		}

		public static class ItemsBean {
			public static HashMap<String, Integer> propertys_check = new HashMap<String, Integer>() {{
				put("activity_id", 2);
			}};

			private String activity_id;
			private String thumb;
			private String title;
			/**
			 * end_long is a string, so parse it before comparing it with a number.
			 */
			private String end_long;
			/**
			 * user_comment_status is text too, so compare it with equals, not ==.
			 */
			private String user_comment_status;

			public String getActivity_id() {
				return activity_id;
			}

			public void setActivity_id(String activity_id) {
				this.activity_id = activity_id;
			}

			public String getThumb() {
				return thumb;
			}

			public void setThumb(String thumb) {
				this.thumb = thumb;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getEnd_long() {
				return end_long;
			}

			public void setEnd_long(String end_long) {
				this.end_long = end_long;
			}

			public String getUser_comment_status() {
				return user_comment_status;
			}

			public void setUser_comment_status(String user_comment_status) {
				this.user_comment_status = user_comment_status;
			}

		}
	}
}
