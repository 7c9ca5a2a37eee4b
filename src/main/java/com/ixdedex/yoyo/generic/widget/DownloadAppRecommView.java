/*
 * Drives one row of the recommended-apps list from the download lifecycle, turning each callback
 * into a status-button label and drawable, a progress bar, a "downloaded/total MB" size line and a
 * speed line. setAppStatus is the entry point for binding a row: it tags the layout with the item
 * key, looks the item up in the shared download manager and replays the one callback that matches
 * the stored status. setFunctionView switches the row between its description text and the
 * progress widgets. The widget fields are not set here, so they must be assigned before any
 * callback runs. Live updates in onDownloading write the speed only while the layout's tag still
 * equals the item's key.
 */
package com.ixdedex.yoyo.generic.widget;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jy.library.android.download.DownloadBean;
import com.jy.library.android.download.DownloadException;
import com.jy.library.android.download.DownloadItem;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.adapter.RecommendedApplicationAdapter;
import com.ixdedex.yoyo.generic.common.PackageInfoUtil;
import com.ixdedex.yoyo.generic.common.ToastUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Map;

public class DownloadAppRecommView extends DownloadView {

	/**
	 * Holds the constructor's adapter cast to RecommendedApplicationAdapter; its mContext supplies
	 * every drawable and color used below.
	 */
	public RecommendedApplicationAdapter adapter;

	public Button statusBtn;

	public TextView status;

	public TextView appSize;

	public TextView speed;

	public TextView desc;

	public TextView percent;

	public ProgressBar progressDownload;

	/**
	 * "###0.0" always prints one decimal, so 5242880 bytes / 1024 / 1024 shows as "5.0" and a
	 * fraction under 0.05 MB shows as "0.0".
	 */
	private DecimalFormat format = new DecimalFormat("###0.0");

	public DownloadAppRecommView(RelativeLayout downloadLayout,
			BaseAdapter adapter) {
		super(downloadLayout, adapter);
		// The cast throws ClassCastException if any other BaseAdapter is passed.
		this.adapter = (RecommendedApplicationAdapter) adapter;
	}

	@Override
	public void onDownloadInInit(DownloadItem downloadItem) {

	}

	@Override
	public void onDownloadCancel(DownloadItem downloadItem) {
		super.onDownloadCancel(downloadItem);

	}

	@Override
	public void onDownloadInWifi(DownloadItem downloadItem) {

	}

	@Override
	public void onDownloadBefore(DownloadItem downloadItem) {

	}

	@Override
	public void onDownloadWait(DownloadItem downloadItem) {
		// Shows the progress widgets in place of the description before any of them are written.
		setFunctionView(true);
		statusBtn.setText("等待");
		statusBtn.setBackgroundDrawable(adapter.mContext.getResources()
				.getDrawable(R.mipmap.suspend));
		String appSize = "未知大小";
		int percent = 0;
		try {
			long downLoadSize = downloadItem.downloadBean.getDownLength();
			long total = downloadItem.downloadBean.getTotalLength();

			// Worked example: 5242880 of 20971520 bytes gives 0.25 * 100 = 25, and the size line
			// becomes "5.0/20.0MB".
			percent = (int) ((float)downLoadSize / (float) total * 100.0F);
			// 已下载大小
			String finish = format.format(downLoadSize / 1024.0F / 1024.0F);
			// 文件总大小
			String localSizeStr = format.format(total / 1024.0F / 1024.0F)
					+ "MB";
			// A total of 10000000 or anything below 1 is shown as "未知大小" instead of a computed
			// size.
			if (total != 10000000 && total >= 1) {
				appSize = finish + "/" + localSizeStr;
			} else {
				appSize = "未知大小";
			}
			progressDownload.setProgress(percent);
			speed.setText("等待中");
		} catch (Exception e) {
			appSize = "未知大小";
			speed.setText("等待中");
			e.printStackTrace();
		}
		status.setText(appSize);

	}

	@Override
	public void onDownloadStart(DownloadItem downloadItem) {
		setFunctionView(true);
		statusBtn.setText("暂停");
		statusBtn.setBackgroundDrawable(adapter.mContext.getResources()
				.getDrawable(R.mipmap.suspend));
		speed.setText("等待中");
		String appSize = "未知大小";

		// Unlike onDownloadWait there is no try block here, so any exception while reading the
		// bean propagates to the caller.
		long downLoadSize = downloadItem.downloadBean.getDownLength();
		long total = downloadItem.downloadBean.getTotalLength();

		int percent = (int) ((float)downLoadSize / (float) total * 100.0F);
		// 已下载大小
		String finish = format.format(downLoadSize / 1024.0F / 1024.0F);
		// 文件总大小
		String localSizeStr = format.format(total / 1024.0F / 1024.0F) + "MB";
		progressDownload.setProgress(percent);
		if (total != 10000000 && total >= 1) {
			appSize = finish + "/" + localSizeStr;
		} else {
			appSize = "未知大小";
		}
		status.setText(appSize);
		// Records package name → app id in the shared mInstallingApps map, and only when the bean
		// has a title; a second start for the same package replaces the earlier id.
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
		statusBtn.setText("暂停中");
		statusBtn.setBackgroundDrawable(adapter.mContext.getResources()
				.getDrawable(R.mipmap.suspend));

	}

