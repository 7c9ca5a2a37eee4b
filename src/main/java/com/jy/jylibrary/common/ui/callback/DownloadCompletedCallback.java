package com.jy.jylibrary.common.ui.callback;

import com.jy.library.android.download.DownloadItem;

/**
 * 下载开始、完成、取消监听器
 */
public interface DownloadCompletedCallback {
	void onDownloadStart(DownloadItem downloadItem);

	void onDownloadCompleted(DownloadItem downloadItem);

	void onDownloadCancel(DownloadItem downloadItem);
}
