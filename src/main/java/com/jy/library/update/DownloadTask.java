/*
 * Describes a single download as a Serializable record. It holds the source URL, app and package
 * names, file and cache names, a notification id and builder, stop and delete flags, and a
 * callback target. The notification builder is transient, and writeObject leaves out the Intent.
 * After deserialization, both are therefore null until set again. getCallbackIntent rebuilds the
 * Intent lazily from callbackUri.
 */
package com.jy.library.update;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DownloadTask implements Serializable {

	private String url;
	private String app_name;
	private String pname;
	private boolean isUpdate = false;
	private String fileName;
	private String cacheFileName;
	private String fileDir = null;
	private int icon;
	private int notificId;
	/**
	 * Transient, so this is null in any deserialized copy and must be set again before use.
	 */
	private transient NotificationCompat.Builder updateNotification;
	private boolean hasStop = false;
	private boolean hasDelete = false;
	private String callbackUri;
	private Intent callbackIntent;

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getApp_name() {
		return app_name;
	}
	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}
	public String getPname() {
		return pname;
	}
	public void setPname(String pname) {
		this.pname = pname;
	}
	public boolean isUpdate() {
		return isUpdate;
	}
	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getCacheFileName() {
		return cacheFileName;
	}
	public void setCacheFileName(String cacheFileName) {
		this.cacheFileName = cacheFileName;
	}
	public String getFileDir() {
		return fileDir;
	}
	public void setFileDir(String fileDir) {
		this.fileDir = fileDir;
	}
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	public int getNotificId() {
		return notificId;
	}
	public void setNotificId(int notificId) {
		this.notificId = notificId;
	}
	public NotificationCompat.Builder getUpdateNotification() {
		return updateNotification;
	}
	public void setUpdateNotification(NotificationCompat.Builder updateNotification) {
		this.updateNotification = updateNotification;
	}
	
	public boolean isHasStop() {
		return hasStop;
	}
	public void setHasStop(boolean hasStop) {
		this.hasStop = hasStop;
	}
	public boolean isHasDelete() {
		return hasDelete;
	}
	public void setHasDelete(boolean hasDelete) {
		this.hasDelete = hasDelete;
	}
	public String getCallbackUri() {
		return callbackUri;
	}
	public void setCallbackUri(String callbackUri) {
		this.callbackUri = callbackUri;
	}
	/**
	 * Built once and then cached. A later setCallbackUri has no effect on an Intent that already
	 * exists.
	 */
	public Intent getCallbackIntent() {
		if(callbackIntent!=null)
			return callbackIntent;
		// A null or empty URI gives a plain Intent. Otherwise the result is an ACTION_VIEW Intent
		// for the parsed URI.
		if (TextUtils.isEmpty(callbackUri))
			callbackIntent = new Intent();
		else
			callbackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(callbackUri));
		return callbackIntent;
	}
	/**
	 * An Intent set here is not serialized, so a deserialized copy falls back to one built from
	 * callbackUri.
	 */
	public void setCallbackIntent(Intent callbackIntent) {
		this.callbackIntent = callbackIntent;
	}
	private void writeObject(ObjectOutputStream out) throws IOException {
		// The intent is not serializable; it is rebuilt from callbackUri after deserialization.
		Intent intent = callbackIntent;
		// Clearing the field makes defaultWriteObject skip it. The finally block puts it back so
		// the live object keeps its Intent even if writing throws.
		callbackIntent = null;
		try {
			out.defaultWriteObject();
		} finally {
			callbackIntent = intent;
		}
	}
	
	
}
