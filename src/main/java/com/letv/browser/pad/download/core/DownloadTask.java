/*
 * Downloads one file on its own thread and reports back through a Handler on the main looper.
 * start makes a new worker thread, and pause clears the worker reference under fileLock. The
 * worker checks that reference under the same lock before it opens the file and before each write,
 * so a paused or replaced thread stops writing. Every message carries the thread that sent it, and
 * handleMessage drops any whose thread is no longer the worker, then updates status, tells the
 * manager and calls the listener.
 */
package com.letv.browser.pad.download.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.letv.browser.pad.download.common.DownloadInfo;
import com.letv.browser.pad.download.common.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download. Its worker thread GETs info.url into folder + fileName, asking with a Range header
 * for the rest when part of the file is already there, and reports to the manager and the listener
 * on the UI thread. status: 0 paused, 1 downloading, 2 failed, 3 finished.
 */
public class DownloadTask implements Runnable, Handler.Callback {
	/**
	 * FAILED is for an unexpected HTTP status and ERROR for an IOException.
	 */
	private static final int MSG_PROGRESS = 0, MSG_FINISHED = 1, MSG_FAILED = 2, MSG_ERROR = 3;

	private final DownloadManager manager;
	private final DownloadInfo info;
	private int status;
	private DownloadListener listener;
	/**
	 * Bound to the main looper, so handleMessage always runs on the UI thread, whichever thread
	 * sends the message.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper(), this);
	// the thread now downloading; a pause clears it and the old thread writes nothing more
	private volatile Thread worker;
	/**
	 * Guards the worker check together with opening or writing the file, which is what lets pause
	 * promise that writing has stopped.
	 */
	private final Object fileLock = new Object();

	DownloadTask(DownloadManager manager, DownloadInfo info, int status) {
		this.manager = manager;
		this.info = info;
		this.status = status;
	}

	public DownloadInfo getInfo() {
		return info;
	}

	public int getStatus() {
		return status;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	void start() {
		status = 1;
		// Replacing worker also stops any thread started earlier, which finds worker no longer
		// equal to itself at its next check.
		worker = new Thread(this, "download " + info.fileName);
		worker.start();
		if (listener != null) {
			listener.onStart();
		}
	}

	/**
	 * When this returns, the worker thread creates and writes the file no more.
	 */
	void pause() {
		synchronized (fileLock) {
			// Status changes under the same lock the worker holds while it writes.
			status = 0;
			worker = null;
		}
	}

	@Override
	public void run() {
		// Compared with worker and sent with every message, so messages from an old thread can be
		// told apart.
		Thread self = Thread.currentThread();
		File file = new File(info.folder, info.fileName);
		HttpURLConnection connection = null;
		try {
			file.getParentFile().mkdirs();
			// The bytes already on disk decide where to resume; a missing file gives 0.
			long done = file.length();
			connection = (HttpURLConnection) new URL(info.url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			if (info.userAgent != null) {
				connection.setRequestProperty("User-Agent", info.userAgent);
			}
			if (done > 0) {
				// Asks only for the rest: with 1000 bytes on disk the header is bytes=1000-.
				connection.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = connection.getResponseCode();
			// Only 200 and 206 go on; any other code ends the download as failed without touching
			// the file.
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				handler.obtainMessage(MSG_FAILED, self).sendToTarget();
				return;
			}
			if (code == HttpURLConnection.HTTP_OK) {
				// A 200 means the whole file is coming, so the file is rewritten from the start
				// instead of appended to.
				done = 0;
			}
			if (info.contentLength <= 0) {
				// An unknown size is derived from the reply: 1000 bytes already kept plus a 206
				// body of 4000 gives 5000.
				info.contentLength = done + connection.getContentLength();
			}
			info.downloadedSize = done;
			InputStream in = connection.getInputStream();
			OutputStream out;
			synchronized (fileLock) {
				// If a pause came while the connection was being made, the thread leaves before
				// creating the file.
				if (worker != self) {
					in.close();
					return;
				}
				// Appends when resuming and truncates otherwise.
				out = new FileOutputStream(file, done > 0);
			}
			byte[] buffer = new byte[8192];
			long begin = SystemClock.elapsedRealtime(), reported = -1;
			int read;
			try {
				while ((read = in.read(buffer)) != -1) {
					synchronized (fileLock) {
						// Checked before each write, so once pause returns no further byte is
						// written.
						if (worker != self) {
							break;
						}
						out.write(buffer, 0, read);
						info.downloadedSize += read;
					}
					long now = SystemClock.elapsedRealtime();
					// Reports on the first chunk and after that at most once a second.
					if (reported < 0 || now - reported >= 1000) {
						// Speed counts only this run's bytes over this run's time: 2,000,000 bytes
						// in 1600 ms gives 1,250,000 bytes per second; Math.max avoids dividing by
						// zero in the first millisecond.
						int speed = (int) ((info.downloadedSize - done) * 1000 / Math.max(1, now - begin));
						handler.obtainMessage(MSG_PROGRESS, speed, 0, self).sendToTarget();
						reported = now;
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// A thread that broke out of the loop because of a pause reports nothing.
			if (worker == self) {
				handler.obtainMessage(MSG_FINISHED, self).sendToTarget();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Any IOException, a timeout included, is reported as an error.
			handler.obtainMessage(MSG_ERROR, self).sendToTarget();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Runs on the UI thread. Reports of a thread that was paused or deleted since are dropped.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// After a pause worker is null, and after a restart it is a new thread, so in either case
		// the old thread's messages are ignored.
		if (msg.obj != worker) {
			return true;
		}
		switch (msg.what) {
		case MSG_PROGRESS:
			if (listener != null) {
				// 2500 of 10000 bytes gives 25; an unknown size shows 0.
				int percent = info.contentLength > 0 ? (int) (info.downloadedSize * 100 / info.contentLength) : 0;
				listener.onProgress((int) info.downloadedSize, percent, msg.arg1, null);
			}
			break;
		case MSG_FINISHED:
			status = 3;
			// Clearing worker drops any progress message from this thread that is still queued.
			worker = null;
			// The manager records status 3 and drops the task from its list before the listener
			// hears of it.
			manager.onFinished(this);
			if (listener != null) {
				listener.onFinished();
				listener.onDeleteRequest();
			}
			break;
		case MSG_FAILED:
		case MSG_ERROR:
			// Failure and error are both stored as status 2; only the listener call tells them
			// apart.
			status = 2;
			worker = null;
			manager.onFailed(this);
			if (listener != null) {
				if (msg.what == MSG_FAILED) {
					listener.onFailed();
				} else {
					listener.onError();
				}
			}
			break;
		}
		return true;
	}
}
