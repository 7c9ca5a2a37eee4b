/*
 * Handles taps on a game's download controls and keeps a DownloadView in step with the shared
 * download manager. The manager entry is looked up by a key made from the data map's down_url and
 * version joined by "__", and onClick looks it up again on every tap because the manager may have
 * created, finished or removed it since construction. A tap can start, pause, delete or install
 * the download, launch an installed game, or open the downloads screen, and every start goes
 * through checkWifiStatus. The DownloadCallback passes manager events to the view while the view's
 * downloadLayout tag still matches this key, and otherwise unregisters itself.
 */
package com.ixdedex.yoyo.generic.download.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;

import com.jy.jylibrary.common.ui.callback.DownloadCallback;
import com.jy.library.android.download.DownloadException;
import com.jy.library.android.download.DownloadItem;
import com.jy.library.util.NetworkConnectUtil;
import com.jy.library.util.OpenIntent;
import com.jy.library.widget.AlertDialogYOYO;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.my.MyDownloadActivity;
import com.ixdedex.yoyo.generic.common.ButtonUtils;
import com.ixdedex.yoyo.generic.common.NetworkUtil;
import com.ixdedex.yoyo.generic.common.PackageInfoUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.widget.DownloadView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Map;

public class OnClickDownloadListener implements View.OnClickListener {
	/**
	 * Item attributes taken from the view; down_url, version and package are read here, and the
	 * whole map is handed to the manager when a new item is created.
	 */
	private Map<String, String> data;
	/**
	 * Set from the clicked view on each tap, so it stays null until the first click;
	 * checkWifiStatus relies on it.
	 */
	private Context context;
	private Activity mActivity;
	private BaseAdapter adapter;
	/**
	 * Current manager entry for this item, or null when none exists; the callback exposes it
	 * through getDownloadItem.
	 */
	private DownloadItem downloadItem;
	private DownloadView view;

	/**
	 * Holds the map object the view has at construction time, so a later reassignment of view.data
	 * is not seen here.
	 */
	public OnClickDownloadListener(Activity activity, DownloadView view) {
		this.mActivity = activity;
		this.view = view;
		data = view.data;

		// Download items are keyed by download URL and version
		downloadItem = YoYoApplication.downloadManager.getDownloadItem(data.get("down_url") + "__"
				+ data.get("version"));
		
		// Registers for events only when a download already exists; a new download registers later
		// in startDownloadWithInit.
		if(downloadItem != null)
		{
			YoYoApplication.downloadManager.registerListener(DownloadCallback);
		}
	}

