/*
 * Keeps a Serializable snapshot of three fields copied from a GameInfoParcelableBean at
 * construction; there are no setters, so the snapshot does not follow later changes to the source
 * bean.
 */
package com.ixdedex.yoyo.generic.bean;

import java.io.Serializable;

/**
 * Serializable copy of a GameInfoParcelableBean's package, channel and game id, for the
 * DataCacheUtils cache.
 */
public class GameInfoSerializableBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String packageName;
	private String channel;
	private String game_id;

	/**
	 * bean must not be null, because its three getters are called on it directly.
	 */
	public GameInfoSerializableBean(GameInfoParcelableBean bean) {
		packageName = bean.getPackageName();
		channel = bean.getChannel();
		game_id = bean.getGame_id();
	}

	public String getPackageName() {
		return packageName;
	}

	public String getChannel() {
		return channel;
	}

	public String getGame_id() {
		return game_id;
	}
}
