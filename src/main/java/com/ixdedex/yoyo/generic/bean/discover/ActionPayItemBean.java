/*
 * Holds one bid as four strings (bidder nickname, score, time and user id) with plain getters and
 * setters.
 */
package com.ixdedex.yoyo.generic.bean.discover;

/**
 * One bid of an auction log.
 */
public class ActionPayItemBean {
	private String nickname;
	/**
	 * score and auction_time stay text; sorting bids by either needs parsing first, since "9"
	 * sorts after "10" as text.
	 */
	private String score;
	private String auction_time;
	private String user_id;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getAuction_time() {
		return auction_time;
	}

	public void setAuction_time(String auction_time) {
		this.auction_time = auction_time;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
