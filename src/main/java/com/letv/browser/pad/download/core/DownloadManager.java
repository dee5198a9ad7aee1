package com.letv.browser.pad.download.core;

import android.webkit.URLUtil;

import com.letv.browser.pad.download.common.DownloadInfo;
import com.letv.browser.pad.download.common.FileSizeFormatter;
import com.letv.browser.pad.download.database.DownloadDatabase;
import com.letv.browser.pad.download.database.DownloadStore;

import java.util.Vector;

/**
 * The app's unfinished downloads. The paused and failed ones of an earlier run come back paused;
 * a finished one is stored with status 3 and leaves the list. Called on the UI thread.
 */
public class DownloadManager {
	private static DownloadManager instance;
	private final Vector<DownloadTask> tasks = new Vector<DownloadTask>();
	private final DownloadStore store;

	private DownloadManager() {
		store = DownloadDatabase.getInstance().getStore();
		for (DownloadInfo info : store.queryUnfinished()) {
			tasks.add(new DownloadTask(this, info, 0));
		}
	}

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public Vector<DownloadTask> getTasks() {
		return tasks;
	}

	/**
	 * A download the web view hands on: named from its URL and headers, stored and started.
	 */
	public void add(DownloadInfo info) {
		info.fileName = URLUtil.guessFileName(info.url, info.contentDisposition, info.mimetype);
		info.startTime = System.currentTimeMillis();
		store.insert2(info);
		DownloadTask task = new DownloadTask(this, info, 1);
		tasks.add(task);
		task.start();
	}

	public void pause(DownloadTask task) {
		task.pause();
		store.updateStatus(task.getInfo(), 0);
	}

	public void resume(DownloadTask task) {
		task.start();
	}

	/**
	 * Stops the task and removes it, its record and its partial file.
	 */
	public void delete(DownloadTask task) {
		task.pause();
		tasks.remove(task);
		store.deleteByFileName(task.getInfo());
		FileSizeFormatter.deleteFile(task.getInfo().folder + task.getInfo().fileName);
	}

	void onFailed(DownloadTask task) {
		store.updateStatus(task.getInfo(), 2);
	}

	void onFinished(DownloadTask task) {
		store.updateStatus(task.getInfo(), 3);
		tasks.remove(task);
	}
}
