/*
 * Integer status codes kept on DownloadBean and compared with ==; DownloadManager persists them
 * through DownloadDao.
 */
package com.jy.library.android.download;

public class DownloadStatus {
	public static final int DOWNLOADING = 1;
	public static final int STOP = 2;
	public static final int COMPLETE = 3;
	public static final int FAILED = 4;
	public static final int WAIT = 5;
	public static final int CANCEL = 6;
	public static final int WIFI = 7;
	public static final int INSTALL = 8;
	public static final int UPDATED = 9;
}
