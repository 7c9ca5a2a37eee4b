/*
 * Handles taps on a recommended-app button tied to a DownloadView and its row data, with the
 * button's tag choosing the action. Tag 2 starts, pauses or resumes a download, or for a finished
 * file launches or installs the app and reports the recommendation, possibly after a delay. Tag 3
 * claims the reward. Downloads are keyed by down_url + "__" + version, and the inner callback
 * forwards download events to the view on the UI thread while that view still shows the same key.
 */
package com.ixdedex.yoyo.generic.download.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.jy.jylibrary.common.ui.callback.DownloadCallback;
import com.jy.library.android.download.DownloadException;
import com.jy.library.android.download.DownloadItem;
import com.jy.library.util.NetworkConnectUtil;
import com.jy.library.util.OpenIntent;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.adapter.RecommendedApplicationAdapter;
import com.ixdedex.yoyo.generic.common.ButtonUtils;
import com.ixdedex.yoyo.generic.common.NetworkUtil;
import com.ixdedex.yoyo.generic.common.PackageInfoUtil;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.http.model.DiscoverManager;
import com.ixdedex.yoyo.generic.widget.DownloadView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Map;

public class OnClickAppRecommListener implements View.OnClickListener {

	/**
	 * Set from the clicked view on every click and later used by checkWifiStatus and the async
	 * result handlers for toasts, dialogs and activity starts.
	 */
	private Context context;
	/**
	 * Row data shared with the view; the keys read are down_url, version, appid and time_last.
	 */
	private Map<String, String> data;
	private DownloadView view;
	private BaseAdapter adapter;
	/**
	 * Download for this row, or null until one is created; cleared when a finished entry's file
	 * has gone missing.
	 */
	private DownloadItem downloadItem;
	private String userId; 

	/**
	 * Looks up a download the manager already holds under down_url + "__" + version (for example
	 * "u" and "7" give "u__7"). The callback is registered only when such an item exists;
	 * otherwise startDownloadWithInit registers it.
	 */
	public OnClickAppRecommListener(DownloadView view) {
		this.view = view;
		data = view.data;
		adapter = view.adapter;
		downloadItem = YoYoApplication.downloadManager
				.getDownloadItem(data.get("down_url") + "__"
						+ data.get("version"));
		if (downloadItem != null)
			YoYoApplication.downloadManager.registerListener(DownloadCallback);
	}

