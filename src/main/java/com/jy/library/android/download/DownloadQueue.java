/*
 * Files download tasks into three insertion-ordered maps according to the bean's status at add
 * time: DOWNLOADING goes to active, WAIT to wait, anything else to stop. setState re-files a bean
 * after its status has changed by removing it and adding it again.
 */
package com.jy.library.android.download;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 下载队列
 */
@Deprecated
public class DownloadQueue {

	private Map<DownloadBean, DownloadTask> activeMap = Collections
			.synchronizedMap(new LinkedHashMap<DownloadBean, DownloadTask>());
	private Map<DownloadBean, DownloadTask> waitMap = Collections
			.synchronizedMap(new LinkedHashMap<DownloadBean, DownloadTask>());
	private Map<DownloadBean, DownloadTask> stopMap = Collections
			.synchronizedMap(new LinkedHashMap<DownloadBean, DownloadTask>());

	public void add(DownloadBean downloadBean, DownloadTask downloadTask) {
		if (downloadBean.getStatus() == DownloadStatus.DOWNLOADING) {
			activeMap.put(downloadBean, downloadTask);
		} else if (downloadBean.getStatus() == DownloadStatus.WAIT) {
			waitMap.put(downloadBean, downloadTask);
		} else {
			stopMap.put(downloadBean, downloadTask);
		}
	}

	public DownloadTask remove(DownloadBean downloadBean) {
		DownloadTask downloadTask = null;
		if (activeMap.containsKey(downloadBean)) {
			downloadTask = activeMap.remove(downloadBean);
			// Removing an active bean promotes the oldest waiting entry to active; the promoted
			// bean's own status field is not changed.
			DownloadBean downloadBeanTmp = waitMap.isEmpty() ? null : waitMap.keySet().iterator().next();
			if (downloadBeanTmp != null) {
				DownloadTask downloadTaskTmp = waitMap.remove(downloadBeanTmp);
				activeMap.put(downloadBeanTmp, downloadTaskTmp);
			}
		} else if (waitMap.containsKey(downloadBean)) {
			downloadTask = waitMap.remove(downloadBean);
		} else if (stopMap.containsKey(downloadBean)) {
			downloadTask = stopMap.remove(downloadBean);
		}
		return downloadTask;
	}

	public void setState(DownloadBean downloadBean, DownloadTask downloadTask) {
		remove(downloadBean);
		add(downloadBean, downloadTask);
	}

}
