/*
 * Score-change broadcast payload that adds getCurrScore as another name for the inherited
 * getCurrentScore; the constructor passes straight to the parent.
 */
package com.ixdedex.yoyo.generic.score;

/**
 * 积分变化广播（SM_BROAD_CAST_MSG）携带的数据；与 newscore.ScoreChangedBean 相同，另以 getCurrScore 取当前积分
 */
public class ScoreChangedBean extends com.ixdedex.yoyo.generic.newscore.ScoreChangedBean {

	private static final long serialVersionUID = 1L;

	public ScoreChangedBean(int lastScore, int currentScore, int action) {
		super(lastScore, currentScore, action);
	}

	public int getCurrScore() {
		return getCurrentScore();
	}
}
