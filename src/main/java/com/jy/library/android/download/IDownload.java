/*
 * Callbacks that a running DownloadTask invokes as one item starts, progresses, completes, stops,
 * is cancelled or fails.
 */
package com.jy.library.android.download;

public interface IDownload {
	public void onDownloading(DownloadItem downloadItem, float progress);
	public void onDownloadCompleted(DownloadItem downloadItem);
	public void onDownloadFailed(DownloadException downloadException, DownloadItem downloadItem);
	public void onDownloadStart(DownloadItem downloadItem);
	public void onDownloadStop(DownloadItem downloadItem);
	public void onDownloadCancel(DownloadItem downloadItem);
}
