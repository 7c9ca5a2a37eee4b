/*
 * Models a search reply as list, with one ListBean per matched game. Each ListBean holds a
 * GameInfoBean plus two lists, activity_info and user_activity_info. Any field the reply never
 * sets stays null, including those inner lists, so callers check before iterating. Counts, prices
 * and days are all text.
 */
package com.ixdedex.yoyo.generic.bean.search;

import java.util.HashMap;
import java.util.List;

/**
 * 搜索结果: per game, its gifts and its activities.
 */
public class NewSearchResultBean {
	/**
	 * Static map that pairs list with code 4; this class never reads it, and none of its inner
	 * types has such a map.
	 */
	public static HashMap<String, Integer> propertys_check = new HashMap<String, Integer>() {{
		put("list", 4);
	}};

	private List<ListBean> list;

	public List<ListBean> getList() {
		return list;
	}

	public void setList(List<ListBean> list) {
		this.list = list;
	}

	public static class ListBean {
		/**
		 * game_info is a single object, not a list, while the two activity fields are lists.
		 */
		private GameInfoBean game_info;
		private List<ActivityInfoBean> activity_info;
		private List<UserActivityInfoBean> user_activity_info;

		public GameInfoBean getGame_info() {
			return game_info;
		}

		public void setGame_info(GameInfoBean game_info) {
			this.game_info = game_info;
		}

		public List<ActivityInfoBean> getActivity_info() {
			return activity_info;
		}

		public void setActivity_info(List<ActivityInfoBean> activity_info) {
			this.activity_info = activity_info;
		}

		public List<UserActivityInfoBean> getUser_activity_info() {
			return user_activity_info;
		}

		public void setUser_activity_info(List<UserActivityInfoBean> user_activity_info) {
			this.user_activity_info = user_activity_info;
		}

		public static class GameInfoBean {
			private String game_id;
			private String game_name;
			private String game_icon;
			/**
			 * activity_num is text and is stored apart from activity_info; nothing here keeps the
			 * two in step, so the count may differ from that list's size.
			 */
			private String activity_num;

			public String getGame_id() {
				return game_id;
			}

			public void setGame_id(String game_id) {
				this.game_id = game_id;
			}

			public String getGame_name() {
				return game_name;
			}

			public void setGame_name(String game_name) {
				this.game_name = game_name;
			}

			public String getGame_icon() {
				return game_icon;
			}

			public void setGame_icon(String game_icon) {
				this.game_icon = game_icon;
			}

			public String getActivity_num() {
				return activity_num;
			}

			public void setActivity_num(String activity_num) {
				this.activity_num = activity_num;
			}

		}

		/**
		 * ActivityInfoBean repeats game_id, so an entry can be matched to its game without its
		 * enclosing ListBean.
		 */
		public static class ActivityInfoBean {
			private String activity_id;
			private String game_id;
			private String short_activity_name;
			private String base_info;
			/**
			 * special_type and price are both text, so price needs parsing before any sum.
			 */
			private String special_type;
			private String price;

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

			public String getShort_activity_name() {
				return short_activity_name;
			}

			public void setShort_activity_name(String short_activity_name) {
				this.short_activity_name = short_activity_name;
			}

			public String getBase_info() {
				return base_info;
			}

			public void setBase_info(String base_info) {
				this.base_info = base_info;
			}

			public String getSpecial_type() {
				return special_type;
			}

			public void setSpecial_type(String special_type) {
				this.special_type = special_type;
			}

			public String getPrice() {
				return price;
			}

			public void setPrice(String price) {
				this.price = price;
			}

		}

		/**
		 * UserActivityInfoBean has no game_id, so it is tied to its game only by sitting in the
		 * same ListBean.
		 */
		public static class UserActivityInfoBean {
			private String activity_id;
			private String title;
			/**
			 * end_long_day is text; parse it before counting, for example Integer.parseInt("3")
			 * gives 3.
			 */
			private String end_long_day;

			public String getActivity_id() {
				return activity_id;
			}

			public void setActivity_id(String activity_id) {
				this.activity_id = activity_id;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getEnd_long_day() {
				return end_long_day;
			}

			public void setEnd_long_day(String end_long_day) {
				this.end_long_day = end_long_day;
			}

		}
	}
}
