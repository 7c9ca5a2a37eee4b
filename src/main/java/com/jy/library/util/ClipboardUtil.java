/*
 * Copies trimmed text to the system clipboard, using ClipData on API 11 and above and the older
 * android.text ClipboardManager below that.
 */
package com.jy.library.util;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

/** 复制文字到剪切板 */
public class ClipboardUtil {
	/** 通过系统复制文字 */
	@SuppressLint("NewApi")
	public static void copyText(Context cxt, String text) {
		// Null or empty text is ignored. Text made only of whitespace passes this check, so it is
		// copied as an empty string after trimming.
		if (!TextUtils.isEmpty(text)) {
			// Any exception from the clipboard service is swallowed, so a failed copy gives no
			// sign to the caller.
			try {
				String trimText = text.trim();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager clipboard = (ClipboardManager) cxt
							.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("label", trimText);
					clipboard.setPrimaryClip(clip);
				} else {
					android.text.ClipboardManager clipboard = (android.text.ClipboardManager) cxt
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(trimText);
				}
			} catch (Exception e) {
			}
		}
	}
}
