/*
 * Builds local file names and paths from URL strings and checks external storage. Names taken from
 * a URL keep only the text after the last "/" and have ?, =, & and - stripped. getFilePath creates
 * the target directory under external storage as a side effect and returns the full path.
 */
package com.jy.library.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FileUtils {
	/**
	 * 检测Sdcard是否存在
	 * @return true存在
	 */
	public static boolean isSDcardExist() {
		// Only the fully mounted state counts. Read-only, shared or removed storage all return
		// false.
		boolean isExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		return isExist;
	}
	/**
	 * 获取文件名
	 * @param urlString 地址
	 * @return 文件名
	 */
	public static String getFileNameFromUrl(String urlString) {
		int startindex = urlString.lastIndexOf("/");
		String str = urlString.substring(startindex + 1); // 带后缀
		str = filterFileName(str);
		// 返回带后缀的文件名
		return str;
	}

	/**
	 * 获取不带后缀的文件名
	 * @param urlString
	 * @return
	 */
    public static String getFileNameWithoutSuffixFromUrl(String urlString) {
        int start = urlString.lastIndexOf("/");
        int end = urlString.lastIndexOf(".");
        if (start > end) {
            end = urlString.length();
        }
        String str = urlString.substring(start + 1, end); // 不带后缀
        str = filterFileName(str);
        
        // 返回不带后缀的文件名
        return str;
        
    }
    
    /**
     * 根据url和文件目录命名目录名 
     * @param urlString
     * @param fileName
     * @return
     */
    public static String getFilePath(String urlString, String fileName) {
        return getFilePath(urlString, fileName, null);
    }
    /**
     * 根据url和文件目录命名目录名 
     * @param urlString
     * @param fileName
     * @param suffix  后缀
     * @return
     */
    public static String getFilePath(String urlString, String fileName, String suffix) {
        // The whole urlString is used as the file name, without being parsed or filtered, with the
        // optional suffix appended.
        String name = urlString;
        if (!TextUtils.isEmpty(suffix)) {
            name = name + suffix;
        }
        // The directory is created if absent, and the mkdirs result is not checked.
        String path = Environment.getExternalStorageDirectory().getPath() + File.separator + fileName;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        path = path + File.separator + name;
        return path;
    }
    
    /**
     * 过滤不必要的字符
     * @param fileName
     * @return
     */
	private static String filterFileName(String fileName) {
		//去掉文件名中的特殊字符
		fileName = fileName.replace("?", "");
		fileName = fileName.replace("=", "");
		fileName = fileName.replace("&", "");
		fileName = fileName.replace("-", "");
		return fileName;
	}

    /**
     * 图片从png改成jpg后url地址的转换
     * @param url 图片url
     * @return
     */
    public static String changePng2JpgUrl(String url) {
        // Expects a dot in the URL. Example: "a/b.png" becomes "a/b.jpg". Any query string after
        // the last dot is dropped too.
        int end = url.lastIndexOf(".");
        String temp = url.substring(0, end);
        String str = temp + ".jpg";
        return str;
    }
}
