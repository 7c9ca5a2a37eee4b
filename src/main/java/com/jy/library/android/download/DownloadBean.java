package com.jy.library.android.download;

import com.jy.library.db.annotation.Id;
import com.jy.library.db.annotation.Table;

/**
 * 一个下载任务的记录（key = 下载地址 + "__" + 版本），状态值见 DownloadStatus
 */
@Table(name = "download_task")
public class DownloadBean {
	@Id
	private String key;
	private volatile int status;
	private String downloadUrl;
	private String filePath;
	private String packageName;
	private String appid;
	private String iconUrl;
	private String versionCode;
	private String versionName;
	private String name;
	private String title;
	private String date;
	private String fileType;
	private String md5;
	private String appName;
	private long downLength;
	private long totalLength;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getAppName() {
		return appName;
	}

	public long getDownLength() {
		return downLength;
	}

	public void setDownLength(long downLength) {
		this.downLength = downLength;
	}

	public long getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(long totalLength) {
		this.totalLength = totalLength;
	}
}
