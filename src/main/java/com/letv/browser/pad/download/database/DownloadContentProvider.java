/*
 * Serves the download_status_db table through a content provider that recognises two URI forms:
 * the whole table (match code 1) and a single row addressed by a numeric id (match code 2).
 * onCreate opens the database through DownloadDbHelper, and each operation asks the helper for it
 * again. Insert accepts only the table URI, while query, update and delete also accept the row
 * form and add an _id condition taken from the id segment. Inserts, updates and deletes notify the
 * content resolver so observers, such as cursors returned by query, can refresh.
 */
package com.letv.browser.pad.download.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class DownloadContentProvider extends ContentProvider {
	/**
	 * Maps download_status_db to 1 and download_status_db followed by a digits-only segment, e.g.
	 * download_status_db/7, to 2; every other path gives NO_MATCH.
	 */
	private static final UriMatcher URI_MATCHER;
	private static HashMap<String, String> PROJECTION_MAP;
	private DownloadDbHelper dbHelper;

	static {
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI("com.letv.browser.pad.download.provider", "download_status_db", 1);
		URI_MATCHER.addURI("com.letv.browser.pad.download.provider", "download_status_db/#",
				2);
		PROJECTION_MAP = new HashMap<String, String>();
		PROJECTION_MAP.put("_id", "_id");
		PROJECTION_MAP.put("url", "url");
		PROJECTION_MAP.put("userAgent", "userAgent");
		PROJECTION_MAP.put("contentDisposition", "contentDisposition");
		PROJECTION_MAP.put("mimetype", "mimetype");
		PROJECTION_MAP.put("contentLength", "contentLength");
		PROJECTION_MAP.put("current_percent", "current_percent");
		PROJECTION_MAP.put("start_time", "start_time");
		PROJECTION_MAP.put("folder", "folder");
		PROJECTION_MAP.put("file_name", "file_name");
	}
	@Override
	public boolean onCreate() {
		// Opening the writable database here creates the file and table up front. If the stored
		// version differs from 2, it runs the helper's upgrade or downgrade instead.
		dbHelper = new DownloadDbHelper(this, getContext(), "download_status.db",
				null, 2);
		dbHelper.getWritableDatabase();
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri myReturnUri = null;

		if (values != null) {
			ContentValues value = new ContentValues(values);
			SQLiteDatabase db = this.dbHelper
					.getWritableDatabase();
			switch (URI_MATCHER.match(uri)){
			case 1:
				long rowId = db.insert("download_status_db",
						"_id", value);
				myReturnUri = DownloadContract.CONTENT_URI;
				// SQLiteDatabase.insert returns -1 on failure, so only a positive id produces the
				// row URI, e.g. .../download_status_db/5, and a change notification; any other
				// result throws an SQLException.
				if (rowId > 0L) {
					myReturnUri = ContentUris.withAppendedId(myReturnUri, rowId);
					myReturnUri.buildUpon().build();
					getContext().getContentResolver().notifyChange(myReturnUri,
							null);
					break;
				}
				throw new SQLException("Failed to insert row into " + uri);
			default: throw new IllegalArgumentException("Unknown URI "
					+ uri);
			}
			
		}
		
		// With null values the switch is skipped, so null is returned without checking the URI or
		// writing anything.
		return myReturnUri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		switch (URI_MATCHER.match(uri)) {
		case 1:
			builder.setTables("download_status_db");
			builder.setProjectionMap(PROJECTION_MAP);
			break;
		case 2:
			builder.setTables("download_status_db");
			builder.setProjectionMap(PROJECTION_MAP);
			// The # pattern ensures segment 1 holds only digits, e.g. _id=7, and the builder ANDs
			// this condition with the caller's selection.
			builder.appendWhere("_id=" + uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}

		Cursor result = builder.query(this.dbHelper
				.getReadableDatabase(), projection, selection, selectionArgs,
				null, null, sortOrder);
		result.setNotificationUri(getContext().getContentResolver(), uri);
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = this.dbHelper
				.getWritableDatabase();
		int affected = 0;
		switch (URI_MATCHER.match(uri)){
		case 1:
			affected = db.update("download_status_db",
					values, selection, selectionArgs);
			break;
		// Wraps a non-empty caller selection in parentheses after the id test, e.g. _id=7 AND
		// (status = 2), so an OR inside it cannot reach other rows.
		case 2:
			affected = db.update("download_status_db",
					values, "_id" + "="
							+ uri.getPathSegments().get(1)
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		}
		
		// A URI matching neither pattern leaves affected at 0, but the notification below is still
		// sent.
		getContext().getContentResolver().notifyChange(uri, null);
		return affected;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int affected = 0;
		SQLiteDatabase db = this.dbHelper
				.getWritableDatabase();
		switch (URI_MATCHER.match(uri)){
		case 1:
			affected = db.delete("download_status_db",
					selection, selectionArgs);
			break;
		case 2:
			String id = uri.getPathSegments().get(1);
			affected = db.delete(
					"download_status_db",
					 "_id" + "=" + id
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return affected;
	}
}
