/*
 * Callbacks a DownloadTask makes to its row as the download changes.
 */
package com.letv.browser.pad.download.common;

/**
 * Told by a DownloadTask, on the UI thread, what happens to its download.
 */
public interface DownloadListener {
	void onStart();

	/**
	 * DownloadTask calls this right after onFinished when a download completes.
	 */
	void onDeleteRequest();

	void onPauseRequest();

	void onResumeRequest();

	void onFailed();

	void onFinished();

	/**
	 * totalSize is the part downloaded so far, percent 0 to 100, speed in bytes per second.
	 */
	void onProgress(int totalSize, int percent, int speed, String md5);

	/**
	 * Called for an exception during the transfer, while onFailed is called for an unexpected HTTP
	 * status.
	 */
	void onError();
}
