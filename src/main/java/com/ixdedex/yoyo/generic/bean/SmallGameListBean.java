/*
 * Holds two lists for the small-game screen: full game rows, which reuse the discover GameListBean
 * fields and add a thumbnail as raw bytes, and hot entries that carry only a game id. Both row
 * types are Serializable, but the outer class is not.
 */
package com.ixdedex.yoyo.generic.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 小游戏 lists (NikiFactory.querySmallGame).
 */
public class SmallGameListBean {
	private List<SmallGameItemBean> game_list;
	private List<HotItemBean> hot_list;

	public List<SmallGameItemBean> getGame_list() {
		return game_list;
	}

	public void setGame_list(List<SmallGameItemBean> game_list) {
		this.game_list = game_list;
	}

	public List<HotItemBean> getHot_list() {
		return hot_list;
	}

	public void setHot_list(List<HotItemBean> hot_list) {
		this.hot_list = hot_list;
	}

	/**
	 * The same row as the discover list's GameListBean (so the shared adapter and carousel take it), plus
	 * the share thumbnail.
	 */
	public static class SmallGameItemBean extends com.ixdedex.yoyo.generic.bean.discover.SmallGameItemBean.GameListBean {
		private static final long serialVersionUID = 1L;

		/**
		 * Raw bytes kept as given; the getter and setter pass the same array, not a copy.
		 */
		private byte[] share_thumb;

		public byte[] getShare_thumb() {
			return share_thumb;
		}

		public void setShare_thumb(byte[] share_thumb) {
			this.share_thumb = share_thumb;
		}

	}

	public static class HotItemBean implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Named gameId in camelCase, unlike the underscore names used elsewhere in this file.
		 */
		private String gameId;

		public String getGameId() {
			return gameId;
		}

		public void setGameId(String gameId) {
			this.gameId = gameId;
		}

	}
}
