/*
 * Builds a VIEW intent with a file URI and the apk MIME type, flagged as a new task so a
 * non-Activity Context can start it.
 */
package com.jy.library.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class OpenIntent {

	/**
	 * 打开 apk 文件（安装界面）的 Intent
	 */
	public static Intent getApkFileIntent(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		return intent;
	}
}
