/*
 * Holds the process-wide current energy value, today's sign-in flag and the personal-center
 * profile in one lazily created singleton. Callers read and write the fields through plain getters
 * and setters, with no saving or change notice.
 */
package com.ixdedex.yoyo.generic.score;

import com.ixdedex.yoyo.generic.user.MyCenterUserBean;

/**
 * 体力与个人资料的全局存放处
 */
public class EnergyManager {

	private static EnergyManager instance;

	private int currentScore;
	private boolean signInFlag;
	private MyCenterUserBean myCenterUserBean;

	private EnergyManager() {
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; the field getters and
	 * setters themselves are not synchronized.
	 */
	public static synchronized EnergyManager GetInstance() {
		if (instance == null) {
			instance = new EnergyManager();
		}
		return instance;
	}

	/** 当前体力 */
	public int getCurrentScore() {
		return currentScore;
	}

	public void setCurrentScore(int currentScore) {
		this.currentScore = currentScore;
	}

	/** 今天是否已签到 */
	public boolean isSignInFlag() {
		return signInFlag;
	}

	public void setSignInFlag(boolean signInFlag) {
		this.signInFlag = signInFlag;
	}

	public MyCenterUserBean getMyCenterUserBean() {
		return myCenterUserBean;
	}

	public void setMyCenterUserBean(MyCenterUserBean myCenterUserBean) {
		this.myCenterUserBean = myCenterUserBean;
	}
}
