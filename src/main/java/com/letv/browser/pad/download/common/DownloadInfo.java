/*
 * Holds one download's request data, its target location and its progress as plain public fields
 * shared by the manager, the task and the store.
 */
package com.letv.browser.pad.download.common;

import android.os.Environment;

import java.io.File;

/**
 * One download as the web view hands it on and as the store keeps it. folder ends with a separator,
 * so folder + fileName is the file's path.
 */
public class DownloadInfo {
	public String url;
	public String userAgent;
	public String contentDisposition;
	public String mimetype;
	public String folder = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + "download" + File.separator;
	public String fileName;
	public String filePath;
	public long contentLength;
	public long downloadedSize;
	public long startTime;
}
