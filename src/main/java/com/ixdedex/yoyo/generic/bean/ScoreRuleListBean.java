/*
 * Wraps a list of score rules under data; each row reuses the fields of the my-package DataEntity
 * and adds an int id.
 */
package com.ixdedex.yoyo.generic.bean;

import java.util.List;

/**
 * 积分规则 list (HttpRequestHelper.getScoreRule).
 */
public class ScoreRuleListBean {
	private List<ScoreRuleItemBean> data;

	public List<ScoreRuleItemBean> getData() {
		return data;
	}

	public void setData(List<ScoreRuleItemBean> data) {
		this.data = data;
	}

	/**
	 * A rule row, also kept in the FinalDb table (id is its key).
	 */
	public static class ScoreRuleItemBean extends com.ixdedex.yoyo.generic.bean.my.ScoreRuleListBean.DataEntity {
		/**
		 * Reads 0 until setId is called, so unset rows all share that key.
		 */
		private int id;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

	}
}
