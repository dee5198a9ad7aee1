/*
 * Wraps the download content provider with record-level operations on DownloadInfo objects, each
 * going through the ContentResolver with DownloadContract.CONTENT_URI. Status updates and deletion
 * find rows by file name. The integer status column separates finished rows (3) from paused or
 * failed ones (0 or 2). insert writes a row once, updateStatus changes it, the two query methods
 * read rows back newest first by start_time, and deleteByFileName removes them.
 */
package com.letv.browser.pad.download.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.letv.browser.pad.download.common.DownloadInfo;

import java.util.Vector;

public class DownloadStore {
	private Context context;

	public DownloadStore(Context context) {
		this.context = context;
	}

	public void insert(DownloadInfo info) {
		ContentValues cv = new ContentValues();
		cv.put("url", info.url);
		cv.put("folder", info.folder);
		cv.put("file_name", info.fileName);
		cv.put("userAgent", info.userAgent);
		cv.put("contentDisposition",
				info.contentDisposition);
		cv.put("mimetype", info.mimetype);
		cv.put("contentLength", info.contentLength);
		// New rows start with status 2, so queryUnfinished returns them until updateStatus writes
		// another code.
		cv.put("status",
				2);
		cv.put("start_time", info.startTime);
		context.getContentResolver().insert(DownloadContract.CONTENT_URI, cv);
	}

	public void updateStatus(DownloadInfo info, int status) {
		// The query only checks that a row with this file name exists; the update then applies to
		// every row sharing the name. downloadedSize is stored in the current_percent column, and
		// both query methods read it back into downloadedSize.
		String selection = "file_name" + " = ?";
		// String.valueOf turns a null fileName into the text "null", so the lookup then matches
		// only a row literally named that.
		String[] selectionArgs = new String[] { String.valueOf(info.fileName) };
		Cursor cursor = context.getContentResolver().query(
				DownloadContract.CONTENT_URI, null, selection, selectionArgs, null);
		if (cursor != null && cursor.getCount() != 0) {
			ContentValues cv = new ContentValues();
			cv.put("status", status);
			cv.put("current_percent", info.downloadedSize);
			cv.put("contentLength", info.contentLength);

			context.getContentResolver().update(DownloadContract.CONTENT_URI, cv,
					selection, selectionArgs);
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	public Vector<DownloadInfo> queryCompleted() {
		Vector<DownloadInfo> return_vector = new Vector<DownloadInfo>();
		// status 3 marks a finished download
		String selection = "status = 3";
		Cursor cursor = context.getContentResolver().query(
				DownloadContract.CONTENT_URI, null, selection, null, "start_time DESC");
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				DownloadInfo info = new DownloadInfo();
				info.url = cursor.getString(cursor
						.getColumnIndex("url"));
				info.userAgent = cursor.getString(cursor
						.getColumnIndex("userAgent"));
				info.contentDisposition = cursor.getString(cursor
						.getColumnIndex("contentDisposition"));
				info.mimetype = cursor.getString(cursor
						.getColumnIndex("mimetype"));
				info.contentLength = cursor.getInt(cursor
						.getColumnIndex("contentLength"));
				info.downloadedSize = cursor.getInt(cursor
						.getColumnIndex("current_percent"));
				info.startTime = cursor.getLong(cursor
						.getColumnIndex("start_time"));
				info.folder = cursor.getString(cursor
						.getColumnIndex("folder"));
				info.fileName = cursor.getString(cursor
						.getColumnIndex("file_name"));
				// Plain concatenation with no separator added, e.g. folder /sdcard/Download/ and
				// name a.apk give /sdcard/Download/a.apk.
				info.filePath = info.folder + info.fileName;
				return_vector.add(info);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return return_vector;
	}

	public Vector<DownloadInfo> queryUnfinished() {
		Vector<DownloadInfo> return_vector = new Vector<DownloadInfo>();
		// paused (0) or failed (2) downloads
		String selection = "status = 0 or status = 2";
		Cursor cursor = context.getContentResolver().query(
				DownloadContract.CONTENT_URI, null, selection, null, "start_time DESC");
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				DownloadInfo info = new DownloadInfo();
				info.url = cursor.getString(cursor
						.getColumnIndex("url"));
				info.userAgent = cursor.getString(cursor
						.getColumnIndex("userAgent"));
				info.contentDisposition = cursor.getString(cursor
						.getColumnIndex("contentDisposition"));
				info.mimetype = cursor.getString(cursor
						.getColumnIndex("mimetype"));
				info.contentLength = cursor.getInt(cursor
						.getColumnIndex("contentLength"));
				info.downloadedSize = cursor.getInt(cursor
						.getColumnIndex("current_percent"));
				info.startTime = cursor.getLong(cursor
						.getColumnIndex("start_time"));
				// Unlike queryCompleted, this method does not read folder and does not set
				// filePath on these objects.
				info.fileName = cursor.getString(cursor
						.getColumnIndex("file_name"));
				return_vector.add(info);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return return_vector;
	}

	public void deleteByFileName(DownloadInfo info) {
		// Without a name the method returns before calling the provider, so no rows are deleted.
		if (info.fileName == null || "".equals(info.fileName)) {
			return;
		}
		String selection = "file_name" + " = ?";
		context.getContentResolver().delete(DownloadContract.CONTENT_URI,
				selection, new String[] { info.fileName });
	}
}
