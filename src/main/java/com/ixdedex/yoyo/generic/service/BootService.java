/*
 * Service that does no work: each start request stops itself by its own startId and asks not to be
 * recreated after it is killed.
 */
package com.ixdedex.yoyo.generic.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 启动时由 InitializeActivity 开启的后台服务
 */
public class BootService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
