/*
 * Binds the download area of a game-detail screen to the download lifecycle, switching between a
 * single whole-width button and a downloading group of progress bar, start/pause button and cancel
 * button. setAppStatus is the entry point: it chooses "no download", installed, or the callback
 * that matches the item's stored status in the shared download manager. It then attaches one
 * OnClickDownloadListener to all four controls. The start/pause button's tag carries the state
 * between callbacks. "stopping" makes onDownloading skip progress updates until a later callback
 * sets "resume" again. The size label comes from data, so setData must run before
 * onDownloadCancel, and before onDownloadInInit is useful.
 */
package com.ixdedex.yoyo.generic.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jy.library.android.download.DownloadBean;
import com.jy.library.android.download.DownloadException;
import com.jy.library.android.download.DownloadItem;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.common.PackageInfoUtil;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.download.listener.OnClickDownloadListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Map;

public class DownloadDetailView extends DownloadView {

	private MyProgress mProgressBar;

	private ImageView startOrPauseBtn;

	private ImageView cancelBtn;

	public Button mWholeBtn;

	public Activity mActivity;

	public DownloadDetailView(Activity activity,
			RelativeLayout downloadLayout, BaseAdapter adapter) {
		super(downloadLayout, adapter);
		mActivity = activity;

		// Every control is looked up by id inside downloadLayout, so that layout must contain all
		// four ids or later callbacks get null views.
		startOrPauseBtn = ((ImageView) downloadLayout
				.findViewById(R.id.pause_start));
		cancelBtn = ((ImageView) downloadLayout
				.findViewById(R.id.game_detail_btn_cancel));
		mProgressBar = ((MyProgress) downloadLayout
				.findViewById(R.id.progressbar));
		mWholeBtn = ((Button) downloadLayout
				.findViewById(R.id.game_introduce_download_or_launch_btn));
	}

	public void onDownloadInInit(DownloadItem downloadItem) {
		// Sets the start/pause tag that onDownloading compares against, so it must run before the
		// first onDownloading call; setAppStatus does this.
		startOrPauseBtn.setTag("resume");
		this.setDownLoadingLayoutShow(false);

		// data stays null until setData, which setAppStatus calls just before this method.
		if (data != null) {
			// Worked example: a size of "12345678" bytes gives 11.7737… MB, which "#.##" formats
			// as "11.77", so the label reads "下载游戏 11.77M"; "52428800" gives "50".
			double fileSize = Double.parseDouble(data.get("size"));
			double mFileSize = ((double)fileSize / 1024 / 1024);
			DownloadItem tempDownloadItem = YoYoApplication.downloadManager.getDownloadItem(data.get("down_url") + "__" + data.get("version"));
			// Only a completed item (status 3) whose file still exists gets the install label;
			// everything else offers the download with its size.
			if (tempDownloadItem != null && tempDownloadItem.downloadBean != null && tempDownloadItem.downloadBean.getStatus() == 3) {
				File f = new File(tempDownloadItem.downloadBean.getFilePath());
	            if (f.exists()) {
	            	this.setBtn("安装游戏");
	            } else {
	            	this.setBtn("下载游戏 " + new DecimalFormat("#.##").format(mFileSize) + "M");
	            }
			} else {
				this.setBtn("下载游戏 " + new DecimalFormat("#.##").format(mFileSize) + "M");
			}
		}
	}

	@Override
	public void onDownloadCancel(DownloadItem downloadItem) {
		super.onDownloadCancel(downloadItem);
		this.setDownLoadingLayoutShow(false);
		// Reads data without a null check, so setData must have run.
		double fileSize = Double.parseDouble(data.get("size"));
		double mFileSize = ((double)fileSize / 1024 / 1024);
		this.setBtn("下载游戏 " + new DecimalFormat("#.##").format(mFileSize) + "M");
	}

	public void onDownloadInWifi(DownloadItem downloadItem) {
	}

	public void onDownloadBefore(DownloadItem downloadItem) {
	}

	public void onDownloadWait(DownloadItem downloadItem) {
		startOrPauseBtn.setBackgroundResource(R.mipmap.pause_img);
		cancelBtn.setBackgroundResource(R.mipmap.pause_delete_img);
		mProgressBar.setProgressDrawable(YoYoApplication.getInstance()
				.getResources()
				.getDrawable(R.drawable.game_downloader_barcolor));
		mProgressBar.setText("等待下载");
		setDownLoadingLayoutShow(true);
	}

