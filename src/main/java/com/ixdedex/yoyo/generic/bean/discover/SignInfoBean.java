/*
 * Models the sign-in reply as result, then prizes, then one score per prize. An object reference
 * that was never set stays null, so callers walk each level with checks.
 */
package com.ixdedex.yoyo.generic.bean.discover;

import java.util.List;

/**
 * 签到 reply (signin/user_signin).
 */
public class SignInfoBean {
	private ResultBean result;

	public ResultBean getResult() {
		return result;
	}

	public void setResult(ResultBean result) {
		this.result = result;
	}

	public static class ResultBean {
		private List<PrizeBean> prizes;

		public List<PrizeBean> getPrizes() {
			return prizes;
		}

		public void setPrizes(List<PrizeBean> prizes) {
			this.prizes = prizes;
		}

		public static class PrizeBean {
			/**
			 * Stored as an int, so an unset score reads 0 rather than null.
			 */
			private int score;

			public int getScore() {
				return score;
			}

			public void setScore(int score) {
				this.score = score;
			}

		}
	}
}
