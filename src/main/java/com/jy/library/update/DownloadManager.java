/*
 * Keeps one process-wide map of download tasks keyed by URL, created on the first getInstance
 * call. canDownloand limits concurrent tasks to TASK_NUM. addTask does not enforce that limit, so
 * callers must check it first.
 */
package com.jy.library.update;

import java.util.HashMap;
import java.util.Iterator;

public class DownloadManager {
	
	//最大下载个数
	private static final int TASK_NUM = 3;
	private	HashMap<String, DownloadTask> apps; //所有下载任务
	private static DownloadManager instance = null;

		
	private DownloadManager(){
		apps = new HashMap<String, DownloadTask>();
	}
	
	/**
	 * 取得DownloadManager 类的单例
	 * @return
	 */
	public static DownloadManager getInstance(){
		if(null == instance){
			instance = new DownloadManager();
		}
		return instance;
	}
	
	/**
	 * 根据url判断任务是否存在
	 * @param url
	 * @return
	 */
	public boolean taskExists(String url){
		return apps.containsKey(url);
	}
	
	/**
	 * 添加任务
	 * @param url
	 * @param task
	 */
	public void addTask(String url, DownloadTask task){
		apps.put(url, task);
	}
	
	/**
	 *根据url删除任务
	 * @param url
	 */
	public void removeTask(String url){
		apps.remove(url);
	}
	
	/**
	 * 是否为空任务
	 * @return
	 */
	public boolean isEmpty(){
		return apps.isEmpty();
	}
	
	/**
	 * 根据url取任务
	 * @param url
	 * @return
	 */
	public DownloadTask getTask(String url){
		return apps.get(url);
	}
	
	/**
	 * 还可否添加下载任务
	 * @return
	 */
	public boolean canDownloand(){
		// With two tasks this returns true; with three it returns false.
		return  apps.size() < TASK_NUM;
	}
	
	/**
	 * 文件是否被锁定
	 */
	public boolean isFileLocked(String fileName){
		boolean flag = false;
		// For "app.apk.cache" the suffix is removed, giving "app.apk", and the result is true if
		// any task URL ends with "app.apk".
		if (fileName.endsWith(".cache")) {
			fileName = fileName.substring(0, fileName.lastIndexOf(".cache"));
			for (String key : apps.keySet()) {
				if (key.endsWith(fileName)) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}
	
	
	/**
	 * 取正在下载的任务集合
	 * @return HashMap<String, DownloadTask>
	 */
	public HashMap<String, DownloadTask> getHashMap() {
		// Returns the live map rather than a copy, so changes made through it change the registry.
		return apps;
	}
	
}
