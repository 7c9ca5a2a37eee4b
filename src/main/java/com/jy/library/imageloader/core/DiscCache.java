package com.jy.library.imageloader.core;

import com.jy.library.util.Md5Util;

import java.io.File;

/**
 * 磁盘缓存：每个地址一个文件，文件名为地址的 MD5
 */
public class DiscCache {
	private final File dir;

	DiscCache(File dir) {
		this.dir = dir;
	}

	/**
	 * 该地址的缓存文件（不一定已存在）
	 */
	public File get(String imageUri) {
		return new File(dir, Md5Util.stringMd5(imageUri));
	}

	void clear() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
