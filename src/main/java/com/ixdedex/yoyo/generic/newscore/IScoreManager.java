/*
 * Declares a per-user score service: setupUser takes the user, getLocalScore reads a held score,
 * and two remote calls have callback types, one reporting a new int score and the other a
 * ScoreChangedBean.
 */
package com.ixdedex.yoyo.generic.newscore;

import com.ixdedex.yoyo.generic.user.KaUserInfo;

public interface IScoreManager {
	
	public static interface RefreshCallback {
		
		public void onSuccess(int newScore);
		
		public void onFailed(String errorMessage);
	}
	
	public static interface UpdateCallback {
		
		public void onSuccess(ScoreChangedBean scoreChangedBean);
		
		public void onFailed(String errorMessage);
	}
	
	public void setupUser(KaUserInfo userInfo);
	
	public int getLocalScore();
	
	public void remoteRefreshScore();
	
	public void remoteUpdateScore(int act, String extraAddr);
	
	public void setRefreshCallback(RefreshCallback callback);
	
	public void setUpdateCallback(UpdateCallback callback);
}
