package com.jy.library.android.download;

import android.os.Environment;

import com.jy.library.util.MyLog;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;

public class DownloadUtils {

	/**
	 * 下载目录（以 / 结尾），不存在时创建
	 */
	public static String getDownloadPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "Download");
		dir.mkdirs();
		return dir.getPath() + "/";
	}

	/**
	 * 响应头中的文件总长度（fileSize，优先取 Content-Range 的总长）与 MD5（MD5-value）
	 */
	public static HashMap<String, String> getHeader(HttpURLConnection conn) {
		HashMap<String, String> header = new HashMap<String, String>();
		String size = null;
		String range = conn.getHeaderField("Content-Range");
		if (range != null && range.indexOf('/') != -1) {
			size = range.substring(range.indexOf('/') + 1).trim();
		}
		if (size == null || "*".equals(size)) {
			size = String.valueOf(conn.getContentLength());
		}
		header.put("fileSize", size);
		header.put("MD5-value", conn.getHeaderField("Content-MD5"));
		return header;
	}

	/**
	 * 记录下载问题：1 网络错误，2 服务器响应码，3 不是有效 apk，4 包名不符
	 */
	public static void sendDownloadReason(String appid, int type, String reason) {
		MyLog.e("download reason appid=" + appid + " type=" + type + " reason=" + reason);
	}
}
