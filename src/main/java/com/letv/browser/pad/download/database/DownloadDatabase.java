/*
 * Lazily creates one DownloadStore on the application object and hands out that same store to
 * every caller. getInstance is synchronized, so concurrent first calls still build only one.
 */
package com.letv.browser.pad.download.database;

import com.letv.browser.pad.Browser;

/**
 * The one DownloadStore of the app, on the application context.
 */
public class DownloadDatabase {
	private static DownloadDatabase instance;
	private final DownloadStore store;

	private DownloadDatabase() {
		store = new DownloadStore(Browser.getBrowserApp());
	}

	public static synchronized DownloadDatabase getInstance() {
		if (instance == null) {
			instance = new DownloadDatabase();
		}
		return instance;
	}

	public DownloadStore getStore() {
		return store;
	}
}
