/*
 * Bound service that saves play-history items away from the caller's thread. onCreate builds the
 * PlayHistoryManager, and each saveHistory call starts a new thread that runs a SaveHistoryTask
 * against it.
 */
package com.letv.browser.pad.download.database;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.letv.browser.pad.playhistory.data.PlayHistoryItem;
import com.letv.browser.pad.playhistory.data.PlayHistoryManager;

public class SavePlayHistoryService extends Service {
	private IBinder binder = new SavePlayHistoryBinder(this);
	PlayHistoryManager historyDb;

	@Override
	public void onCreate() {
		super.onCreate();
		historyDb = new PlayHistoryManager(this);
	}

	public void saveHistory(PlayHistoryItem item) {
		// Only failures while creating or starting the thread are caught and printed here; errors
		// inside the task happen on the new thread.
		try {
			new Thread(new SaveHistoryTask(this, item)).start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
