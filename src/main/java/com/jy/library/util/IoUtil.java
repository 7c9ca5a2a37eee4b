/*
 * Null-tolerant file helpers: closeQuietly swallows any Exception from close, and deleteFile
 * returns false for null, a missing path or a failed delete.
 */
package com.jy.library.util;

import java.io.Closeable;
import java.io.File;

public class IoUtil {

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception ignored) {
			}
		}
	}

	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		return file.exists() && file.delete();
	}
}
