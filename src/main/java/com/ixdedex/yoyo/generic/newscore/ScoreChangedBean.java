/*
 * Immutable, serializable record of one score change, holding the score before, the score after
 * and the int action code paired with them, all fixed in the constructor.
 */
package com.ixdedex.yoyo.generic.newscore;

import java.io.Serializable;

public class ScoreChangedBean implements Serializable {

	private final int lastScore;
	private final int currScore;
	private final int action;
	
	public ScoreChangedBean(int lastScore, int currentScore, int action) {
		this.lastScore = lastScore;
		this.currScore = currentScore;
		this.action = action;
	}
	
	public int getAction() {
		return action;
	}
	
	public int getLastScore() {
		return lastScore;
	}
	
	public int getCurrentScore() {
		return currScore;
	}
}