	public void onDownloadStart(DownloadItem downloadItem) {
		setDownLoadingLayoutShow(true);
		startOrPauseBtn.setBackgroundResource(R.mipmap.pause_img);
		cancelBtn.setBackgroundResource(R.mipmap.pause_delete_img);
		mProgressBar.setProgressDrawable(YoYoApplication.getInstance()
				.getResources()
				.getDrawable(R.drawable.game_downloader_barcolor));
		// Shares the package name → app id map with the list rows, and writes it only when the
		// bean has a title.
		if (downloadItem != null && downloadItem.downloadBean != null
				&& downloadItem.downloadBean.getTitle() != null) {
			YoYoApplication.mInstallingApps.put(
					downloadItem.downloadBean.getPackageName(),
					downloadItem.downloadBean.getAppid());
		}
	}

	@Override
	public void onDownloadStopping(DownloadItem downloadItem) {
		super.onDownloadStopping(downloadItem);
		startOrPauseBtn.setBackgroundResource(R.mipmap.pause_img);
		cancelBtn.setBackgroundResource(R.mipmap.pause_delete_img);
		// While the tag is "stopping", onDownloading leaves the bar alone; onDownloadStop,
		// onDownloadFailed and onDownloadInInit set "resume" again.
		startOrPauseBtn.setTag("stopping");
		mProgressBar.setProgressDrawable(YoYoApplication.getInstance()
				.getResources()
				.getDrawable(R.drawable.game_downloader_barcolor));
		mProgressBar.setText("暂停中");
		setDownLoadingLayoutShow(true);
	}

	public void onDownloadStop(DownloadItem downloadItem) {
		startOrPauseBtn.setTag("resume");
		startOrPauseBtn
				.setBackgroundResource(R.drawable.game_detail_btn_download);
		startOrPauseBtn.setBackgroundResource(R.mipmap.start_img);
		cancelBtn.setBackgroundResource(R.mipmap.start_delete_img);
		mProgressBar.setProgressDrawable(YoYoApplication.getInstance()
				.getResources()
				.getDrawable(R.drawable.game_pause_barcolor));
		// Redraws the bar at the stopped position using the pause bar color set just above.
		this.setProgress(downloadItem);
		setDownLoadingLayoutShow(true);
	}

	public void onDownloadFailed(DownloadException e, DownloadItem downloadItem) {
		startOrPauseBtn.setTag("resume");
		// A failure replaces the downloading group with the whole-width button, which is labelled
		// "重试" and drawn red.
		this.setDownLoadingLayoutShow(false);
		if(e != null && e.getErrorType()!=null && e.getErrorType().equals("exception_sdcard_nospace")){
			ToastUtils.showToast(YoYoApplication.getInstance(), "系统存储空间不足，建议您清除缓存或删除不必要的应用或文件");
		}
		this.setBtn("重试");
		mWholeBtn
				.setBackgroundResource(R.drawable.base_btn_red_btn);
	}

	public void onDownloadCompleted(DownloadItem downloadItem) {
		this.setDownLoadingLayoutShow(false);
		this.setBtn("安装游戏");
	}
	
	public void OnDownloadCompletedWithoutAuto(DownloadItem downloadItem) {
		this.setDownLoadingLayoutShow(false);
		this.setBtn("安装游戏");
	}

	@Override
	public void onInstallCompleted(DownloadItem downloadItem) {
		// Hides the progress controls and shows the whole-width button styled for launching.
		this.setBtn("启动游戏");
		mProgressBar.setVisibility(View.GONE);
		startOrPauseBtn.setVisibility(View.GONE);
		cancelBtn.setVisibility(View.GONE);
		mWholeBtn.setVisibility(View.VISIBLE);

	}

	@Override
	public void onInstallFailed(DownloadItem downloadItem) {
		System.out.println("dd");
	}

	@Override
	public void onDownloading(DownloadItem downloadItem, float percent) {
		// Skips updates while a stop is pending, so the bar does not move after the user pauses.
		if (!startOrPauseBtn.getTag().equals("stopping")) {
			this.setProgress(downloadItem);
		}
	}

	private void setProgress(DownloadItem downloadItem) {
		long downLoadSize = downloadItem.downloadBean.getDownLength();
		long total = downloadItem.downloadBean.getTotalLength();
		// Worked example: 3145728 of 12582912 bytes gives 0.25, so the bar is set to 25.
		float percent = (float) downLoadSize / (float) total;
		mProgressBar.setProgress((int) (100 * percent));
	}