	@Override
	public void onDownloadStop(DownloadItem downloadItem) {

		setFunctionView(true);
		long downLoadSize = downloadItem.downloadBean.getDownLength();
		long total = downloadItem.downloadBean.getTotalLength();

		float percent = (float) downLoadSize / (float) total;
		// 已下载大小
		String finish = format.format(downLoadSize / 1024.0F / 1024.0F);
		// 文件总大小
		String localSizeStr = format.format(total / 1024.0F / 1024.0F) + "MB";

		// Re-enables the layout so the row takes clicks again while paused.
		downloadLayout.setEnabled(true);
		// percent is a 0..1 fraction here, scaled by 100 for the bar.
		progressDownload.setProgress((int) (100 * percent));
		speed.setText("已暂停");
		String appSize = null;
		if (total != 10000000 && total >= 1) {
			appSize = finish + "/" + localSizeStr;
		} else {
			appSize = "未知大小";
		}
		status.setText(appSize);
		statusBtn.setText("继续");
		statusBtn.setBackgroundDrawable(adapter.mContext.getResources()
				.getDrawable(R.mipmap.continue_btn));
	}

	@Override
	public void onDownloadFailed(DownloadException e, DownloadItem downloadItem) {
		setFunctionView(true);
		// Only this one error type shows the storage toast; setAppStatus passes a null exception,
		// so replaying a stored failure shows no toast.
		if(e != null && e.getErrorType()!=null && e.getErrorType().equals("exception_sdcard_nospace")){
			ToastUtils.showToast(YoYoApplication.getInstance(), "系统存储空间不足，建议您清除缓存或删除不必要的应用或文件");
		}
		long downLoadSize = downloadItem.downloadBean.getDownLength();
		long total = downloadItem.downloadBean.getTotalLength();

		float percent = (float) downLoadSize / (float) total;
		// 已下载大小
		String finish = format.format(downLoadSize / 1024.0F / 1024.0F);
		// 文件总大小
		String localSizeStr = format.format(total / 1024.0F / 1024.0F) + "MB";

		progressDownload.setProgress((int) (100 * percent));
		String appSize = null;
		if (total != 10000000 && total >= 1) {
			appSize = finish + "/" + localSizeStr;
		} else {
			appSize = "未知大小";
		}
		status.setText(appSize);
		statusBtn.setText("重试");
		speed.setText("下载错误，请重试");
		speed.setTextColor(adapter.mContext.getResources().getColor(
				R.color.text_gray));
		statusBtn.setBackgroundDrawable(adapter.mContext.getResources()
				.getDrawable(R.mipmap.install));
	}

	@Override
	public void onDownloadCompleted(DownloadItem downloadItem) {
		// Has the adapter redraw its rows before this row switches to its install state.
		notifyDataSetChanged();

		// false hides the progress, size and speed widgets and shows the description again.
		setFunctionView(false);
		statusBtn.setText("安装");
		statusBtn.setBackgroundDrawable(adapter.mContext.getResources()
				.getDrawable(R.mipmap.install));
	}

	@Override
	public void OnDownloadCompletedWithoutAuto(DownloadItem downloadItem) {
		notifyDataSetChanged();

		setFunctionView(false);
		statusBtn.setText("安装");
		statusBtn.setBackgroundDrawable(adapter.mContext.getResources()
				.getDrawable(R.mipmap.install));
	}

	@Override
	public void onInstallCompleted(DownloadItem downloadItem) {

	}

	@Override
	public void onInstallFailed(DownloadItem downloadItem) {

	}

