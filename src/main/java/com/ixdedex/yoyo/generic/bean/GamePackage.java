/*
 * Holds one game's id, name, icon and package name as strings with getters and setters, and is
 * Serializable so it can be written out whole.
 */
package com.ixdedex.yoyo.generic.bean;

import java.io.Serializable;

/**
 * A game and its package name (save_pack_info data[]).
 */
public class GamePackage implements Serializable {
	/**
	 * Fixed at 1, so stored copies still read back after fields are added; changing it makes
	 * earlier serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String game_id;
	private String game_name;
	private String icon;
	private String package_name;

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

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

}
