/*
 * Holds one ranking row as five strings with plain getters and setters; nothing is checked or
 * converted, so rank and activity_num stay text and read null until set.
 */
package com.ixdedex.yoyo.generic.bean;

/**
 * 排行榜 / 热搜 entry.
 */
public class BoardBean {
	/**
	 * Spelled gameid here, while the other game beans use game_id, so this value is read only
	 * through getGameid.
	 */
	private String gameid;
	private String game_name;
	private String game_icon;
	private String activity_num;
	private String rank;

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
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

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

}