	/**
	 * Re-enables the layout and picks the button background from the label: "启动游戏" gets the boot
	 * background, "安装游戏" gets red and any other label gets blue.
	 */
	private void setBtn(String str) {
		this.downloadLayout.setEnabled(true);
		if ("启动游戏".equals(str)) {
			mWholeBtn.setText(str);
			mWholeBtn.setVisibility(View.VISIBLE);
			mWholeBtn
					.setBackgroundResource(R.drawable.base_btn_boot_btn);
		} else {
			if ("安装游戏".equals(str)) {
				mWholeBtn.setText(str);
				mWholeBtn
						.setBackgroundResource(R.drawable.base_btn_red_btn);
			} else {
				mWholeBtn.setText(str);
				mWholeBtn
						.setBackgroundResource(R.drawable.base_btn_blue_bg);

			}
		}
	}

	/**
	 * The two groups are mutually exclusive: either the three downloading controls are shown, or
	 * the whole-width button is.
	 */
	private void setDownLoadingLayoutShow(boolean downloading) {
		if (downloading) {
			this.mProgressBar.setVisibility(View.VISIBLE);
			this.startOrPauseBtn.setVisibility(View.VISIBLE);
			this.cancelBtn.setVisibility(View.VISIBLE);
			mWholeBtn.setVisibility(View.GONE);
		} else {
			this.mProgressBar.setVisibility(View.GONE);
			this.startOrPauseBtn.setVisibility(View.GONE);
			this.cancelBtn.setVisibility(View.GONE);
			mWholeBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onNoDownload() {
		this.setDownLoadingLayoutShow(false);
		mWholeBtn.setText("暂无下载");
	}

	@Override
	public void setAppStatus(DownloadView downloadView,
			Map<String, String> data, BaseAdapter adapter) {
		// An empty download URL or a size of "0" means there is nothing to download, so no key,
		// data or listeners are set.
		if (TextUtils.isEmpty(data.get("down_url")) || data.get("size").equals("0")) {
			downloadView.onNoDownload();
		} else {
			downloadView.downloadLayout.setTag(data.get("down_url") + "__"
					+ data.get("version"));
			downloadView.setData(data);
			downloadView.onDownloadInInit(null);
			DownloadItem downloadItem = YoYoApplication.downloadManager
					.getDownloadItem(data.get("down_url") + "__"
							+ data.get("version"));
			// The game counts as installed either by the package in data when no download item
			// exists, or by the package stored in the download item's bean.
			if (downloadItem == null
					&& PackageInfoUtil.isInstalledByPackageName(data
							.get("package"))) {
				downloadView.onInstallCompleted(null);

			} else if (downloadItem != null
					&& downloadItem.downloadBean != null
					&& downloadItem.downloadBean.getPackageName() != null
					&& PackageInfoUtil
							.isInstalledByPackageName(downloadItem.downloadBean
									.getPackageName())) {
				downloadView.onInstallCompleted(null);
			} else {
				// onInstallFailed only prints here; the stored status below decides what is shown.
				downloadView.onInstallFailed(downloadItem);
				if (downloadItem != null) {
					DownloadBean downloadBean = downloadItem.downloadBean;

					// Uses the same status mapping as the list rows: 3 → completed or freed if the
					// file is gone, 4 → failed, 1 → started, 6 → before, 2 → stopped, 5 → waiting.
					if (downloadBean.getStatus() == 3) {
						File f = new File(downloadBean.getFilePath());
						if (f.exists()) {
							downloadView
									.OnDownloadCompletedWithoutAuto(downloadItem);
						} else {
							downloadView.freeStatus();
						}
					} else if (downloadBean.getStatus() == 4) {
						downloadView.onDownloadFailed(null, downloadItem);
					} else if (downloadBean.getStatus() == 1) {
						downloadView.onDownloadStart(downloadItem);
					} else if (downloadBean.getStatus() == 6) {
						downloadView.onDownloadBefore(downloadItem);
					} else if (downloadBean.getStatus() == 2) {
						downloadView.onDownloadStop(downloadItem);
					} else if (downloadBean.getStatus() == 5) {
						downloadView.onDownloadWait(downloadItem);
					}
				} else {
					downloadView.onDownloadInInit(null);
				}
			}
			// One listener serves all four controls, built with the activity and the view it will
			// act on.
			OnClickDownloadListener listener = new OnClickDownloadListener(mActivity,
					downloadView);
			mWholeBtn.setOnClickListener(listener);
			cancelBtn.setOnClickListener(listener);
			startOrPauseBtn.setOnClickListener(listener);
			mProgressBar.setOnClickListener(listener);
		}
	}

}
