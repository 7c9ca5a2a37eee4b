/*
 * Holds the discover page as a list of lists of entries. Each entry carries group_id, pos and type
 * as ints, plus text fields for the title, url, thumbnail, new flag, tip icon, tip text and color.
 * A static propertys_check map names the data field.
 */
package com.ixdedex.yoyo.generic.bean.discover;

import java.util.HashMap;
import java.util.List;

/**
 * 发现 page entries (appapi/appDiscovery), grouped by group_id.
 */
public class DiscoverListBean {
	/**
	 * Static and built by double-brace initialization, so one anonymous HashMap subclass serves
	 * every instance.
	 */
	public static HashMap<String, Integer> propertys_check = new HashMap<String, Integer>() {{
		put("data", 4);
	}};

	/**
	 * Nested lists: data.get(1).get(0) is the first entry of the second inner list, and getData is
	 * null until set.
	 */
	private List<List<DataBean>> data;

	public List<List<DataBean>> getData() {
		return data;
	}

	public void setData(List<List<DataBean>> data) {
		this.data = data;
	}

	public static class DataBean {
		/**
		 * group_id, pos and type are ints, so a missing value reads 0 and cannot be told apart
		 * from a real 0.
		 */
		private int group_id;
		private int pos;
		private int type;
		private String title;
		private String url;
		private String thumb;
		/**
		 * is_new is a string, not a boolean, so it is tested by comparing text.
		 */
		private String is_new;
		private String tips_icon;
		private String tips_text;
		/**
		 * yoyo_color is a string; nothing here parses it.
		 */
		private String yoyo_color;

		public int getGroup_id() {
			return group_id;
		}

		public void setGroup_id(int group_id) {
			this.group_id = group_id;
		}

		public int getPos() {
			return pos;
		}

		public void setPos(int pos) {
			this.pos = pos;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getThumb() {
			return thumb;
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}

		public String getIs_new() {
			return is_new;
		}

		public void setIs_new(String is_new) {
			this.is_new = is_new;
		}

		public String getTips_icon() {
			return tips_icon;
		}

		public void setTips_icon(String tips_icon) {
			this.tips_icon = tips_icon;
		}

		public String getTips_text() {
			return tips_text;
		}

		public void setTips_text(String tips_text) {
			this.tips_text = tips_text;
		}

		public String getYoyo_color() {
			return yoyo_color;
		}

		public void setYoyo_color(String yoyo_color) {
			this.yoyo_color = yoyo_color;
		}

	}
}
