/*
 * Runnable that saves one play-history item through the service's historyDb on whichever thread
 * runs it. The service's onCreate must already have set historyDb by the time run executes.
 */
package com.letv.browser.pad.download.database;

import com.letv.browser.pad.playhistory.data.PlayHistoryItem;

class  SaveHistoryTask implements Runnable {
	final SavePlayHistoryService service;
	  SaveHistoryTask (SavePlayHistoryService service, PlayHistoryItem item) {
		this.service = service;
		  this.item = item;
	}
		
	@Override
	public void run() {
		service.historyDb.saveHistory(item);
	}
	  private final PlayHistoryItem item;
}
