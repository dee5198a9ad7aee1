/*
 * Started service whose onCreate publishes the running instance in a static field, read back by
 * getInstance, and takes the shared download manager; it refuses binding.
 */
package com.letv.browser.pad.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.letv.browser.pad.download.core.DownloadManager;

public class DownloadService extends Service {

	private static DownloadService sInstance;
	private DownloadManager downloadManager;

	@Override
	public void onCreate() {
		sInstance = this;
		downloadManager = DownloadManager.getInstance();
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, never bind to it.
		return null;
	}

	public static DownloadService getInstance(){
		return sInstance;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
