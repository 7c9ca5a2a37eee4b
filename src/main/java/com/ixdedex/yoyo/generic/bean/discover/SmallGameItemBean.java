/*
 * Holds two mini-game lists. game_list carries full GameListBean entries, while hot_list entries
 * carry nothing but a gameId. Only GameListBean is Serializable, so it alone can be handed on as a
 * Serializable extra.
 */
package com.ixdedex.yoyo.generic.bean.discover;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 小游戏 lists.
 */
public class SmallGameItemBean {
	/**
	 * Static map that pairs game_list with code 4; hot_list has no entry, and this class never
	 * reads the map.
	 */
	public static HashMap<String, Integer> propertys_check = new HashMap<String, Integer>() {{
		put("game_list", 4);
	}};

	private List<GameListBean> game_list;
	private List<HotListBean> hot_list;

	public List<GameListBean> getGame_list() {
		return game_list;
	}

	public void setGame_list(List<GameListBean> game_list) {
		this.game_list = game_list;
	}

	public List<HotListBean> getHot_list() {
		return hot_list;
	}

	public void setHot_list(List<HotListBean> hot_list) {
		this.hot_list = hot_list;
	}

	/**
	 * The fixed serialVersionUID of 1L lets copies written before a compatible field change still
	 * load, with added fields read back as null.
	 */
	public static class GameListBean implements Serializable {
		private static final long serialVersionUID = 1L;

		private String gameId;
		private String name;
		private String icon;
		private String screen;
		private String url;
		private String desc;
		private String logo;
		/**
		 * played is kept as text, not as a number or a boolean flag.
		 */
		private String played;
		private String runtime_url;

		public String getGameId() {
			return gameId;
		}

		public void setGameId(String gameId) {
			this.gameId = gameId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getScreen() {
			return screen;
		}

		public void setScreen(String screen) {
			this.screen = screen;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public String getPlayed() {
			return played;
		}

		public void setPlayed(String played) {
			this.played = played;
		}

		public String getRuntime_url() {
			return runtime_url;
		}

		public void setRuntime_url(String runtime_url) {
			this.runtime_url = runtime_url;
		}

	}

	/**
	 * Unlike GameListBean, this class is not Serializable, and it holds nothing but gameId.
	 */
	public static class HotListBean {
		private String gameId;

		public String getGameId() {
			return gameId;
		}

		public void setGameId(String gameId) {
			this.gameId = gameId;
		}

	}
}