	@Override
	public void onDownloading(DownloadItem downloadItem, float percent) {
		// When this view already holds an item, only callbacks for an equal item are drawn; with
		// none held, any item's progress is drawn.
		if (this.downloadItem != null) {
			if (this.downloadItem.equals(downloadItem)) {
				long downLoadSize = downloadItem.downloadBean.getDownLength();
				long total = downloadItem.downloadBean.getTotalLength();

				// The incoming percent is replaced by downLength / totalLength.
				percent = (float) downLoadSize / (float) total;
				// 已下载大小
				String finish = format.format(downLoadSize / 1024.0F / 1024.0F);
				// 文件总大小
				String localSizeStr = format.format(total / 1024.0F / 1024.0F)
						+ "MB";

				downloadLayout.setEnabled(true);
				progressDownload.setProgress((int) (100 * percent));
				status.setText(finish + "/" + localSizeStr);
				// The speed is written only while the layout's tag, set in setAppStatus as
				// down_url + "__" + version, equals the bean's key, so a layout now tagged with
				// another item's key does not show this item's speed.
				if (downloadItem != null && downloadItem.downloadBean != null
						&& downloadItem.downloadBean.getKey().equals(
								downloadLayout.getTag())) {
					// Worked example: 2097152 / 1024 = 2048 ≥ 1000, shown as "2.0MB/S"; 512000 /
					// 1024 = 500, shown as "500.0KB/S".
					float aa = downloadItem.speed / 1024.0F;
					// 下载速度大于1M
					if (aa >= 1000f) {
						speed.setText(format
								.format(downloadItem.speed / 1024.0F / 1024.0F)
								+ "MB/S");
					} else {
						speed.setText(format.format(downloadItem.speed / 1024.0F)
								+ "KB/S");
					}
				}
			}
		} else {
			long downLoadSize = downloadItem.downloadBean.getDownLength();
			long total = downloadItem.downloadBean.getTotalLength();

			percent = (float) downLoadSize / (float) total;
			// 已下载大小
			String finish = format.format(downLoadSize / 1024.0F / 1024.0F);
			// 文件总大小
			String localSizeStr = format.format(total / 1024.0F / 1024.0F)
					+ "MB";

			downloadLayout.setEnabled(true);
			progressDownload.setProgress((int) (100 * percent));
			status.setText(finish + "/" + localSizeStr);
			if (downloadItem != null && downloadItem.downloadBean != null
					&& downloadItem.downloadBean.getKey().equals(
							downloadLayout.getTag())) {
				float aa = downloadItem.speed / 1024.0F;
				// 下载速度大于1M
				if (aa >= 1000f) {
					speed.setText(format.format(downloadItem.speed / 1024.0F
							/ 1024.0F)
							+ "MB/S");
				} else {
					speed.setText(format.format(downloadItem.speed / 1024.0F)
							+ "KB/S");
				}
			}
		}
	}

	/**
	 * Writes str to the speed line under the same key-versus-tag check as onDownloading.
	 */
	private void setSpped(DownloadItem downloadItem, String str) {

		if (downloadItem != null && downloadItem.downloadBean != null
				&& downloadItem.downloadBean.getKey().equals(downloadLayout.getTag())) {

			speed.setText(str);

		}
	}

	/**
	 * Takes a 0..1 fraction and reads byte counts from the inherited downloadItem field; unlike
	 * onDownloading, it always labels speed in KB/S.
	 */
	private void setProgress(float percen) {

		long downLoadSize = downloadItem.downloadBean.getDownLength();
		long total = downloadItem.downloadBean.getTotalLength();

		// 已下载大小
		String finish = format.format(downLoadSize / 1024.0F / 1024.0F);
		// 文件总大小
		String localSizeStr = format.format(total / 1024.0F / 1024.0F) + "MB";

		downloadLayout.setEnabled(true);
		progressDownload.setProgress((int) (100 * percen));
		status.setText(finish + "/" + localSizeStr);
		if (downloadItem != null && downloadItem.downloadBean != null
				&& downloadItem.downloadBean.getKey().equals(downloadLayout.getTag())) {
			speed.setText(format.format(downloadItem.speed / 1024.0F) + "KB/S");
		}
	}

	private void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setAppStatus(DownloadView downloadView,
			Map<String, String> data, BaseAdapter adapter) {

		// The tag uses the same down_url + "__" + version string that is passed to
		// downloadManager.getDownloadItem below.
		downloadView.downloadLayout.setTag(data.get("down_url") + "__"
				+ data.get("version"));
		downloadView.setData(data);
		// Resets the row first; the stored-status callbacks below then overwrite it.
		downloadView.onDownloadInInit(null);

		// Installed packages get onInstallCompleted(null), which does nothing in this class.
		if (PackageInfoUtil.isInstalledByPackageName(data.get("package"))) {
			downloadView.onInstallCompleted(null);
		} else {
			DownloadItem downloadItem = YoYoApplication.downloadManager
					.getDownloadItem(data.get("down_url") + "__"
							+ data.get("version"));
			downloadView.onInstallFailed(downloadItem);
			if (downloadItem != null) {
				DownloadBean downloadBean = downloadItem.downloadBean;

				// Stored status 3 → completed (if the file exists), 4 → failed, 1 → started, 6 →
				// before, 2 → stopped, 5 → waiting; any other value leaves the init state.
				if (downloadBean.getStatus() == 3) {
					// A status-3 item whose file is gone is handed to freeStatus instead of shown
					// as installable.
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

	}

	/**
	 * true shows progress, size and speed and hides the description; false does the reverse.
	 */
	public void setFunctionView(boolean isDownload) {
		if (isDownload) {
			desc.setVisibility(View.GONE);
			progressDownload.setVisibility(View.VISIBLE);
			status.setVisibility(View.VISIBLE);
			speed.setVisibility(View.VISIBLE);

		} else {
			desc.setVisibility(View.VISIBLE);
			progressDownload.setVisibility(View.GONE);
			status.setVisibility(View.GONE);
			speed.setVisibility(View.GONE);
		}
	}
}
