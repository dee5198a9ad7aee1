/*
 * Holds the content URI of the download table served by DownloadContentProvider, built from its
 * authority and table path.
 */
package com.letv.browser.pad.download.database;

import android.net.Uri;
import android.provider.BaseColumns;

public final class DownloadContract implements BaseColumns {
	public static final Uri CONTENT_URI = Uri.parse("content://" + "com.letv.browser.pad.download.provider" + "/download_status_db");
}
