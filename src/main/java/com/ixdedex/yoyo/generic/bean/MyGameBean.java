/*
 * Holds one installed game for display: its name, icon drawable, launch intent and package, plus
 * the channel and id tied to it. All six values are set once in the constructor and only getters
 * follow, so a changed game needs a new instance.
 */
package com.ixdedex.yoyo.generic.bean;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * An installed game as the 我的游戏 list shows it: name, icon, launch intent and server ids.
 */
public class MyGameBean {
	private String appName;
	private Drawable appIcon;
	/**
	 * Returned as given, not copied, so changing it through getIntent changes this bean's intent.
	 */
	private Intent intent;
	private String packageName;
	private String channel;
	private String game_id;

	public MyGameBean(String appName, Drawable appIcon, Intent intent, String packageName,
			String channel, String game_id) {
		this.appName = appName;
		this.appIcon = appIcon;
		this.intent = intent;
		this.packageName = packageName;
		this.channel = channel;
		this.game_id = game_id;
	}

	public String getAppName() {
		return appName;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public Intent getIntent() {
		return intent;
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
