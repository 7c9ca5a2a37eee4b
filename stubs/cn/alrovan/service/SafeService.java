package cn.alrovan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the AlroVan (PP) payment SDK background service (vendor SDK, not on any registry).
 * It has no work to do here and stops itself once started.
 */
public class SafeService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
