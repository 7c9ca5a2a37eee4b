/*
 * Ties one download row's button to the shared download manager and keeps the row's DownloadView
 * in step with that download. The constructor registers a callback. The callback forwards each
 * download event to the view on the UI thread, but only while the event's key equals the row
 * layout's tag; any other event makes the callback unregister itself. A click acts by item type:
 * it starts or stops a download, opens a finished APK or restarts a download whose file is gone,
 * or launches a game. Every start first passes checkWifiStatus, which may ask before using mobile
 * data.
 */
package com.ixdedex.yoyo.generic.download.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.jy.jylibrary.common.ui.callback.DownloadCallback;
import com.jy.library.android.download.DownloadException;
import com.jy.library.android.download.DownloadItem;
import com.jy.library.util.NetworkConnectUtil;
import com.jy.library.util.OpenIntent;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.adapter.ListDownloaderConductAdapter;
import com.ixdedex.yoyo.generic.common.ButtonUtils;
import com.ixdedex.yoyo.generic.common.NetworkUtil;
import com.ixdedex.yoyo.generic.common.PackageInfoUtil;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.widget.DownloadView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

public class OnClickDownloadDoingListener implements View.OnClickListener {

	private DownloadView view;
	
	private DownloadItem downloadItem;
	private ListDownloaderConductAdapter adapter;
	
	public OnClickDownloadDoingListener(DownloadView view, ListDownloaderConductAdapter adapter) {
		this.adapter = adapter;
		this.view = view;
		// The item is read from the view once here, so this listener keeps acting on that item
		// even if the view later shows another one.
		this.downloadItem = view.downloadItem;
		// The callback field is already set at this point, because field initializers run before
		// the constructor body.
		YoYoApplication.downloadManager.registerListener(DownloadCallback);
	}
	private CountDownTimer timer = null;//延时重新下载的计时器
	private Context context;

	/**
	 * Each method forwards only when the item and its bean are non-null and the bean's key equals
	 * the layout tag. A null item, a null bean or a different key makes the callback unregister
	 * itself instead.
	 */
	private DownloadCallback DownloadCallback = new DownloadCallback() {

		@Override
		public DownloadItem getDownloadItem() {
			return downloadItem;
		}

		@Override
		public void onDownloadInWifi(final DownloadItem downloadItem) {
			if(downloadItem != null && downloadItem.downloadBean != null
					&& downloadItem.downloadBean.getKey().equals(view.downloadLayout.getTag())){
				// The view is updated through post because the manager may report events off the
				// UI thread.
				view.downloadLayout.post(new Runnable() {
					
					@Override
					public void run() {
						view.onDownloadInWifi(downloadItem);
					}
				});
			}else{
				unRegisterListener();
			}
		}

		@Override
		public void onDownloadStart(final DownloadItem downloadItem) {
			if(downloadItem != null && downloadItem.downloadBean != null
					&& downloadItem.downloadBean.getKey().equals(view.downloadLayout.getTag())){
				view.downloadLayout.post(new Runnable() {
					@Override
					public void run() {
						view.onDownloadStart(downloadItem);
					}
				});
			}else{
				unRegisterListener();
			}
		}

		@Override
		public void onDownloadStop(final DownloadItem downloadItem) {
			if(downloadItem != null && downloadItem.downloadBean != null
					&& downloadItem.downloadBean.getKey().equals(view.downloadLayout.getTag())){
				view.downloadLayout.post(new Runnable() {
					@Override
					public void run() {
						view.onDownloadStop(downloadItem);
					}
				});
			}else{
				unRegisterListener();
			}
		}

		@Override
		public void onDownloadFailed(final DownloadException e,final  DownloadItem downloadItem) {
			if(downloadItem != null && downloadItem.downloadBean != null
					&& downloadItem.downloadBean.getKey().equals(view.downloadLayout.getTag())){
				view.downloadLayout.post(new Runnable() {
					
					@Override
					public void run() {
						view.onDownloadFailed(e, downloadItem);
					}
				});
			}else{
				unRegisterListener();
			}
		}

		@Override
		public void onDownloadCancel(final DownloadItem item) {
			if(item != null && item.downloadBean != null
					&& item.downloadBean.getKey().equals(view.downloadLayout.getTag())){
				view.downloadLayout.post(new Runnable() {
					@Override
					public void run() {
						view.onDownloadCancel(item);
					}
				});
			}else{
				unRegisterListener();
			}
		}

		@Override
		public void onDownloadCompleted(final DownloadItem downloadItem) {
			if(downloadItem != null && downloadItem.downloadBean != null
					&& downloadItem.downloadBean.getKey().equals(view.downloadLayout.getTag())){
				view.downloadLayout.post(new Runnable() {
					
					@Override
					public void run() {
						view.onDownloadCompleted(downloadItem);
					}
				});
			}else{
				unRegisterListener();
			}
		}

		@Override
		public void onDownloading(final DownloadItem downloadItem, final float percent) {
			if(downloadItem != null && downloadItem.downloadBean != null
					&& downloadItem.downloadBean.getKey().equals(view.downloadLayout.getTag())){
				view.downloadLayout.post(new Runnable() {
					@Override
					public void run() {
						view.onDownloading(downloadItem, percent);
					}
				});
			}else{
				unRegisterListener();
			}
		}
	};

