/*
 * Holds default search-box texts as a list of lists of titles, matching the nested data shape,
 * with a static map tagging the data field.
 */
package com.ixdedex.yoyo.generic.bean;

import java.util.HashMap;
import java.util.List;

/**
 * 搜索框默认文字 (start-up item 6), CMS shape {state, data:[[...]]}.
 */
public class SearchDefTextBean {
	/**
	 * Double-brace initialization makes this an anonymous HashMap subclass; being static, one map
	 * serves every instance.
	 */
	public static HashMap<String, Integer> propertys_check = new HashMap<String, Integer>() {{
		put("data", 4);
	}};

	/**
	 * Nested lists: the first text sits at data.get(0).get(0), and getData returns null until
	 * setData is called.
	 */
	private List<List<DataBean>> data;

	public List<List<DataBean>> getData() {
		return data;
	}

	public void setData(List<List<DataBean>> data) {
		this.data = data;
	}

	public static class DataBean {
		private String title;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}
}
