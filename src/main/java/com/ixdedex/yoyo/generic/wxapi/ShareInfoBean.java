package com.ixdedex.yoyo.generic.wxapi;

/**
 * getShareUrl reply: {data:{share_url}}.
 */
public class ShareInfoBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {
		private String share_url;

		public String getShare_url() {
			return share_url;
		}

		public void setShare_url(String share_url) {
			this.share_url = share_url;
		}

	}
}
