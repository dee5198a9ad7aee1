/*
 * Local binder handed out by SavePlayHistoryService, so bound clients in the same process can call
 * getService and reach the service directly.
 */
package com.letv.browser.pad.download.database;

import android.os.Binder;

public class SavePlayHistoryBinder extends Binder {
	final SavePlayHistoryService service;

	public SavePlayHistoryBinder(SavePlayHistoryService service) {
		super();
		this.service = service;
	}
	public SavePlayHistoryService getService() {
		return service;
	}
}
