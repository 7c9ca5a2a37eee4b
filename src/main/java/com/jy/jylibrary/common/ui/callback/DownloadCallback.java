package com.jy.jylibrary.common.ui.callback;

import com.jy.library.android.download.DownloadException;
import com.jy.library.android.download.DownloadItem;

/**
 * 下载界面回调：DownloadManager 只把与 getDownloadItem() 同一下载地址的事件交给它
 */
public interface DownloadCallback {
	DownloadItem getDownloadItem();

	void onDownloading(DownloadItem downloadItem, float percent);

	void onDownloadStart(DownloadItem downloadItem);

	void onDownloadStop(DownloadItem downloadItem);

	void onDownloadCompleted(DownloadItem downloadItem);

	void onDownloadCancel(DownloadItem downloadItem);

	void onDownloadInWifi(DownloadItem downloadItem);

	void onDownloadFailed(DownloadException e, DownloadItem downloadItem);
}
