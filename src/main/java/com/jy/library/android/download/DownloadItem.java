package com.jy.library.android.download;

/**
 * 下载列表中的一项
 */
public class DownloadItem {
	public DownloadBean downloadBean;
	/** 下载速度，字节/秒 */
	public long speed;
	/** 1 下载中，2 待安装，3 已完成 */
	public int type;
	/** 用户要求停止：此后的网络错误按停止处理 */
	public volatile boolean isStop;
}
