/*
 * Coordinates app-package downloads: each DownloadItem is mapped to its DownloadTask in an
 * insertion-ordered map, and a second map from "down_url__version" keys to items keeps one item
 * per key so repeated requests reuse it. startDownload creates the task and hands it to the thread
 * pool while fewer than activeCount items are DOWNLOADING; otherwise the item stays WAIT. Every
 * status change is persisted through DownloadDao. Tasks report back through downloadListener,
 * which updates status, notifies the UI callbacks whose item has the same download URL, and starts
 * the next WAIT item through stopDownload. A background SpeedClacTask samples downloaded lengths
 * once a second to fill each item's speed.
 */
package com.jy.library.android.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jy.jylibrary.common.ui.callback.DownloadCallback;
import com.jy.jylibrary.common.ui.callback.DownloadCompletedCallback;
import com.jy.jylibrary.common.ui.callback.OperateCompleteCallback;
import com.jy.jylibrary.thread.ThreadPool;
import com.jy.jylibrary.thread.ThreadUtil;
import com.jy.library.db.DaoManager;
import com.jy.library.util.AppInfoHelper;
import com.jy.library.util.IoUtil;
import com.jy.library.util.OpenIntent;
import com.jy.library.util.TimeUtil;
import com.jy.library.util.TypeCheckingUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 下载管理类
 */
public class DownloadManager {
	/**
	 * Second monitor, always taken inside the instance lock, so start and status-change sequences
	 * run one at a time.
	 */
	private static final String startAndStop = "lock";

	private ThreadPool threadPool = null;
	/**
	 * Insertion order decides which WAIT item startNextDownload picks first; a null value means
	 * the item is listed but has no task yet.
	 */
	private Map<DownloadItem, DownloadTask> downloadMap;
	/**
	 * Uses the same key format that creatDownloadItem builds, so a key already present makes
	 * startDownload and deleteDownload act on the registered instance rather than on a new copy.
	 */
	private Map<String, DownloadItem> downloadItems;
	private SpeedClacTask mSpeedClacTask = new SpeedClacTask();// 任务处理器
	private DownloadDao downloadDao = null;
	private DaoManager daoManager = null;
	private Context context;
	private List<DownloadCallback> mUICallbacks = null;
	/**
	 * Maximum number of items in DOWNLOADING state at once; further starts stay WAIT until a slot
	 * frees.
	 */
	private int activeCount;
	/**
	 * Only one completion listener is kept; registering another replaces it.
	 */
	private DownloadCompletedCallback downloadCompletedCallback;// 下载完成、开始、取消监听器

	public DownloadManager(int activeCount, Context context) {
		threadPool = new ThreadPool(3, 5);
		downloadMap = Collections
				.synchronizedMap(new LinkedHashMap<DownloadItem, DownloadTask>());
		downloadItems = Collections
				.synchronizedMap(new LinkedHashMap<String, DownloadItem>());
		mUICallbacks = new ArrayList<DownloadCallback>();
		daoManager = new DaoManager(context);
		this.context = context;
		downloadDao = (DownloadDao) daoManager.getDao(DownloadDao.class);
		this.activeCount = activeCount;
		init();
	}

	public DownloadDao getDownloadDao() {
		return downloadDao;
	}

	public void release() {
		// Ends the speed loop at its next pass, which then clears its samples; the items, tasks
		// and UI callbacks are dropped before the pool and database manager are released.
		mSpeedClacTask.setActive(false);

		synchronized (downloadMap) {
			downloadMap.clear();
		}

		synchronized (downloadItems) {
			downloadItems.clear();
		}

		synchronized (mUICallbacks) {
			mUICallbacks.clear();
		}

		threadPool.release();
		daoManager.release();
	}

	/**
	 * 注册监听
	 * 
	 * @param uiCallback
	 */
	public void registerListener(DownloadCallback uiCallback) {
		// Callbacks are held strongly until unRegisterListener removes them.
		synchronized (mUICallbacks) {
			mUICallbacks.add(uiCallback);
		}
	}

