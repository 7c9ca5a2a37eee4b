/*
 * Checks free space for a file that may not exist yet by climbing to its nearest existing ancestor
 * (/sdcard/a/b.apk with no /sdcard/a checks /sdcard) and requires strictly more than 10 MiB usable
 * there.
 */
package com.jy.library.util;

import java.io.File;

public class EnvironmentInfo {
	/** 至少保留的空间 */
	private static final long MIN_FREE = 10L * 1024 * 1024;

	/**
	 * 文件所在分区是否还有足够空间（10M 以上）
	 */
	public static boolean hasEnoughSpace(String filePath) {
		File dir = new File(filePath).getAbsoluteFile();
		while (dir != null && !dir.exists()) {
			dir = dir.getParentFile();
		}
		return dir != null && dir.getUsableSpace() > MIN_FREE;
	}
}
