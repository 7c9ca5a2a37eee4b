/*
 * Holds sign-in notes as a list of lists of DataBean rows, and each row carries only a title.
 */
package com.ixdedex.yoyo.generic.bean.discover;

import java.util.HashMap;
import java.util.List;

/**
 * 签到说明 (html_data/7708).
 */
public class SignInStateBean {
	/**
	 * Static map that pairs the field name data with code 4; this class never reads it.
	 */
	public static HashMap<String, Integer> propertys_check = new HashMap<String, Integer>() {{
		put("data", 4);
	}};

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