	@Override
	public void onClick(View v) {
		// Taps that ButtonUtils reports as too soon after the previous one are ignored.
		if (!ButtonUtils.isFastClick()) {
			downloadItem = YoYoApplication.downloadManager.getDownloadItem(data.get("down_url") + "__"
					+ data.get("version"));
			context = v.getContext();
			// Without a network connection the tap only shows a toast, and the view is re-enabled
			// so it can be tapped again.
			if (!NetworkConnectUtil.isNetworkConnected(context)) {
				ToastUtils.showToast(context, "请求失败，请检查网络");
				v.setEnabled(true);
				return;
			}
			switch (v.getId()) {
			case R.id.game_detail_btn_cancel:
				// In this dialog the positive button only dismisses, and the negative button
				// deletes the task.
				final AlertDialogYOYO dialog = new AlertDialogYOYO(context, R.style.alertDialog_style);
				dialog.setTitle("提示");
				dialog.setMessage("确实要删除任务及文件吗");
				dialog.setPositiveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.cancel();
					}
				});
				dialog.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (downloadItem != null) {
							YoYoApplication.downloadManager.deleteDownload(downloadItem);
						}
						// Resets the view with a null item even when no download existed, so it
						// shows its no-download state.
						OnClickDownloadListener.this.view.setAppStatus(OnClickDownloadListener.this.view, data, null);
						dialog.cancel();
					}
				});
				dialog.show();
				break;
			case R.id.pause_start:
				// A tag of "stopping" means a stop is already under way, so further taps are
				// dropped.
				if (v.getTag().equals("stopping")) {
					return;
				}
				if (downloadItem.downloadBean.getStatus() == 1
						|| downloadItem.downloadBean.getStatus() == 5) {
					// With status 1 the view shows its stopping state before the stop request;
					// with status 5 the stop is requested first and the view is set to stopped at
					// once. Any other status resumes through checkWifiStatus.
					if (downloadItem.downloadBean.getStatus() == 1) {
						view.onDownloadStopping(downloadItem);
						YoYoApplication.downloadManager.stopDownload(downloadItem, 2);
					} else if (downloadItem.downloadBean.getStatus() == 5) {
						YoYoApplication.downloadManager.stopDownload(downloadItem, 2);
						view.onDownloadStop(downloadItem);
					}
				} else {
					checkWifiStatus(downloadItem, true);
				}
				break;
			 case R.id.progressbar:
				 // Records an analytics event and opens MyDownloadActivity from the application
				 // context, which needs FLAG_ACTIVITY_NEW_TASK; the transition animation is
				 // applied to the host activity.
				 MobclickAgent.onEvent(YoYoApplication.getInstance(), "UM_EVENT_ENTER_DOWNMANAGER");
				 Intent intent = new Intent(YoYoApplication.getInstance(),MyDownloadActivity.class);
				 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 YoYoApplication.getInstance().startActivity(intent);
				 StartUtils.enterActivityAnim(mActivity);
    			 break;
			case R.id.game_introduce_download_or_launch_btn:
				// With no download entry, the package name from data decides whether to launch;
				// with an entry, the package name stored in its bean is checked instead.
				if (downloadItem == null
						&& PackageInfoUtil.isInstalledByPackageName(data.get("package"))) {
					MobclickAgent.onEvent(context, "UM_EVENT_ENTERGAME");
					PackageInfoUtil.startActivityByPackageName(data.get("package"));
				} else if (downloadItem != null
						&& downloadItem.downloadBean != null
						&& downloadItem.downloadBean.getPackageName() != null
						&& PackageInfoUtil.isInstalledByPackageName(downloadItem.downloadBean
								.getPackageName())) {
					MobclickAgent.onEvent(context, "UM_EVENT_ENTERGAME");
					PackageInfoUtil.startActivityByPackageName(downloadItem.downloadBean.getPackageName());
				} else {
					if (downloadItem == null) {
						if (!NetworkConnectUtil.isNetworkConnected(context)) {
							ToastUtils.showToast(context, "请求失败，请检查网络");
							return;
						}
						// The view is given a null item here, because none exists yet.
						view.onDownloadWait(downloadItem);
						startDownLoad();
					} else {
						// For status 3, an existing file at the bean's path is opened with the APK
						// install intent; if the file is gone, the record is removed from the DAO
						// and the manager, the field is cleared, and startDownLoad creates a fresh
						// item.
						if (downloadItem.downloadBean.getStatus() == 3) {
							File file = new File(downloadItem.downloadBean.getFilePath());
							if (file.exists()) {
								Intent in = OpenIntent
										.getApkFileIntent(file);
								YoYoApplication.getInstance().startActivity(in);
							} else {
								YoYoApplication.downloadManager.getDownloadDao()
										.delete(downloadItem.downloadBean);
								YoYoApplication.downloadManager.
									removeDownloadItem(downloadItem.downloadBean.getKey());
								downloadItem = null;
								startDownLoad();
							}
						} else if (downloadItem.downloadBean.getStatus() == 1
								|| downloadItem.downloadBean.getStatus() == 5) {
							// For statuses 1 and 5 this button does nothing; pausing is left to
							// the pause_start control.
							return;
						} else {
							checkWifiStatus(downloadItem, true);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Each event handler first checks that view.downloadLayout's tag still equals this listener's
	 * key; if the tag now holds another key, the callback unregisters instead of updating the
	 * view.
	 */
	private DownloadCallback DownloadCallback = new DownloadCallback() {

		@Override
		public void onDownloading(DownloadItem downloadItem, float value) {


			// Unlike the other events, progress is applied to the view directly rather than posted
			// to downloadLayout, so it runs on whichever thread the manager calls from.
			if (data != null
				&& (data.get("down_url") + "__" + data.get("version")).equals(view
							.downloadLayout.getTag())) {
				Log.i("ZX", "zx123456789");
				view.onDownloading(downloadItem, value);
			} else {
				unRegisterListener();
			}
		}

		@Override
		public void onDownloadStop(final DownloadItem downloadItem) {

			if (data != null
					&& (data.get("down_url") + "__" + data.get("version")).equals(view.downloadLayout
							.getTag())) {
				view.downloadLayout.post(new Runnable() {
					@Override
					public void run() {
						view.onDownloadStop(downloadItem);
					}
				});
			} else {
				unRegisterListener();
			}
		}
		
		@Override
		public void onDownloadStart(final DownloadItem downloadItem){

			if (data != null
					&& (data.get("down_url") + "__" + data.get("version")).equals(view.downloadLayout
							.getTag())) {
				view.downloadLayout.post(new Runnable() {
					
					@Override
					public void run() {
						view.onDownloadStart(downloadItem);
					}
				});
			} else {
				unRegisterListener();
			}
		}

		@Override
		public void onDownloadFailed(final DownloadException e, final DownloadItem downloadItem) {

			if (data != null
					&& (data.get("down_url") + "__" + data.get("version")).equals(view.downloadLayout
							.getTag())) {
				view.downloadLayout.post(new Runnable() {
					
					@Override
					public void run() {
						view.onDownloadFailed(e, downloadItem);
					}
				});
			} else {
				unRegisterListener();
			}
		}

		@Override
		public void onDownloadCompleted(final DownloadItem downloadItem) {

			if (data != null
					&& (data.get("down_url") + "__" + data.get("version")).equals(view.downloadLayout
							.getTag())) {
				view.downloadLayout.post(new Runnable() {

					@Override
					public void run() {
						view.onDownloadCompleted(downloadItem);
					}
				});
			} else {
				unRegisterListener();
			}
		}

		@Override
		public DownloadItem getDownloadItem() {
			// Reads the field at call time, so it follows the reassignments made in onClick and
			// startDownloadWithInit.
			return OnClickDownloadListener.this.downloadItem;
		}

		@Override
		public void onDownloadInWifi(final DownloadItem downloadItem) {

			if (data != null
					&& (data.get("down_url") + "__" + data.get("version")).equals(view.downloadLayout
							.getTag())) {
				view.downloadLayout.post(new Runnable() {

					@Override
					public void run() {
						view.onDownloadInWifi(downloadItem);
					}
				});
			} else {
				unRegisterListener();
			}
		}

		@Override
		public void onDownloadCancel(final DownloadItem downloadItem) {
			
			if (data != null
					&& (data.get("down_url") + "__" + data.get("version")).equals(view.downloadLayout
							.getTag())) {
				view.downloadLayout.post(new Runnable() {

					@Override
					public void run() {
						view.onDownloadCancel(downloadItem);
					}
				});
			} else {
				unRegisterListener();
			}
		}
	};
	
	/**
	 * Without a network only a toast is shown. On a non-Wi-Fi connection the start waits for the
	 * dialog's continue button, and cancel does nothing. ifShowWait puts the view into its waiting
	 * state first. A null item is created and registered through startDownloadWithInit, while an
	 * existing one is restarted.
	 */
	public synchronized void checkWifiStatus(final DownloadItem downloadItem, final boolean ifShowWait) {
		if (!NetworkConnectUtil.isNetworkConnected(context)) {
			ToastUtils.showToast(context, "请求失败，请检查网络");
		} else {
			if (!NetworkUtil.isWifiConnected(context)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("您现在是2G/3G/4G网络，下载可能会耗费流量，是否继续下载？");
				builder.setTitle("提示");
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.setPositiveButton("继续",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(ifShowWait)
								{
									view.onDownloadWait(downloadItem);
								}
								if(downloadItem == null)
								{
									startDownloadWithInit();
								}
								else
								{
									YoYoApplication.downloadManager.startDownload(downloadItem);
								}
							}
						});
				builder.show();
			} else {
				if(ifShowWait)
				{
					view.onDownloadWait(downloadItem);
				}
				if(downloadItem == null)
				{
					startDownloadWithInit();
				}
				else
				{
					YoYoApplication.downloadManager.startDownload(downloadItem);
				}
			}
		}
	}

	/**
	 * Passes the field, which may be null, so that checkWifiStatus creates the item when none
	 * exists.
	 */
	private void startDownLoad() {
		checkWifiStatus(downloadItem, true);
	}
	
	private void startDownloadWithInit()
	{
		// Builds the item from the whole data map; the callback is registered before startDownload
		// is called.
		downloadItem = YoYoApplication.downloadManager.creatDownloadItem(data);
		YoYoApplication.downloadManager.registerListener(DownloadCallback);
		YoYoApplication.downloadManager.startDownload(downloadItem);
	}

	private void unRegisterListener()
	{
		// Removal is posted to downloadLayout's queue rather than done inside the event handler,
		// so it runs later on the view's thread.
		view.downloadLayout.post(new Runnable() {
			@Override
			public void run() {
				YoYoApplication.downloadManager.unRegisterListener(DownloadCallback);
			}
		});
	}

}