	/**
	 * 注册监听
	 * 
	 * @param downloadCompletedCallback
	 */
	public void registerListener(
			DownloadCompletedCallback downloadCompletedCallback) {
		this.downloadCompletedCallback = downloadCompletedCallback;
	}

	/**
	 * 不需要监听时调用 不调用会内存泄露
	 * 
	 * @param uiCallback
	 */
	public void unRegisterListener(DownloadCallback uiCallback) {
		synchronized (mUICallbacks) {
			mUICallbacks.remove(uiCallback);
		}
	}

	private void init() {
	}

	/**
	 * 获取下载列表
	 */
	public synchronized List<DownloadItem> getDownloadList() {
		// Copies the keys so callers iterate a snapshot in insertion order while the map keeps
		// changing.
		Set<DownloadItem> set = downloadMap.keySet();
		List<DownloadItem> list = new ArrayList<DownloadItem>(set);
		return list;
	}

	/**
	 * 设置下载列表
	 */
	public void setDownloadMap(DownloadItem downloadItem) {
		synchronized (this) {
			// Lists the item without a task; startDownload later finds the null value and creates
			// one.
			downloadMap.put(downloadItem, null);
		}
	}

	/**
	 * 根据key获取下载list
	 */
	public DownloadItem getDownloadItem(String key) {
		return downloadItems.get(key);
	}

	/**
	 * 添加key 为了防止重复下载
	 */
	public void setDownloadItem(String key, DownloadItem downloadItem) {
		downloadItems.put(key, downloadItem);
	}

	/**
	 * 移除 downLoadItem
	 * 
	 * @param key
	 */
	public void removeDownloadItem(String key) {
		downloadItems.remove(key);
	}

	/**
	 * 开始下载
	 */
	public void startDownload(DownloadItem downloadItem) {
		synchronized (this) {
			synchronized (startAndStop) {
				// The start listener fires before deduplication, so it receives the caller's
				// instance even when an already registered item with the same key is used below.
				if (downloadCompletedCallback != null) {
					downloadCompletedCallback.onDownloadStart(downloadItem);
				}
				DownloadBean downloadBean = downloadItem.downloadBean;
				DownloadItem downloadItemTmp = getDownloadItem(downloadBean
						.getKey());
				// An item already registered under this key wins, so starting the same key twice
				// drives one item and one task.
				if (downloadItemTmp != null) {
					downloadItem = downloadItemTmp;
					downloadBean = downloadItem.downloadBean;
				} else {
					downloadItems.put(downloadBean.getKey(), downloadItem);
				}
				DownloadTask downloadTask = null;
				// Every start passes through WAIT and moves to DOWNLOADING below only when a slot
				// is free.
				downloadBean.setStatus(DownloadStatus.WAIT);
				downloadTask = downloadMap.get(downloadItem);
				if (downloadTask == null) {
					downloadTask = new DownloadTask(downloadListener,
							downloadItem, downloadDao); // new task处理类
					synchronized (this) {
						downloadMap.put(downloadItem, downloadTask);
					}
				}

				// With activeCount 2 and two items already downloading, the new item stays WAIT
				// and is persisted; startNextDownload starts it once a slot frees.
				if (getDoingNum() < activeCount) {
					if (downloadBean.getStatus() == DownloadStatus.COMPLETE) { // 如果下载文件已经完成则不启动后台任务，直接出发下载完成listener
						downloadListener.onDownloadCompleted(downloadItem);
						return;
					}
					downloadBean.setStatus(DownloadStatus.DOWNLOADING);
					threadPool.execute(downloadTask);
				}

				// The speed sampler runs on its own thread. It is started on first use and started
				// again after release has stopped it.
				if (mSpeedClacTask.getActive() == false) { // speed calculator
															// start
					mSpeedClacTask.setActive(true);
					new Thread(mSpeedClacTask).start();
				}
				// The status reached here, WAIT or DOWNLOADING, is stored so that startAllDownload
				// can later rebuild the item from the database.
				downloadDao.saveOrUpdate(downloadBean);
			}
		}
	}