	@Override
	public void onClick(View v) {
		// prevent too quickly click
		if (ButtonUtils.isFastClick()) {
			return;
		}
		// 暂停中，已安装，已经完成的不做处理
		if (((Button) v).getText().equals("暂停中")
				|| ((Button) v).getText().equals("已安装")
				|| ((Button) v).getText().equals("已完成")) {
			return;
		}
		final View current = v;
		context = current.getContext();

		if (((Button) v).getText().equals("下载")) {
			MobclickAgent.onEvent(context, "UM_EVENT_RECOMM_DOWNLOAD");
		}
		// The tag is a numeric string; values other than 2 or 3 do nothing, and a non-numeric or
		// null tag throws NumberFormatException.
		switch (Integer.valueOf((String) current.getTag()))
		{
		case 2:
			// No download yet: the appid is flagged in the localdownload preferences, then the
			// connectivity check creates the item because the field is null.
			if (downloadItem == null) {
				context.getSharedPreferences("localdownload", 0).edit()
						.putBoolean(data.get("appid"), true).commit();

				startDownLoad();
			} else {
				// This will be check  about thr state of application
				if (downloadItem.downloadBean.getStatus() == 3) {
					// Status 3 is treated as a finished download: the app is launched if its
					// package is installed, otherwise the saved APK is opened, or the file is
					// downloaded again if it is gone.
					File file = new File(downloadItem.downloadBean
							.getFilePath());
					if (PackageInfoUtil.isInstalledByPackageName(downloadItem.downloadBean.getPackageName())) {
						PackageInfoUtil.startActivityByPackageName(downloadItem.downloadBean.getPackageName());
						MobclickAgent.onEvent(context, "UM_EVENT_ENTERGAME");
						// A time_last of "0" reports at once; on success the adapter gives this
						// appid status "3" and redraws.
						if (data.get("time_last").equals("0")) {
								DiscoverManager.AppRecommDown(
									context,
									SharePreferenceUtil.getAccount(context)
											.getUser_id(), data.get("appid"),
									new DiscoverManager.OnResultListener() {

										@Override
										public void OnResult(boolean isSuess,
												Object obj) {

											if (isSuess && obj != null) {
												((RecommendedApplicationAdapter)adapter).setStatus(data.get("appid"), "3");
												((RecommendedApplicationAdapter)adapter).notifyDataSetChanged();
											}
										}
									});
						}else {
							// The per-appid flag stays set while a delayed report is pending, so
							// repeated launches don't start a second timer.
							if (YoYoApplication.mRecommand.get(data.get("appid")) != null &&
									YoYoApplication.mRecommand.get(data.get("appid"))) {
								return;
							}
							YoYoApplication.mRecommand.put(data.get("appid"), true);
							// time_last is taken as milliseconds, so "60000" reports after one
							// minute. A failed report clears the flag so a later launch can
							// schedule it again.
							CountDownTimer time =  new CountDownTimer(new Long(data.get("time_last")), 1000) {

								@Override
								public void onTick(long millisUntilFinished) {

								}

								@Override
								public void onFinish() {
									DiscoverManager.AppRecommDown(
											context,
											SharePreferenceUtil.getAccount(context)
													.getUser_id(), data.get("appid"),
											new DiscoverManager.OnResultListener() {

												@Override
												public void OnResult(boolean isSuess,
														Object obj) {

													if (isSuess && obj != null) {
														((RecommendedApplicationAdapter)adapter).setStatus(data.get("appid"), "3");
														((RecommendedApplicationAdapter)adapter).notifyDataSetChanged();
													}else {
														YoYoApplication.mRecommand.put(data.get("appid"), false);
													}
												}
											});
								}
                            };
							time.start();
						}
						
					} else {
						if (file.exists()) {
							Intent in = OpenIntent.getApkFileIntent(file);
							YoYoApplication.getInstance().startActivity(in); 
						} else {
							// The stale entry is removed from storage and from the manager, and
							// the field is cleared so startDownLoad creates and registers a fresh
							// item.
							YoYoApplication.downloadManager.getDownloadDao()
									.delete(downloadItem.downloadBean);
							YoYoApplication.downloadManager
									.removeDownloadItem(downloadItem.downloadBean.getKey());
							downloadItem = null;
							startDownLoad();
						}
					}

				} else if (downloadItem.downloadBean.getStatus() == 1
						|| downloadItem.downloadBean.getStatus() == 5) {

					// Both statuses stop with argument 2; status 1 shows the stopping state before
					// the stop call, status 5 shows the stopped state after it.
					if (downloadItem.downloadBean.getStatus() == 1) {
						view.onDownloadStopping(downloadItem);
						YoYoApplication.downloadManager.stopDownload(
								downloadItem, 2);
					} else if (downloadItem.downloadBean.getStatus() == 5) {
						YoYoApplication.downloadManager.stopDownload(
								downloadItem, 2);
						view.onDownloadStop(downloadItem);
					}

				} else {

					checkWifiStatus(downloadItem);

				}
			}
			break;
		case 3:
			((Button)v).setText("领取");
			MobclickAgent.onEvent(context, "UM_EVENT_RECOMM_SCORE",data.get("appid"));
			DiscoverManager.AppRecommDone(context, SharePreferenceUtil.getAccount(context)
					.getUser_id(), data.get("appid"), new DiscoverManager.OnResultListener() {

				@Override
				public void OnResult(boolean isSuess, Object obj) {

					if (isSuess && obj != null) {
						((Button)v).setText("已完成");
						((Button)v).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_greyly_bg));
						ToastUtils.showToast(context, "领取奖励成功");
					}else {
						ToastUtils.showToast(context, "领取失败，请稍后重试");
					}
				}
			});
		default:
			break;
			
		}
	}

	/**
	 * Without a network only a toast appears. On a non-Wi-Fi network, the download starts only
	 * from the dialog's positive button, and on Wi-Fi it starts at once. A null item is created
	 * and registered through startDownloadWithInit; otherwise the manager resumes the given item.
	 */
	public synchronized void checkWifiStatus(final DownloadItem downloadItem) {
		if (!NetworkConnectUtil.isNetworkConnected(context)) {
			ToastUtils.showToast(context, "请求失败，请检查网络");
		} else if (!NetworkUtil.isWifiConnected(context)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("您现在是2G/3G/4G网络，下载可能会耗费流量，是否继续下载？");
			builder.setTitle("提示");
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.setPositiveButton("继续",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							view.onDownloadWait(downloadItem);
							if (downloadItem == null) {
								startDownloadWithInit();
							} else {
								YoYoApplication.downloadManager
										.startDownload(downloadItem);
							}
						}
					});
			builder.show();
		} else {
			view.onDownloadWait(downloadItem);
			if (downloadItem == null) { 
				startDownloadWithInit();
			} else {
				YoYoApplication.downloadManager.startDownload(downloadItem);
			}
		}
	}

	/**
	 * Each event first checks that the view's layout tag still equals this row's key. On a match
	 * the view update is posted to the UI thread. Otherwise the view now shows another row, so
	 * this callback unregisters itself.
	 */
	private DownloadCallback DownloadCallback = new DownloadCallback() {

		@Override
		public void onDownloadCompleted(final DownloadItem downloadItem) {

			if (data != null
					&& (data.get("down_url") + "__" + data.get("version"))
							.equals(view.downloadLayout.getTag())) {
				view.downloadLayout.post(new Runnable() {

					public void run() {

						view.onDownloadCompleted(downloadItem);
					}
				});
			} else {
				unRegisterListener();
			}
		}

		@Override
		public void onDownloadFailed(final DownloadException exception,
				final DownloadItem downloadItem) {

			if (data != null
					&& (data.get("down_url") + "__" + data.get("version"))
							.equals(view.downloadLayout.getTag())) {
				view.downloadLayout.post(new Runnable() {

					public void run() {

						view.onDownloadFailed(exception, downloadItem);
					}
				});
			} else {
				unRegisterListener();
			}

		}
		
		@Override
		public void onDownloadStart(final DownloadItem downloadItem) {

			if (data != null
					&& (data.get("down_url") + "__" + data.get("version"))
							.equals(view.downloadLayout.getTag())) {
				view.downloadLayout.post(new Runnable() {

					public void run() {

						view.onDownloadStart(downloadItem);
					}
				});
			} else {
				unRegisterListener();
			}
		}

		@Override
		public void onDownloadStop(final DownloadItem downloadItem) {

			if (data != null
					&& (data.get("down_url") + "__" + data.get("version"))
							.equals(view.downloadLayout.getTag())) {
				view.downloadLayout.post(new Runnable() {

					public void run() {

						view.onDownloadStop(downloadItem);
					}
				});
			} else {
				unRegisterListener();
			}
		}

		@Override
		public void onDownloading(final DownloadItem downloadItem,
				final float percent) {

			if (data != null
					&& (data.get("down_url") + "__" + data.get("version"))
							.equals(view.downloadLayout.getTag())) {
				view.downloadLayout.post(new Runnable() {

					public void run() {

						view.onDownloading(downloadItem, percent);
					}
				});
			} else {
				unRegisterListener();
			}
		}

		@Override
		public DownloadItem getDownloadItem() {

			return downloadItem;
		}

		@Override
		public void onDownloadInWifi(final DownloadItem downloadItem) {

			if (data != null
					&& (data.get("down_url") + "__" + data.get("version"))
							.equals(view.downloadLayout.getTag())) {
				view.downloadLayout.post(new Runnable() {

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
					&& (data.get("down_url") + "__" + data.get("version"))
							.equals(view.downloadLayout.getTag())) {
				view.downloadLayout.post(new Runnable() {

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
	 * Passes the field as it stands, possibly null, so checkWifiStatus decides between creating
	 * and resuming.
	 */
	private void startDownLoad() {
		checkWifiStatus(downloadItem);
	}

	private void startDownloadWithInit() {
		// Registering before starting lets the start and progress events reach this row's view.
		downloadItem = YoYoApplication.downloadManager.creatDownloadItem(data);
		YoYoApplication.downloadManager.registerListener(DownloadCallback);
		YoYoApplication.downloadManager.startDownload(downloadItem);
	}

	/**
	 * Removal is posted to the UI thread through the layout instead of running inside the event
	 * callback that triggered it.
	 */
	private void unRegisterListener() {
		view.downloadLayout.post(new Runnable() {

			public void run() {
				YoYoApplication.downloadManager.unRegisterListener(DownloadCallback);
			}
		});
	}
}
