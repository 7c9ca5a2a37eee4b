/*
 * Wraps the status flag of an update reply in a nested data object, read as getData().isStatus().
 */
package com.ixdedex.yoyo.generic.bean;

/**
 * Old update reply: {data:{status}}.
 */
public class UpdateInfoBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {
		/**
		 * A primitive, so a missing status reads false; getData itself is null until set.
		 */
		private boolean status;

		public boolean isStatus() {
			return status;
		}

		public void setStatus(boolean status) {
			this.status = status;
		}

	}
}