	@Override
	public void onClick(View v) {
		context = v.getContext();
		switch (v.getId()) {
		case R.id.item_button://  正在下载条目  对的下载按钮动作
			if (!ButtonUtils.isFastClick()) {//快速连续点击无效
				if (downloadItem.type==1) {//正在下载条目
					if (!((Button) v).getText().equals("暂停中")) {//且不是暂停中按钮
						// Any status other than 1 or 5 goes through the network check and resumes
						// from the stored length, since ifRebuild is false.
						if (downloadItem.downloadBean.getStatus()!=1&&
								downloadItem.downloadBean.getStatus()!=5) {
							checkWifiStatus(downloadItem, false);
						}else {
							// The two stop cases differ in order. For status 1 the view shows the
							// stopping state before the stop request. For status 5 the stop is
							// requested first and the stopped state is shown at once.
							if (downloadItem.downloadBean.getStatus()==1) {
								view.onDownloadStopping(downloadItem);
								YoYoApplication.downloadManager.stopDownload(downloadItem, 2); 
							}else if(downloadItem.downloadBean.getStatus()==5){
								YoYoApplication.downloadManager.stopDownload(downloadItem, 2);
								view.onDownloadStop(downloadItem);
							}
						}
					}
				}else if(downloadItem.type==2){//下载完成条目
					File file = new File(downloadItem.downloadBean.getFilePath());
					if (file.exists()) {
						Intent in = OpenIntent.getApkFileIntent(file);
						YoYoApplication.getInstance().startActivity(in);
					}else{
						// The file is missing, so the stored length is cleared before the start
						// and the download begins again from zero.
						downloadItem.downloadBean.setDownLength(0L);
						checkWifiStatus(downloadItem, false);
					}
				}else if(downloadItem.type==3){//游戏条目
					PackageInfoUtil.startActivityByPackageName(downloadItem.downloadBean.getPackageName());
					MobclickAgent.onEvent(context,"UM_EVENT_ENTERGAME");
				}
			}
			break; 
		default:
			break;
		}
	}
	/**
	 * 对item的进度条按钮的再次下载监听  
	 */
	private synchronized void startDownLoad() {
		HashMap<String, String> mMap = new HashMap<String, String>();
		mMap.put("appid", downloadItem.downloadBean.getAppid());
		mMap.put("size", downloadItem.downloadBean.getTotalLength() + "");
		mMap.put("down_url", downloadItem.downloadBean.getDownloadUrl());
		mMap.put("icon", downloadItem.downloadBean.getIconUrl());// 图标地址
		mMap.put("package", downloadItem.downloadBean.getPackageName());// 包名
		mMap.put("title", downloadItem.downloadBean.getTitle());// title
		mMap.put("version", "1");// 文件版本号
		// The old item is deleted in the manager and removed from the adapter list before the
		// timer re-adds a fresh one. This keeps the list from holding both items.
		YoYoApplication.downloadManager.deleteDownload(downloadItem);
		adapter.mDownloadItems.remove(downloadItem);
		adapter.notifyDataSetChanged();//通知数据更新
		timeTask(500, mMap);
	}
	/**
	 * 延时后重新创建下载条目并开始下载
	 * 
	 * @param endTime 延时毫秒数
	 * @param mMap 下载参数
	 */
	private void timeTask(long endTime, HashMap<String, String> mMap) {
		// 设置时间队列
		timer = new CountDownTimer(endTime, 500) {
			@Override
			public void onTick(long millisUntilFinished) {
				Log.d("CountDownTimer", "***************onTick+++++++");
			}

			@Override
			public void onFinish() {
				Log.d("CountDownTimer", "***************onFinish");
				// 重新下载
				DownloadItem dlitme = YoYoApplication.downloadManager.creatDownloadItem(mMap);
				// The callback is registered again, because an earlier mismatched event may have
				// unregistered it.
				YoYoApplication.downloadManager.registerListener(DownloadCallback);
				dlitme.type = 1;// 设置当前状态为正在下载
				// The new item goes in at the position returned by findLastDoingIndex, which keeps
				// it among the in-progress rows.
				adapter.mDownloadItems.add(adapter.findLastDoingIndex(), dlitme);
				Log.i("ZXC", dlitme.downloadBean.getTitle()+"  33");
				view.onDownloadWait(dlitme);
				YoYoApplication.downloadManager.startDownload(dlitme);
				adapter.notifyDataSetChanged();
				// The timer is cancelled and then cleared, so the field holds a timer only while a
				// restart is pending.
				timer.cancel();
				timer = null;
			}
		};
		timer.start();
	}
	/*无网络时提示失败；非WiFi网络时提示用户是否使用移动网络下载，取消则不下载，继续则开始下载*/
	 public synchronized void checkWifiStatus(final DownloadItem downloadItem,final boolean ifRebuild){
		// Toasts and dialogs use the adapter's context, not the context saved in onClick.
		if (!NetworkConnectUtil.isNetworkConnected(adapter.context)) {
			ToastUtils.showToast(adapter.context, "请求失败，请检查网络");
		}else if(!NetworkUtil.isWifiConnected(adapter.context)){
			AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
			builder.setMessage("您现在是2G/3G/4G网络，下载可能会耗费流量，是否继续下载？");
			builder.setTitle("提示");
			// Cancel does nothing beyond closing the dialog, so no download starts.
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// This branch matches the Wi-Fi branch below. The user's confirmation only
					// adds a step before the same start or rebuild.
					if(!ifRebuild){//非重新下载    >>直接开始下载  断点 
						view.onDownloadWait(downloadItem);
						YoYoApplication.downloadManager.startDownload(downloadItem);
					}
					else {//重新下载
						startDownLoad();
					}
				}
			});
			builder.show();
		}else if(!ifRebuild){//非重新下载    >>直接开始下载  断点 
			view.onDownloadWait(downloadItem);
			YoYoApplication.downloadManager.startDownload(downloadItem);
		}else{//重新下载
			startDownLoad();
		}
	}
	/**
	 * 在界面线程中注销下载回调
	 */
	private void unRegisterListener(){
		// Unregistering is posted to the layout's queue, so it runs on the UI thread after any
		// event updates already posted there.
		view.downloadLayout.post(new Runnable() {
			@Override
			public void run() {
				YoYoApplication.downloadManager.unRegisterListener(DownloadCallback);
			}
		});
	}
}
