/*
 * Downloads files in background threads while showing a progress notification for each one,
 * resumes partial downloads with HTTP Range requests, and opens the package installer when a
 * download finishes. onStartCommand builds a DownloadTask, registers it with DownloadManager under
 * its URL and starts an updateRunnable thread. That thread runs downloadUpdateFile and posts one
 * outcome code to updateHandler, which updates the notification, sends broadcasts and removes the
 * task. ContorReceiver sets stop or delete flags on the shared task objects, and the download loop
 * checks those flags. InstalledReceiver cancels the finished notification and deletes the file
 * once the matching package is installed.
 */
package com.jy.library.update;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.jy.library.R;
import com.jy.library.db.FinalDb;
import com.jy.library.util.L;
import com.jy.library.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UpdateAppService extends Service {

	private NotificationManager updateNotificationManager = null;
	/**
	 * Maps a package name to the notification id of its completed download. It is filled only on
	 * APK_DOWNLOAD_DONE and read by InstalledReceiver.
	 */
	private HashMap<String, Integer> notificationCache = new HashMap<String, Integer>();
	/**
	 * Maps a package name to the final path of its downloaded file, so InstalledReceiver can
	 * delete the file after installation.
	 */
	private HashMap<String, String> filePath = new HashMap<String, String>();

	/**
	 * Outgoing broadcasts that carry the task URL in the "url" extra; the progress broadcast also
	 * carries "percent".
	 */
	public static final String ACTION_DOWNLOADING = "com.ixdedex.yoyo.action_downloading";
	public static final String ACTION_DOWNLOADED = "com.ixdedex.yoyo.action_downloaded";
	public static final String ACTION_PREDOWNLOAD = "com.ixdedex.yoyo.action_predownload";
	public static final String ACTION_DOWNLOADFAILUAR = "com.ixdedex.yoyo.action_downloadfailuar";

	/**
	 * Control actions handled by ContorReceiver; STOP and DETELE need a "url" extra naming the
	 * task.
	 */
	public static final String ACTION_DOWNLOAD_STOP = "com.ixdedex.yoyo.generic.action.DOWNLOAD_STOP";
	public static final String ACTION_DOWNLOAD_DETELE = "com.ixdedex.yoyo.generic.action.DOWNLOAD_DETELE";
	public static final String ACTION_DOWNLOAD_STOP_ALL = "com.ixdedex.yoyo.generic.action.DOWNLOAD_STOP_ALL";

	/**
	 * Message.what codes that updateRunnable posts to updateHandler; any other code makes the
	 * handler stop the service.
	 */
	public static final int APK_DOWNLOAD_DONE = 1;
	public static final int APK_DOWNLOAD_ABORT = 2;
	public static final int APK_DOWNLOAD_STOP = 3;
	public static final int APK_DOWNLOAD_DELETE = 4;

	private ContorReceiver mContorReceiver;
	private InstalledReceiver mInstalledReceiver;
	private DownloadManager mDownloadManager;

	/**
	 * Holds one DownloadCacheBean per URL with the bytes completed and the total size, which is
	 * what lets a download resume.
	 */
	FinalDb mFinalDb;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		updateNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		mInstalledReceiver = new InstalledReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		filter.setPriority(Integer.MAX_VALUE - 1);
		registerReceiver(mInstalledReceiver, filter);

		mContorReceiver = new ContorReceiver();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(ACTION_DOWNLOAD_STOP);
		filter1.addAction(ACTION_DOWNLOAD_DETELE);
		filter1.addAction(ACTION_DOWNLOAD_STOP_ALL);
		registerReceiver(mContorReceiver, filter1);

		mFinalDb = FinalDb.create(this, "download.db");

		mDownloadManager = DownloadManager.getInstance();
	}

	@Override
	public void onDestroy() {
		if (mInstalledReceiver != null) {
			unregisterReceiver(mInstalledReceiver);
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {

			// A complete task can arrive serialized under "task". Otherwise one is built from
			// separate extras, with the icon defaulting to the system download icon and isUpdate
			// defaulting to true.
			DownloadTask task = (DownloadTask) intent
					.getSerializableExtra("task");
			if (task == null) {
				task = new DownloadTask();
				task.setUrl(intent.getStringExtra("url"));
				task.setApp_name(intent.getStringExtra("app_name"));
				task.setIcon(intent.getIntExtra("icon",
						android.R.drawable.stat_sys_download));
				task.setUpdate(intent.getBooleanExtra("isUpdate", true));
				task.setPname(intent.getStringExtra("pname"));
				task.setCallbackUri("uri");
			}
			// The notification id is the URL's hash, so the same URL always reuses one
			// notification; an empty URL gets 0.
			task.setNotificId(TextUtils.isEmpty(task.getUrl()) ? 0 : task.getUrl().hashCode());
			// A URL that already has a task in DownloadManager is ignored, so each URL gets at
			// most one download thread.
			if (!TextUtils.isEmpty(task.getUrl())
					&& !mDownloadManager.taskExists(task.getUrl())) {
				String tipHead = this.getString(R.string.updating);
				if (!task.isUpdate()) {
					tipHead = this.getString(R.string.downloading);
				}

				task.setFileName(task.getUrl().substring(
						task.getUrl().lastIndexOf("/") + 1));
				task.setCacheFileName(task.getFileName() + ".cache");
				task.setFileDir(StorageUtils.getCacheDirectory(this) + "/files/");
				File file = new File(task.getFileDir());
				if (!file.exists()) {
					file.mkdirs();
				}

				if (!TextUtils.isEmpty(task.getPname())) {
					filePath.put(task.getPname(),
							task.getFileDir() + "/" + task.getFileName());
				}

				PendingIntent updatePendingIntent = PendingIntent
						.getActivity(this, 0, task.getCallbackIntent(), 0);

				NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(
						this).setSmallIcon(task.getIcon())
						.setTicker(tipHead + task.getApp_name())
						.setContentIntent(updatePendingIntent)
						.setContentTitle(tipHead + task.getApp_name())
						.setContentText("0%");
				// The progress maximum is 100, so every progress value set later is a percentage.
				localBuilder.setProgress(100, 0, false);

				task.setUpdateNotification(localBuilder);
				updateNotificationManager.notify(task.getNotificId(),
						task.getUpdateNotification().build());

				// The task is registered before its thread starts, so taskExists and both
				// receivers can find it by URL.
				mDownloadManager.addTask(task.getUrl(), task);
				new Thread(new updateRunnable(task)).start();
			}
		}
		return super.onStartCommand(intent, 0, 0);
	}

	/**
	 * The handler is created with the service on the main thread, so outcome handling runs there
	 * and is serialized with the receivers.
	 */
	private Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			DownloadTask info = (DownloadTask) msg.obj;
			if (info != null) {
				switch (msg.what) {

				case APK_DOWNLOAD_DONE:
					// On success the cache file is renamed to its final name before the installer
					// is pointed at it.
					File file = new File(info.getFileDir(),
							info.getCacheFileName());

					if (file.exists()) {
						file.renameTo(new File(info.getFileDir(), info
								.getFileName()));
					}

					Intent intent = new Intent(ACTION_DOWNLOADED);
					intent.putExtra("url", info.getUrl());
					UpdateAppService.this.sendBroadcast(intent);

					// The installer is opened right away, and the same installer intent becomes
					// the notification's tap action for later use.
					Intent silentInstall = new Intent();
					silentInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					silentInstall.setAction(Intent.ACTION_VIEW);
					silentInstall.setDataAndType(
							Uri.fromFile(new File(info.getFileDir(), info
									.getFileName())),
							"application/vnd.android.package-archive");
					startActivity(silentInstall);

					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.setDataAndType(Uri.fromFile(new File(info.getFileDir(), info
									.getFileName())),
							"application/vnd.android.package-archive");
					PendingIntent updatePendingIntent = PendingIntent
							.getActivity(UpdateAppService.this, 0,
									installIntent, 0);

					info.getUpdateNotification()
							.setSmallIcon(R.drawable.ic_download_finish)
							.setDefaults(Notification.DEFAULT_SOUND)
							.setContentIntent(updatePendingIntent)
							.setContentTitle(info.getApp_name())
							.setTicker(info.getApp_name()).setProgress(0, 0, false)
							.setContentText(UpdateAppService.this.getString(R.string.dowload_complete_click_to_setup));

					updateNotificationManager.notify(info.getNotificId(), info
							.getUpdateNotification().build());

					if (mDownloadManager.isEmpty()) {
						UpdateAppService.this.stopSelf();
					}

					// The notification id is recorded here so InstalledReceiver can cancel the
					// notification once the package appears.
					if (!TextUtils.isEmpty(info.getPname())) {
						notificationCache.put(info.getPname(),
								info.getNotificId());
					}
					mDownloadManager.removeTask(info.getUrl());
					break;

				// On failure the cache file and its database row are kept, so a later start for
				// the same URL can resume from them.
				case APK_DOWNLOAD_ABORT:
					Intent intent1 = new Intent(ACTION_DOWNLOADFAILUAR);
					intent1.putExtra("url", info.getUrl());
					UpdateAppService.this.sendBroadcast(intent1);

					PendingIntent updatePendingIntent1 = PendingIntent
							.getActivity(UpdateAppService.this, 0,
									info.getCallbackIntent(), 0);
					info.getUpdateNotification()
							.setContentText(UpdateAppService.this.getString(R.string.disconnect_download_failed))
							.setContentTitle(info.getApp_name())
							.setTicker(info.getApp_name())
							.setContentIntent(updatePendingIntent1)
							.setSmallIcon(R.drawable.ic_download_error)
							.setProgress(0, 0, false);
					updateNotificationManager.notify(info.getNotificId(), info
							.getUpdateNotification().build());
					mDownloadManager.removeTask(info.getUrl());
					break;

				// Stop and delete are handled the same way here; they differ only in
				// downloadUpdateFile, where a deleted task leaves no database row.
				case APK_DOWNLOAD_STOP:
					updateNotificationManager.cancel(info.getNotificId());
					notificationCache.remove(info.getPname());
					mDownloadManager.removeTask(info.getUrl());
					break;

				case APK_DOWNLOAD_DELETE:
					updateNotificationManager.cancel(info.getNotificId());
					notificationCache.remove(info.getPname());
					mDownloadManager.removeTask(info.getUrl());
					break;

				default:
					UpdateAppService.this.stopSelf();
					break;
				}
			}
		}
	};

	private class updateRunnable implements Runnable {

		/**
		 * The message is obtained when the runnable is constructed, and exactly one send happens
		 * per run.
		 */
		Message message = updateHandler.obtainMessage();
		DownloadTask info;

		public updateRunnable(DownloadTask info) {
			this.info = info;
		}

		@Override
		public void run() {
			// DONE is the default outcome. Stop is checked before delete, so a task with both
			// flags set reports STOP. A non-positive byte count, or any exception, reports ABORT.
			message.what = APK_DOWNLOAD_DONE;
			message.obj = info;
			try {
				long downloadSize = downloadUpdateFile(info);
				Log.i("cai", "" + downloadSize / 1024);

				if (info.isHasStop()) {
					message.what = APK_DOWNLOAD_STOP;
					updateHandler.sendMessage(message);
				} else if (info.isHasDelete()) {
					message.what = APK_DOWNLOAD_DELETE;
					updateHandler.sendMessage(message);
				} else if (downloadSize > 0) {
					updateHandler.sendMessage(message);
				} else {
					message.what = APK_DOWNLOAD_ABORT;
					updateHandler.sendMessage(message);
				}

			} catch (Exception e) {
				e.printStackTrace();
				message.what = APK_DOWNLOAD_ABORT;
				updateHandler.sendMessage(message);
			}
		}
	}

	// 下載文件
	@SuppressLint("WorldReadableFiles")
	public long downloadUpdateFile(DownloadTask info) throws Exception {

		// downloadSize is the byte offset written so far, and downloadCount is the last percentage
		// reported.
		int downloadCount = 0;
		int currentSize = 0;
		long totalSize = 0;
		int updateTotalSize = 0;
		long downloadSize = 0;
		boolean canRange = false;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;

		// A start offset is taken from the database only when the server honours Range requests;
		// otherwise the download starts at 0.
		canRange = canRange(info.getUrl());
		L.e("howe", "#DOWNLOAD: 1.canRange=" + canRange);
		if (canRange)
			downloadSize = getcompletedSize(info);
		// A total of 0 makes the percentage division below throw ArithmeticException, which
		// updateRunnable turns into ABORT.
		totalSize = getTotalFileSize(info.getUrl());
		L.e("howe", "#DOWNLOAD: 2.size=" + downloadSize + "-" + totalSize);

		try {
			httpConnection = createHttpURLConnection(info.getUrl());
			// 设置断点续传的开始位置
			if (canRange) {
				// With 5000 bytes already saved, the header becomes "bytes=5000-".
				httpConnection.setRequestProperty("Range", "bytes="
						+ downloadSize + "-");
			}
			// The starting percentage is computed from the offset. For example, 5000 of 20000
			// bytes gives 25, so progress notifications resume at 25.
			updateTotalSize = (int) (downloadSize * 100 / totalSize);
			int resultCode = httpConnection.getResponseCode();
			downloadCount = updateTotalSize;
			if (resultCode == HttpURLConnection.HTTP_PARTIAL
					|| resultCode == HttpURLConnection.HTTP_OK) {
				L.e("howe", "#DOWNLOAD: 3.Http resultCode=" + resultCode);
				// A 200 response means the server ignored the Range header and sent the whole
				// file, so writing restarts at offset 0.
				if (resultCode == HttpURLConnection.HTTP_OK) {
					// 服务器返回完整文件，从头开始写入
					downloadSize = 0;
				}

				is = httpConnection.getInputStream();
				// The "rwd" mode writes content synchronously to storage. The file is sized to the
				// total length and then positioned at the resume offset.
				RandomAccessFile tempFile = new RandomAccessFile(
						info.getFileDir() + "/" + info.getCacheFileName(),
						"rwd");
				tempFile.setLength(totalSize);
				tempFile.seek(downloadSize);// 设置开始位置试文件的开始位置(是进行断点下载)
				byte[] buf = new byte[4096];
				int len = -1;
				L.e("howe", "#DOWNLOAD: 4.start read InputStream");
				// The flags are checked before every read, so a stop or delete takes effect within
				// one 4096-byte chunk.
				while (!info.isHasDelete() && !info.isHasStop()
						&& ((len = is.read(buf)) != -1)) {
					tempFile.write(buf, 0, len);
					downloadSize = downloadSize + len;
					currentSize = (int) (downloadSize * 100 / totalSize);

					// A notification is sent only when the percentage has passed the last reported
					// value, and the reported value rises by one each time. For example, with
					// downloadCount at 25 and currentSize at 27, the check 26>=25 passes and 26 is
					// reported.
					if ((downloadCount == 0) || currentSize - 1 >= downloadCount) {
						downloadCount++;
						Intent intent = new Intent(ACTION_DOWNLOADING);
						intent.putExtra("percent", downloadCount);
						intent.putExtra("url", info.getUrl());
						UpdateAppService.this.sendBroadcast(intent);

						info.getUpdateNotification()
								.setProgress(100, downloadCount, false)
								.setContentText(downloadCount + "%");

						PendingIntent updatePendingIntent = PendingIntent
								.getActivity(UpdateAppService.this, 0,
										info.getCallbackIntent(), 0);
						info.getUpdateNotification().setContentIntent(
								updatePendingIntent);
						updateNotificationManager.notify(info.getNotificId(),
								info.getUpdateNotification().build());
					}
				}
			} else {
				// Any other status code throws, and updateRunnable reports that as ABORT.
				throw new Exception("fail!");
			}
		} finally {
			if (httpConnection != null)
				httpConnection.disconnect();
			if (is != null)
				is.close();
			if (fos != null)
				fos.close();

			// This runs even after an exception or a stop. The old row for the URL is replaced by
			// one holding the current offset and total, unless the task was deleted. Single quotes
			// in the URL are doubled so it stays a single SQL string literal.
			if (canRange) {
				mFinalDb.deleteByWhere(DownloadCacheBean.class, "url='"
						+ info.getUrl().replace("'", "''") + "'");

				if (!info.isHasDelete()) {

					DownloadCacheBean cachebean = new DownloadCacheBean();
					cachebean.setUrl(info.getUrl());
					cachebean.setCompleteSize(downloadSize);
					cachebean.setTotalSize(totalSize);
					mFinalDb.save(cachebean);
				}
			}
		}
		return downloadSize;
	}

	/**
	 * Both timeouts are 10 seconds. No request is sent until a response property such as the
	 * status code or content length is read.
	 */
	private HttpURLConnection createHttpURLConnection(String url)
			throws Exception {
		URL newUrl = new URL(url);
		HttpURLConnection con = (HttpURLConnection) newUrl.openConnection();
		con.setConnectTimeout(10000);
		con.setReadTimeout(10000);
		con.setDoInput(true);
		con.setRequestMethod("GET");
		return con;
	}

	/**
	 * A positive total stored in the database avoids an extra request. Otherwise the content
	 * length of a fresh GET is used, which is -1 when the server does not report it, or 0 if the
	 * request throws.
	 */
	private long getTotalFileSize(String url) {
		long totalSize = 0;

		List<DownloadCacheBean> l = mFinalDb.findAllByWhere(
				DownloadCacheBean.class, "url='" + url.replace("'", "''") + "'");
		if (l != null && l.size() > 0) {
			totalSize = l.get(0).getTotalSize();
			if (totalSize > 0) {
				return totalSize;
			}
		}

		try {
			HttpURLConnection conn = createHttpURLConnection(url);
			totalSize = conn.getContentLength();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			totalSize = 0;
		}
		return totalSize;
	}

	/**
	 * The probe asks for bytes 0-1. A server that honours ranges returns exactly 2 bytes, so any
	 * other length or any exception means no resume.
	 */
	private boolean canRange(String url) {
		try {
			HttpURLConnection conn = createHttpURLConnection(url);
			conn.setRequestProperty("Range", "bytes=0-1");
			int fileSize = conn.getContentLength();
			conn.disconnect();

			if (fileSize == 2) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The stored completed size minus one is returned, so the last saved byte is written again;
	 * the result is never below 0. A missing cache file is created empty, and 0 is returned even
	 * if a database row exists.
	 */
	private long getcompletedSize(DownloadTask bean) {
		long currentSize = 0;
		try {
			File file = new File(bean.getFileDir(), bean.getCacheFileName());
			if (!file.exists()) {
				file.createNewFile();
			} else {
				List<DownloadCacheBean> l = mFinalDb.findAllByWhere(
						DownloadCacheBean.class,
						"url='" + bean.getUrl().replace("'", "''") + "'");
				if (l != null && l.size() > 0) {
					currentSize = l.get(0).getCompleteSize() - 1;
					if (currentSize < 0) {
						currentSize = 0;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentSize;
	}

	class InstalledReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (!TextUtils.isEmpty(action)
						&& action
								.equalsIgnoreCase(Intent.ACTION_PACKAGE_ADDED)) {
					String pname = intent.getDataString();
					if (!TextUtils.isEmpty(pname)) {
						pname = pname.substring(pname.indexOf(":") + 1,
								pname.length());
						if (notificationCache.containsKey(pname)) {
							updateNotificationManager
									.cancel(notificationCache.get(pname));
							notificationCache.remove(pname);
							if (filePath.containsKey(pname)) {
								try {
									new File(filePath.get(pname)).delete();
									filePath.remove(pname);
								} catch (Exception e) {
								}
							}
						}
					}
				}
			}
		}
	}

	class ContorReceiver extends BroadcastReceiver {

		/**
		 * Stop and delete only set flags on the shared task. The download thread sees them on its
		 * next loop check, and the handler does the cleanup. Removing the filePath entry means the
		 * file is not deleted when the package is later installed.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (ACTION_DOWNLOAD_STOP.equalsIgnoreCase(action)) {
					String url = intent.getStringExtra("url");
					if (mDownloadManager.taskExists(url)) {
						DownloadTask task = mDownloadManager.getTask(url);
						task.setHasStop(true);

						try {
							if (filePath.containsKey(task.getPname())) {
								filePath.remove(task.getPname());
							}
						} catch (Exception e) {
						}
					}

				} else if (ACTION_DOWNLOAD_DETELE.equalsIgnoreCase(action)) {
					String url = intent.getStringExtra("url");
					if (mDownloadManager.taskExists(url)) {
						DownloadTask task = mDownloadManager.getTask(url);
						task.setHasDelete(true);

						try {
							if (filePath.containsKey(task.getPname())) {
								filePath.remove(task.getPname());
							}
						} catch (Exception e) {
						}
					}
				} else if (ACTION_DOWNLOAD_STOP_ALL.equalsIgnoreCase(action)) {
					// Stop-all sets the stop flag on every task and calls stopSelf; each running
					// thread still finishes its current chunk before checking the flag.
					HashMap<String, DownloadTask> apps = mDownloadManager
							.getHashMap();
					Iterator<Map.Entry<String, DownloadTask>> it = apps.entrySet()
							.iterator();
					while (it.hasNext()) {
						Map.Entry<String, DownloadTask> entry = it.next();
						DownloadTask task = (DownloadTask) entry.getValue();
						task.setHasStop(true);

						try {
							UpdateAppService.this.stopSelf();
							if (filePath.containsKey(task.getPname())) {
								filePath.remove(task.getPname());
							}
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}
}
