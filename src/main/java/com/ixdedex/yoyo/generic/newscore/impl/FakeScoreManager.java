/*
 * No-op IScoreManager in which every method does nothing and getLocalScore always returns 0;
 * callbacks passed in are dropped, so none ever fires.
 */
package com.ixdedex.yoyo.generic.newscore.impl;

import com.ixdedex.yoyo.generic.newscore.IScoreManager;
import com.ixdedex.yoyo.generic.user.KaUserInfo;

public class FakeScoreManager implements IScoreManager {


	public FakeScoreManager() {
	}

	public void setupUser(KaUserInfo userInfo) {

	}

	public int getLocalScore() {
		return 0;
	}

	public void remoteRefreshScore() {

	}

	public void remoteUpdateScore(int act, String data) {

	}

	public void setUpdateCallback(UpdateCallback callback) {

	}

	public void setRefreshCallback(RefreshCallback callback) {

	}

}
