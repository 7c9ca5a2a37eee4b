/*
 * Holds the detail of one game as plain fields with getters and setters: mostly strings, one float
 * for stars and one array for shortcuts. No setter validates, converts or copies what it gets.
 */
package com.ixdedex.yoyo.generic.bean;

/**
 * 游戏详情 (NikiFactory.queryGameDetail, set by hand).
 */
public class GameBean {
	private String game_id;
	private String game_name;
	private String icon;
	private String intro;
	/**
	 * score is text while stars is a float; the two are stored separately and neither is derived
	 * from the other here.
	 */
	private String score;
	/**
	 * Reads 0.0f until setStars is called, so an unset bean shows no stars rather than failing.
	 */
	private float stars;
	/**
	 * filesize stays a string, so any arithmetic on it needs parsing first.
	 */
	private String filesize;
	/**
	 * getShortcuts and setShortcuts pass the array by reference; a caller that edits the array
	 * also edits the array this bean holds.
	 */
	private String[] shortcuts;
	private String package_name;
	private String download_url;
	private String artist_name;
	private String activity_id;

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public float getStars() {
		return stars;
	}

	public void setStars(float stars) {
		this.stars = stars;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String[] getShortcuts() {
		return shortcuts;
	}

	public void setShortcuts(String[] shortcuts) {
		this.shortcuts = shortcuts;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public String getArtist_name() {
		return artist_name;
	}

	public void setArtist_name(String artist_name) {
		this.artist_name = artist_name;
	}

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

}
