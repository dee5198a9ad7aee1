/*
 * A singleton that owns the list of unfinished DownloadTasks and their records in DownloadStore.
 * It loads the store's unfinished records once on first use, adds the downloads the web view hands
 * on, and forwards pause, resume and delete to the task while keeping the store up to date. Tasks
 * call back onFailed and onFinished to record how they ended.
 */
package com.letv.browser.pad.download.core;

import android.webkit.URLUtil;

import com.letv.browser.pad.download.common.DownloadInfo;
import com.letv.browser.pad.download.common.FileSizeFormatter;
import com.letv.browser.pad.download.database.DownloadDatabase;
import com.letv.browser.pad.download.database.DownloadStore;

import java.io.File;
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
			// Restored tasks get status 0 and no thread; they download again only when resumed.
			tasks.add(new DownloadTask(this, info, 0));
		}
	}

	/**
	 * Synchronized so that two threads cannot build two managers; the first call reads the store.
	 */
	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public Vector<DownloadTask> getTasks() {
		// Returns the live vector; DownloadAdapter copies it rather than keeping it.
		return tasks;
	}

	/**
	 * A download the web view hands on: named from its URL and headers, stored and started.
	 */
	public void add(DownloadInfo info) {
		// URLUtil.guessFileName derives a name from Content-Disposition, the URL and the MIME
		// type; freeName then makes it unique.
		info.fileName = freeName(info.folder,
				URLUtil.guessFileName(info.url, info.contentDisposition, info.mimetype));
		info.startTime = System.currentTimeMillis();
		// The record is stored before the task starts, so it already exists when the task reports
		// failure or completion.
		store.insert(info);
		DownloadTask task = new DownloadTask(this, info, 1);
		tasks.add(task);
		task.start();
	}

	/**
	 * The store keys a download by its file name, so a name already on storage or in the list gets
	 * a number before its extension: notes.txt, notes-1.txt, notes-2.txt...
	 */
	private String freeName(String folder, String name) {
		int dot = name.lastIndexOf('.');
		// A leading dot does not count as an extension, so .profile becomes .profile-1.
		String base = dot > 0 ? name.substring(0, dot) : name;
		String extension = dot > 0 ? name.substring(dot) : "";
		String free = name;
		// The number grows until neither a file on storage nor a listed task uses the name: with
		// notes.txt and notes-1.txt taken, this yields notes-2.txt.
		for (int i = 1; new File(folder, free).exists() || inList(free); i++) {
			free = base + "-" + i + extension;
		}
		return free;
	}

	private boolean inList(String fileName) {
		for (DownloadTask task : tasks) {
			if (fileName.equals(task.getInfo().fileName)) {
				return true;
			}
		}
		return false;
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
		// Pausing first means the worker writes nothing more before the file is deleted.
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
		// The record stays, with status 3, while the task leaves the list.
		tasks.remove(task);
	}
}
