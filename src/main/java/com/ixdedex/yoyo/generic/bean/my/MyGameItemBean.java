/*
 * Adds nothing to MyGameBean; its one constructor hands all six arguments, including the Drawable
 * icon and the launch Intent, straight to the parent.
 */
package com.ixdedex.yoyo.generic.bean.my;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import com.ixdedex.yoyo.generic.bean.MyGameBean;

/**
 * The 我的游戏 row: the same as MyGameBean.
 */
public class MyGameItemBean extends MyGameBean {
	public MyGameItemBean(String appName, Drawable appIcon, Intent intent, String packageName,
			String channel, String game_id) {
		super(appName, appIcon, intent, packageName, channel, game_id);
	}
}