	/**
	 * 暂停下载
	 * 
	 * @param downloadItem
	 * @param downloadStatus
	 */
	public synchronized void stopDownload(DownloadItem downloadItem,
			int downloadStatus) {
		synchronized (startAndStop) {
			// Called from the task listener: records the final status, waits 100 ms before
			// scanning, and after leaving the start/stop lock starts the next WAIT item so the
			// freed slot is refilled.
			DownloadBean downloadBean = downloadItem.downloadBean;
			downloadBean.setStatus(downloadStatus);
			downloadDao.saveOrUpdate(downloadBean);
			ThreadUtil.sleep(100L);
			processSpeedTask();
		}
		startNextDownload();
	}

	/**
	 * 暂停下载
	 * 
	 * @param downloadItem
	 */
	public synchronized void stopDownload(DownloadItem downloadItem) {
		// Only marks STOP and persists it. Unlike the two-argument form, it never starts another
		// item, which is why stopAllDownload(datas) calls startNextDownload itself.
		DownloadBean downloadBean = downloadItem.downloadBean;
		downloadBean.setStatus(DownloadStatus.STOP);
		downloadDao.saveOrUpdate(downloadBean);
	}

	/**
	 * 不给栈 state FAILED
	 * 
	 * @param downloadBean
	 */
	public synchronized void eliminateDownload(DownloadBean downloadBean) {
		// Persists the bean with whatever status the caller set; no task or map is touched.
		downloadDao.saveOrUpdate(downloadBean);
	}

	/**
	 * 立即结束下载 删除文件
	 * 
	 * @param downloadItem
	 */
	public void deleteDownload(DownloadItem downloadItem) {
		synchronized (this) {
			DownloadBean downloadBean = downloadItem.downloadBean;
			// Resolves to the registered instance so the removals below hit the same map key the
			// task was stored under.
			DownloadItem downloadItemTmp = getDownloadItem(downloadBean
					.getKey());
			if (downloadItemTmp != null) {
				downloadItem = downloadItemTmp;
			}
			downloadItem.downloadBean.setStatus(DownloadStatus.CANCEL);
			DownloadTask downloadTask = null;
			synchronized (this) {
				// Removes the entry from both maps and from the pool, so the key is free for a new
				// item.
				downloadTask = downloadMap.remove(downloadItem);
				downloadItems.remove(downloadBean.getKey());
				threadPool.remove(downloadTask);
			}
			// The database record and the downloaded file are both removed, so
			// startAllDownload(datas) will build a new item for this key.
			deleteRecord(downloadItem.downloadBean);
			ThreadUtil.sleep(100L);
			processSpeedTask();
			// A slot may have been freed, so the oldest WAIT item is started before the cancel is
			// reported.
			startNextDownload();
			if (downloadCompletedCallback != null) {
				downloadCompletedCallback.onDownloadCancel(downloadItem);
			}
		}
	}

	/**
	 * 开始下个下载任务
	 */
	private synchronized void startNextDownload() {
		// Starts at most one item: the first WAIT item in insertion order. Nothing happens if none
		// is waiting; the call re-enters the instance lock already held, which Java monitors
		// allow.
		Set<DownloadItem> set = downloadMap.keySet();
		Iterator<DownloadItem> it = set.iterator();
		while (it.hasNext()) {
			DownloadItem downloadItem = it.next();
			if (downloadItem.downloadBean.getStatus() == DownloadStatus.WAIT) {
				startDownload(downloadItem);
				break;
			}
		}
	}

