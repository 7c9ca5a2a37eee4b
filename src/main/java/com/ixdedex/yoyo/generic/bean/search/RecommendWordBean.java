/*
 * Holds one suggested game_name for search input.
 */
package com.ixdedex.yoyo.generic.bean.search;

import java.util.HashMap;

/**
 * 搜索联想词 (search_word_for_gamename).
 */
public class RecommendWordBean {
	/**
	 * Static map that pairs game_name with code 2; it is not read in this class.
	 */
	public static HashMap<String, Integer> propertys_check = new HashMap<String, Integer>() {{
		put("game_name", 2);
	}};

	private String game_name;

	public String getGame_name() {
		return game_name;
	}

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

}
