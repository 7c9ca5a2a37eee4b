/*
 * Holds one page of video article rows with the total count as a string, so total must be parsed
 * before any paging arithmetic.
 */
package com.ixdedex.yoyo.generic.bean;

import java.util.List;

/**
 * 视频文章列表 (HttpRequestHelper.getArticleList).
 */
public class VideoListBean {
	private String total;
	private List<VideoListItemBean> data;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public List<VideoListItemBean> getData() {
		return data;
	}

	public void setData(List<VideoListItemBean> data) {
		this.data = data;
	}

}
