/*
 * Mutable record of one download's progress for a URL, completeSize out of totalSize. Values are
 * set and read without checks, so nothing keeps completeSize at or below totalSize.
 */
package com.jy.library.update;

/**
 * 断点续传记录（FinalDb 实体）：地址、已下载长度、总长度
 */
public class DownloadCacheBean {
	private int id;
	private String url;
	private long completeSize;
	private long totalSize;

	public void setUrl(String url) {
		this.url = url;
	}

	public long getCompleteSize() {
		return completeSize;
	}

	public void setCompleteSize(long completeSize) {
		this.completeSize = completeSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}
}