	/**
	 * Counts only DOWNLOADING items; WAIT items do not occupy a slot.
	 */
	private synchronized int getDoingNum() {
		int doingNum = 0;
		Set<DownloadItem> set = downloadMap.keySet();
		Iterator<DownloadItem> it = set.iterator();

		while (it.hasNext()) {
			DownloadItem downloadItem = it.next();
			if (downloadItem.downloadBean.getStatus() == DownloadStatus.DOWNLOADING) {
				doingNum++;
			}
		}
		return doingNum;
	}

	/**
	 * 包含暂停、失败的任务
	 */
	public synchronized void startAllDownload(
			final List<Map<String, String>> datas,
			final OperateCompleteCallback callback) {
		// Runs on a new thread, so the method returns before any query or start has happened.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (datas != null) {
					for (int j = 0; j < datas.size(); j++) {
						Map<String, String> data = datas.get(j);
						// Keys are rebuilt as down_url + "__" + version, matching
						// creatDownloadItem.
						DownloadItem downloadItem = getDownloadItem(data
								.get("down_url")
								+ "__"
								+ data.get("version"));
						if (downloadItem == null) {
							// Single quotes in the key are doubled so it fits inside the quoted
							// SQL literal.
							DownloadBean downloadBean = getDownloadDao()
									.query("key='"
											+ (data.get("down_url")
											+ "__" + data.get("version")).replace("'", "''")
											+ "'");
							if (downloadBean == null) {
								// With no stored record, a fresh WAIT item is built from the row's
								// fields.
								downloadItem = creatDownloadItem(data);
								startDownload(downloadItem);
							} else {
								// Completed records are skipped, so this path never downloads a
								// finished package again.
								if (downloadBean.getStatus() != DownloadStatus.COMPLETE) {
									// 内存中没有该任务，用数据库记录重建
									downloadItem = new DownloadItem();
									downloadItem.downloadBean = downloadBean;
									startDownload(downloadItem);
								}
							}
						} else {
							int downloadStatus = downloadItem.downloadBean
									.getStatus();
							// For an item already in memory, only items that are neither finished
							// nor already queued or running are restarted, e.g. STOP or FAILED.
							if (downloadStatus != DownloadStatus.COMPLETE
									&& downloadStatus != DownloadStatus.DOWNLOADING
									&& downloadStatus != DownloadStatus.WAIT) {
								startDownload(downloadItem);
							}
						}
					}
					// The callback fires only when datas is non-null, after all rows are
					// processed.
					if (callback != null) {
						callback.callback();
					}
				}
			}
		});
		thread.start();
	}

	public synchronized void stopAllDownload(
			final List<Map<String, String>> datas,
			final OperateCompleteCallback callback) {
		// On a separate thread, stops only listed items that are WAIT or DOWNLOADING, then starts
		// a WAIT item left outside the list, if any.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (datas != null) {
					for (int j = 0; j < datas.size(); j++) {
						Map<String, String> data = datas.get(j);
						DownloadItem downloadItem = getDownloadItem(data
								.get("down_url")
								+ "__"
								+ data.get("version"));
						if (downloadItem != null) {
							if (isDownloadStateActive(downloadItem.downloadBean)) {
								stopDownload(downloadItem);
							}
						}
					}
					startNextDownload();
					if (callback != null) {
						callback.callback();
					}
				}
			}
		});
		thread.start();
	}

	public DownloadItem creatDownloadItem(Map<String, String> data) {
		DownloadItem downloadItem = new DownloadItem();

		downloadItem.downloadBean = new DownloadBean();
		downloadItem.downloadBean.setDownLength(0L);
		downloadItem.downloadBean.setAppid(data.get("appid"));

		// Total length is set only when TypeCheckingUtil.isNumeric3 accepts the size string;
		// otherwise it keeps the bean's default.
		if (TypeCheckingUtil.isNumeric3(data.get("size"))) {
			downloadItem.downloadBean.setTotalLength(Integer.parseInt(data
					.get("size")));
		}

		downloadItem.downloadBean.setKey(data.get("down_url") + "__"
				+ data.get("version"));
		downloadItem.downloadBean.setFileType("apk");
		downloadItem.downloadBean.setDownloadUrl(data.get("down_url"));

		String logoUrl = data.get("thumb");
		// Falls back to the icon field when thumb is null or empty.
		if (TextUtils.isEmpty(logoUrl)) {
			logoUrl = data.get("icon");
		}

		downloadItem.downloadBean.setIconUrl(logoUrl);
		downloadItem.downloadBean.setVersionCode(data.get("version"));
		downloadItem.downloadBean.setVersionName(data.get("version"));
		// The package name is cut at the first underscore, e.g. "a.b.c_2" gives "a.b.c"; with no
		// underscore the whole value is kept.
		downloadItem.downloadBean.setPackageName(data.get("package")
				.substring(
						0,
						data.get("package").indexOf("_") == -1 ? data
								.get("package").length() : data.get(
								"package").indexOf("_")));
		// Package and appid are joined and their dots turned into underscores before ".dpk" is
		// appended, e.g. package "a.b.c" and appid "7" give "a_b_c__7.dpk".
		String fileName = (downloadItem.downloadBean.getPackageName() + "__" + downloadItem.downloadBean
				.getAppid()).replace(".", "_") + ".dpk";
		downloadItem.downloadBean
				.setFilePath(DownloadUtils.getDownloadPath() + fileName);
		// The display name is the last path segment of the URL, e.g. ".../files/game.apk" gives
		// "game.apk".
		downloadItem.downloadBean.setName(data.get("down_url").substring(
				data.get("down_url").lastIndexOf("/") + 1));
		downloadItem.downloadBean.setTitle(data.get("title"));
		downloadItem.downloadBean.setDate(TimeUtil
				.getDate2String("yyyy-MM-dd"));
		// New items start as WAIT; startDownload decides whether they run at once.
		downloadItem.downloadBean.setStatus(DownloadStatus.WAIT);
		return downloadItem;
	}

	/**
	 * 包含暂停、失败的任务
	 */
	public synchronized void startAllDownload(
			final OperateCompleteCallback callback) {
		// On a separate thread, restarts every listed item that is not COMPLETE, DOWNLOADING or
		// WAIT; whether each one runs now depends on free slots.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				List<DownloadItem> list = getDownloadList();
				for (int j = 0; j < list.size(); j++) {
					DownloadItem downloadItem = list.get(j);
					int downloadStatus = downloadItem.downloadBean.getStatus();
					if (downloadStatus != DownloadStatus.COMPLETE
							&& downloadStatus != DownloadStatus.DOWNLOADING
							&& downloadStatus != DownloadStatus.WAIT) {
						startDownload(downloadItem);
					}
				}
				if (callback != null) {
					callback.callback();
				}
			}
		});
		thread.start();
	}

	/**
	 * 包含失败的任务，不包含暂停的任务
	 */
	public synchronized void startAllDownloadInWifi(
			final OperateCompleteCallback callback) {
		// Runs on the caller's thread, unlike the other bulk methods. It also skips STOP, so items
		// paused by hand stay paused while failed ones resume.
		List<DownloadItem> list = getDownloadList();
		for (int j = 0; j < list.size(); j++) {
			DownloadItem downloadItem = list.get(j);
			int downloadStatus = downloadItem.downloadBean.getStatus();
			if (downloadStatus != DownloadStatus.COMPLETE
					&& downloadStatus != DownloadStatus.DOWNLOADING
					&& downloadStatus != DownloadStatus.WAIT
					&& downloadStatus != DownloadStatus.STOP) {
				startDownload(downloadItem);
			}
		}
		if (callback != null) {
			callback.callback();
		}
	}

	public synchronized void stopAllDownload(final OperateCompleteCallback callback) {
		// Marks every WAIT or DOWNLOADING item STOP through the one-argument stopDownload, so no
		// next item is started afterwards.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				List<DownloadItem> list = getDownloadList();
				for (int j = 0; j < list.size(); j++) {
					DownloadItem downloadItem = list.get(j);
					if (isDownloadStateActive(downloadItem.downloadBean)) {
						stopDownload(downloadItem);
					}
				}
				if (callback != null) {
					callback.callback();
				}
			}
		});
		thread.start();
	}

	private void deleteRecord(DownloadBean downloadBean) {
		// Deletes the database row first, then the file at the bean's path.
		downloadDao.delete(downloadBean);
		IoUtil.deleteFile(downloadBean.getFilePath());
	}

	private void processSpeedTask() {
		synchronized (this) {
			Set<DownloadItem> set = downloadMap.keySet();
			Iterator<DownloadItem> it = set.iterator();
			int activeNum = 0;

			while (it.hasNext()) {
				DownloadItem downloadItem = it.next();
				DownloadBean downloadBeanTmp = downloadItem.downloadBean;
				if (isDownloadStateActive(downloadBeanTmp)) {
					activeNum++;
					break;
				}
			}
		}
	}

	/**
	 * 是否处于等待状态或正在下载
	 * 
	 * @param bean
	 * @return
	 */
	private boolean isDownloadStateActive(DownloadBean bean) {
		// WAIT counts as active, so bulk stops also halt queued items and bulk starts leave them
		// queued.
		return bean.getStatus() == DownloadStatus.WAIT
				|| bean.getStatus() == DownloadStatus.DOWNLOADING;
	}

	/**
	 * 后台任务处理回调
	 */
	private IDownload downloadListener = new IDownload() {

		@Override
		public void onDownloading(DownloadItem downloadItem, float percent) {
			// Progress goes only to UI callbacks; nothing is persisted per progress step.
			notifyUICallback(downloadItem, DOWNLOADING, percent, null);
		}

		@Override
		public void onDownloadStop(DownloadItem downloadItem) {
			// The status is persisted and the next WAIT item started before the UI hears of the
			// stop.
			stopDownload(downloadItem, DownloadStatus.STOP);
			notifyUICallback(downloadItem, STOP, 0, null);
		}

		@Override
		public void onDownloadStart(DownloadItem downloadItem) {
			notifyUICallback(downloadItem, START, 0, null);

			// 统计点击下载次数
			if (downloadItem != null &&
					downloadItem.downloadBean != null
					&& downloadItem.downloadBean.getTitle() != null) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("game_name", downloadItem.downloadBean.getTitle());
				MobclickAgent.onEvent(context, "UM_EVENT_DOWNLOAD_GAME_START", map);
			}
		}

		@Override
		public void onDownloadFailed(DownloadException e,
				DownloadItem downloadItem) {
			// A failure frees a slot the same way a stop does: FAILED is persisted, the next WAIT
			// item starts, and then the UI callbacks receive the exception.
			stopDownload(downloadItem, DownloadStatus.FAILED);
			notifyUICallback(downloadItem, FAILED, 0, e);

			// Two error types are reported with a reason code: the server response code as 2 and
			// the network message as 1. Other failures send nothing.
			if (e != null
					&& e.getErrorType() != null
					&& e.getErrorType().equals(
							"ERROR_CODE_EXCEPTION")) {
				DownloadUtils.sendDownloadReason(downloadItem.downloadBean
						.getAppid(),
						2, "" + e.getServerRespCode());
			} else if (e != null
					&& e.getErrorType() != null
					&& e.getErrorType().equals(
							"exception_network_error")) {
				DownloadUtils.sendDownloadReason(downloadItem.downloadBean
						.getAppid(),
						1,
						e.getMessage());
			}
		}

		@Override
		public void onDownloadCompleted(DownloadItem downloadItem) {
			
			synchronized (DownloadManager.this) {
				// The finished item leaves downloadMap and the pool first, so getDoingNum and
				// startNextDownload no longer count it; it stays in downloadItems under its key.
				DownloadTask downloadTask = downloadMap.remove(downloadItem);
				threadPool.remove(downloadTask);
			}
			
			// The package read from the downloaded archive replaces the requested one when they
			// differ, before COMPLETE is stored.
			String pkgName = AppInfoHelper.getUninatllAppPackageName(context, downloadItem.downloadBean.getFilePath());
			
			//校正package
			if(!TextUtils.isEmpty(pkgName)) {
				if(!downloadItem.downloadBean.getPackageName().equals(pkgName)) {
					downloadItem.downloadBean.setPackageName(pkgName);
				}
			}
			stopDownload(downloadItem, DownloadStatus.COMPLETE);
			notifyUICallback(downloadItem, COMPLETE, 0, null);
			
			// Auto-install is read from the "config" preferences and defaults to true when never
			// set.
			boolean isAutoInstall = context.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("auto_install", true);

			if(isAutoInstall){
				Intent in = OpenIntent.getApkFileIntent(new File(downloadItem.downloadBean.getFilePath()));
				context.startActivity(in);//启动安装页面
			}
			
			if (downloadCompletedCallback != null) {
				downloadCompletedCallback.onDownloadCompleted(downloadItem);
			}

			// This second check uses PackageManager. A differing package name is saved and
			// reported with code 4, unless the stored package is the one hard-coded below; an
			// unreadable archive is reported with code 3.
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(
					downloadItem.downloadBean.getFilePath(),
					PackageManager.GET_ACTIVITIES);
			
			if (info != null
					&& !TextUtils.isEmpty(info.packageName)) {
				if (!info.packageName.equals(downloadItem.downloadBean
						.getPackageName())
						&& !downloadItem.downloadBean.getPackageName().equals(
								"com.threeyx.game")) {
					
					downloadItem.downloadBean.setPackageName(info.packageName);
					downloadDao.saveOrUpdate(downloadItem.downloadBean);

					DownloadUtils.sendDownloadReason(
							downloadItem.downloadBean.getAppid(),
							4,
							info.packageName);
				}
			}else {
				DownloadUtils.sendDownloadReason(downloadItem.downloadBean.getAppid(),
						3,
						"");
			}

			// 统计下载完成
			if (downloadItem != null &&
					downloadItem.downloadBean != null
					&& downloadItem.downloadBean.getTitle() != null) {
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("game_name", downloadItem.downloadBean.getTitle());
				MobclickAgent.onEvent(context, "UM_EVENT_DOWNLOAD_GAME_DONE", map);
			}
		}

		@Override
		public void onDownloadCancel(DownloadItem downloadItem) {
			notifyUICallback(downloadItem, CANCEL, 0, null);
		}
	};

	/**
	 * Once a second, under the manager lock, compares each item's downloaded length with the
	 * previous sample in mirrorDownloadMap to set item.speed.
	 */
	private class SpeedClacTask implements Runnable {
		private static final int PERIOD = 1;
		private static final int SECOND = 1000;

		/**
		 * Previous downLength per bean; entries for beans no longer in downloadMap are dropped on
		 * each pass.
		 */
		private Map<DownloadBean, Long> mirrorDownloadMap = null;

		private boolean active = false;

		public SpeedClacTask() {
			mirrorDownloadMap = Collections
					.synchronizedMap(new LinkedHashMap<DownloadBean, Long>());
		}

		public void setActive(boolean active) {
			this.active = active;
		}

		public boolean getActive() {
			return active;
		}

		@Override
		public void run() {
			while (active) {
				synchronized (DownloadManager.this) {
					Set<DownloadItem> set = downloadMap.keySet();
					Iterator<DownloadItem> it = set.iterator();
					DownloadItem downloadItem = null;
					DownloadBean downloadBean = null;
					mirrorDownloadMap = getNewMirrorDownloadMap(downloadMap,
							mirrorDownloadMap);
					while (it.hasNext()) {
						downloadItem = it.next();
						downloadBean = downloadItem.downloadBean;
						// Speed is computed only for DOWNLOADING beans that have a previous
						// sample. A new or paused bean gets 0 this pass and a baseline for the
						// next one.
						if (mirrorDownloadMap.containsKey(downloadBean)
								&& downloadBean.getStatus() == DownloadStatus.DOWNLOADING) {
							downloadItem.speed = calcSpeed(PERIOD, downloadBean
									.getDownLength(), mirrorDownloadMap
									.get(downloadBean));
						} else {
							downloadItem.speed = 0L;
						}
						mirrorDownloadMap.remove(downloadBean);
						mirrorDownloadMap.put(downloadBean, downloadBean
								.getDownLength());

					}
				}

				ThreadUtil.sleep(1000L);
			}
			mirrorDownloadMap.clear();
		}

		private long calcSpeed(int second, Long newSize, Long oldSize) {
			// Length gained over the period, e.g. 150000 now and 100000 one second earlier give
			// 50000; a shrinking length is clamped to 0.
			long speed = (newSize - oldSize) / second;
			if (speed < 0)
				speed = 0;
			return speed;
		}

		private Map<DownloadBean, Long> getNewMirrorDownloadMap(
				Map<DownloadItem, DownloadTask> downloadMap,
				Map<DownloadBean, Long> mirrorDownloadMap) {
			Map<DownloadBean, Long> mirrorDownloadMapNew = Collections
					.synchronizedMap(new LinkedHashMap<DownloadBean, Long>());
			DownloadBean downloadBean = null;
			Set<DownloadItem> set = downloadMap.keySet();
			Iterator<DownloadItem> iterator = set.iterator();
			DownloadItem downloadItem = null;
			// An empty mirror is returned unchanged; otherwise a new map keeps only samples whose
			// bean still belongs to a listed item, in downloadMap order.
			if (!mirrorDownloadMap.isEmpty()) {
				while (iterator.hasNext()) {
					downloadItem = iterator.next();
					downloadBean = downloadItem.downloadBean;
					if (mirrorDownloadMap.containsKey(downloadBean)) {
						mirrorDownloadMapNew.put(downloadBean,
								mirrorDownloadMap.get(downloadBean));
					}
				}
				mirrorDownloadMap = mirrorDownloadMapNew;
			}
			return mirrorDownloadMap;
		}
	}

	private void notifyUICallback(DownloadItem downloadItem, int type,
			float percent, DownloadException e) {
		synchronized (mUICallbacks) {
			// Delivers an event only to callbacks whose own item has the same download URL;
			// callbacks without an item get nothing.
			for (DownloadCallback callback : mUICallbacks) {
				if (callback.getDownloadItem() != null
						&& callback.getDownloadItem().downloadBean
								.getDownloadUrl().equals(
										downloadItem.downloadBean
												.getDownloadUrl())) {
					switch (type) {
					case DOWNLOADING:
						callback.onDownloading(downloadItem, percent);
						break;
					case COMPLETE:
						callback.onDownloadCompleted(downloadItem);
						break;
					case FAILED:
						callback.onDownloadFailed(e, downloadItem);
						break;
					case WIFI:
						callback.onDownloadInWifi(downloadItem);
						break;
					case STOP:
						callback.onDownloadStop(downloadItem);
						break;
					case START:
						callback.onDownloadStart(downloadItem);
						break;
					case CANCEL:
						callback.onDownloadCancel(downloadItem);
						break;
					}
				}
			}
		}
	}

	/**
	 * Event codes used only by notifyUICallback. Their values differ from DownloadStatus
	 * (DOWNLOADING is 0 here and 1 there), so the two must not be mixed.
	 */
	private static final int DOWNLOADING = 0;
	private static final int STOP = 1;
	private static final int START = 2;
	private static final int FAILED = 3;
	private static final int COMPLETE = 4;
	private static final int WIFI = 5;
	private static final int CANCEL = 6;
}
