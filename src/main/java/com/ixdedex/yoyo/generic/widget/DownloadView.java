/*
 * Base class for a download row's view holder. It keeps the row's widgets, data map, bound
 * DownloadItem, layout and adapter in public fields, and declares each download and install state
 * callback with an empty body. Subclasses such as DownloadDoingView override the callbacks they
 * need and leave the rest as no-ops, so a caller can fire any state on any subclass without
 * checking which ones it handles.
 */
package com.ixdedex.yoyo.generic.widget;

import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jy.library.android.download.DownloadException;
import com.jy.library.android.download.DownloadItem;

import java.util.Map;

public class DownloadView {
	// 应用图标
	public ImageView downloadImageIcon;

	// 应用点击跳转布局
	public RelativeLayout beforeDownloadRelative;

	// 应用状态
	public TextView downloadStatus;

	// 自定义圆形进度条
	public MyProgress progress;

	// 应用操作(下载、打开)
	public TextView downloadOperate;

	public TextView downloadNum;
	public TextView openApp;
	// 数据
	public Map<String, String> data;

	/**
	 * Item shown by this row; DownloadDoingView sets it in setAppPrice and compares against it
	 * before applying progress and speed text.
	 */
	public DownloadItem downloadItem;
	public TextView downloadSize;
	public BaseAdapter adapter;
	/**
	 * Row root layout; DownloadDoingView tags it with the bound item's key and attaches its click
	 * listener here.
	 */
	public RelativeLayout downloadLayout;

	/**
	 * Only the layout and adapter are set here; every widget field stays null until a caller
	 * assigns it.
	 */
	public DownloadView(RelativeLayout downloadLayout, BaseAdapter adapter) {
		this.downloadLayout = downloadLayout;
		this.adapter = adapter;
	}

	public void freeStatus() {

	}

	public void setData(Map<String, String> data) {
		this.data = data;
	}

	/**
	 * 初始化显示
	 * 
	 * @param downloadItem
	 */
	public void onDownloadInInit(DownloadItem downloadItem) {

	}

	/**
	 * 下载处于Wi-Fi环境时
	 * 
	 * @param downloadItem
	 */
	public void onDownloadInWifi(DownloadItem downloadItem) {

	}

	public void onDownloadBefore(DownloadItem downloadItem) {

	}

	/**
	 * 等待下载
	 * 
	 * @param downloadItem
	 */
	public void onDownloadWait(DownloadItem downloadItem) {

	}

	/**
	 * 已经开始下载，初始化
	 * 
	 * @param downloadItem
	 */
	public void onDownloadStart(DownloadItem downloadItem) {

	}

	/**
	 * 下载已暂停
	 * 
	 * @param downloadItem
	 */
	public void onDownloadStop(DownloadItem downloadItem) {

	}

	/**
	 * 下载停止中
	 *
	 * @param downloadItem
	 */
	public void onDownloadStopping(DownloadItem downloadItem) {

	}

	/**
	 * 下载已取消 之后
	 * 
	 * @param downloadItem
	 */
	public void onDownloadCancel(DownloadItem downloadItem) {

	}

	/**
	 * 下载失败 之后
	 * 
	 * @param e
	 * @param downloadItem
	 */
	public void onDownloadFailed(DownloadException e,
			DownloadItem downloadItem) {

	}

	/**
	 * 下载成功之后
	 * 
	 * @param downloadItem
	 */
	public void onDownloadCompleted(DownloadItem downloadItem) {

	}

	public void OnDownloadCompletedWithoutAuto(DownloadItem downloadItem) {

	}

	/**
	 * 安装成功
	 * 
	 * @param downloadItem
	 */
	public void onInstallCompleted(DownloadItem downloadItem) {

	}

	/**
	 * 安装失败
	 */
	public void onInstallFailed(DownloadItem downloadItem) {

	}

	/**
	 * 下载进度
	 * @param downloadItem
	 */
	public void onDownloading(DownloadItem downloadItem, float percentNum) {

	}

	public void showAnimation() {

	}

	/**
	 * 未下载
	 */
	public void onNoDownload() {

	}

	public void setAppStatus(DownloadView downloadView,
			Map<String, String> data, BaseAdapter downloaderConductAdapter) {

	}
}
