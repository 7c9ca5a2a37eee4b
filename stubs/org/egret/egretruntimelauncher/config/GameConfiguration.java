/*
 * getInstance ignores its Context; the setters only store their values, and spId, nestMode and
 * coopMode are never read back.
 */
package org.egret.egretruntimelauncher.config;

import android.content.Context;

/**
 * Stand-in for the Egret runtime launcher's game configuration (the Egret runtime is not rebuilt
 * here). Holds the settings of the game to start; the stand-in GamePlayActivity reads them.
 */
public class GameConfiguration {

	private static GameConfiguration instance;

	private String spId;
	private String nestMode;
	private String coopMode;
	private String gameId;
	private String gameUrl;
	private String screenOrientation;

	public static synchronized GameConfiguration getInstance(Context context) {
		if (instance == null) {
			instance = new GameConfiguration();
		}
		return instance;
	}

	public void setSpId(String spId) {
		this.spId = spId;
	}

	public void setNestMode(String nestMode) {
		this.nestMode = nestMode;
	}

	public void setCoopMode(String coopMode) {
		this.coopMode = coopMode;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameUrl(String gameUrl) {
		this.gameUrl = gameUrl;
	}

	public String getGameUrl() {
		return gameUrl;
	}

	public void setScreenOrientation(String screenOrientation) {
		this.screenOrientation = screenOrientation;
	}

	public String getScreenOrientation() {
		return screenOrientation;
	}
}
