/*
 * Exposes the play history SQLite table through a ContentProvider. A static UriMatcher sends the
 * table URI to the all-rows case and table/# to the single-row-by-_id case, and a projection map
 * limits which columns a query may name. onCreate builds the PlayHistoryDbHelper and opens the
 * database, and query, insert, delete and update all get their database from that helper. Each
 * write tells the ContentResolver about the change, and each query registers its cursor on the
 * requested URI, so observers of the table hear about later edits.
 */
package com.letv.browser.pad.playhistory.data;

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

/**
 * provide SQLite operation for play history db access ,support insert ,query
 * ,delete ,update operation
 * 
 */
public class PlayHistoryContentProvider extends ContentProvider {

	/**
	 * URI identifier (all entries)
	 */
	private static final int ALL_RECORDS = 1;
	/**
	 * URI identifier (single entry)
	 */
	private static final int SINGLE_RECORD = 2;
	/**
	 * db operation class
	 */
	private PlayHistoryDbHelper dbHelper;
	/**
	 * db mapping
	 */
	private static HashMap<String, String> projectionMap;
	/**
	 * UriMatcher instant
	 */
	private static final UriMatcher uriMatcher;

	static {
		// With NO_MATCH as the default, an unknown URI matches -1: query and insert throw on it,
		// while delete and update fall to their default branch with a count of 0.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(PlayHistoryColumns.AUTHORITY,
				PlayHistoryColumns.PLAY_HISTORY_TABLE, ALL_RECORDS);
		uriMatcher.addURI(PlayHistoryColumns.AUTHORITY,
				PlayHistoryColumns.PLAY_HISTORY_TABLE + "/#", SINGLE_RECORD);

		// Every key maps to itself. Once the map is set on a SQLiteQueryBuilder, a requested
		// column that is not a key makes the query throw IllegalArgumentException. A null
		// projection selects every mapped column.
		projectionMap = new HashMap<String, String>();
		// SQLite database default column
		projectionMap.put(PlayHistoryColumns.ID, PlayHistoryColumns.ID);
		// define db column(strings house on PlayHistoryColumns)
		projectionMap.put(PlayHistoryColumns.VIDEO_URL,
				PlayHistoryColumns.VIDEO_URL);
		projectionMap.put(PlayHistoryColumns.VIDEO_TITLE,
				PlayHistoryColumns.VIDEO_TITLE);
		projectionMap.put(PlayHistoryColumns.CURRENT_FORMAT,
				PlayHistoryColumns.CURRENT_FORMAT);
		projectionMap.put(PlayHistoryColumns.CURRENT_PLAY_TIME,
				PlayHistoryColumns.CURRENT_PLAY_TIME);
		projectionMap.put(PlayHistoryColumns.CURRENT_PART,
				PlayHistoryColumns.CURRENT_PART);
		projectionMap.put(PlayHistoryColumns.CURRENT_PART_TIME,
				PlayHistoryColumns.CURRENT_PART_TIME);
		projectionMap.put(PlayHistoryColumns.TOTAL_TIME,
				PlayHistoryColumns.TOTAL_TIME);
		projectionMap.put(PlayHistoryColumns.SAVE_TIME,
				PlayHistoryColumns.SAVE_TIME);
		projectionMap.put(PlayHistoryColumns.PREV_TOTAL_TIME,
				PlayHistoryColumns.PREV_TOTAL_TIME);
		projectionMap.put(PlayHistoryColumns.VIDEO_CAPTURE,
				PlayHistoryColumns.VIDEO_CAPTURE);
	}

	@Override
	public boolean onCreate() {
		// The helper gets this provider along with the name and version from PlayHistoryColumns. A
		// version that differs from the one on disk triggers the helper's drop-and-recreate.
		dbHelper = new PlayHistoryDbHelper(this, getContext(),
				PlayHistoryColumns.DATABASE_NAME, null,
				PlayHistoryColumns.DATABASE_VERSION);

		// Opening the database here makes table creation or migration run while the provider
		// starts, not on the first client call.
		dbHelper.getWritableDatabase();
		return true;
	}

	// provider query method
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (uriMatcher.match(uri)) {
		case ALL_RECORDS:
			qb.setTables(PlayHistoryColumns.PLAY_HISTORY_TABLE);
			qb.setProjectionMap(projectionMap);
			break;
		case SINGLE_RECORD:
			qb.setTables(PlayHistoryColumns.PLAY_HISTORY_TABLE);
			qb.setProjectionMap(projectionMap);
			// The query builder ANDs this _id clause with the caller's selection. The "#" pattern
			// guarantees the segment is numeric.
			qb.appendWhere(PlayHistoryColumns.ID + "="
					+ uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, sortOrder);

		// The cursor is registered on the requested URI, so the notifyChange calls in the write
		// methods can reach it.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI gets a null MIME type.
		return null;
	}

	// provider insert method
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {

		if (initialValues == null) {
			return null;
		}
		// The insert works on a copy, so the caller's ContentValues are left as they were.
		ContentValues values = new ContentValues(initialValues);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		long rowID;
		Uri insertUri = null;
		switch (uriMatcher.match(uri)) {
		case ALL_RECORDS:
			// Passing _id as the null-column hack means an empty ContentValues inserts NULL into
			// _id, which AUTOINCREMENT replaces with the next id.
			rowID = db.insert(PlayHistoryColumns.PLAY_HISTORY_TABLE,
					PlayHistoryColumns.ID, values);
			// SQLiteDatabase.insert returns -1 on failure, and AUTOINCREMENT ids start at 1, so
			// only a positive id counts as success.
			if (rowID > 0) {
				insertUri = ContentUris.withAppendedId(
						PlayHistoryColumns.CONTENT_URI, rowID);
				insertUri.buildUpon().build();
				getContext().getContentResolver().notifyChange(insertUri, null);
			} else {
				throw new SQLException("Failed to insert row into " + uri);
			}

			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return insertUri;
	}

	// provider delete method
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int count = 0;

		// A URI that matches neither case deletes nothing and returns 0, but the notification
		// below still fires.
		switch (uriMatcher.match(uri)) {
		case ALL_RECORDS:
			count = db.delete(PlayHistoryColumns.PLAY_HISTORY_TABLE, where,
					whereArgs);
			break;

		case SINGLE_RECORD:
			String segment = uri.getPathSegments().get(1);
			// For the URI .../5 with where "url=?", this builds "_id=5 AND (url=?)". The whereArgs
			// bind only to placeholders in the caller's part.
			count = db.delete(PlayHistoryColumns.PLAY_HISTORY_TABLE,
					PlayHistoryColumns.ID
							+ "="
							+ segment
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		default:
			break;
		}
		// Observers are notified even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	// provider update method
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int count = 0;
		switch (uriMatcher.match(uri)) {
		case ALL_RECORDS:
			count = db.update(PlayHistoryColumns.PLAY_HISTORY_TABLE, values,
					selection, selectionArgs);
			break;
		case SINGLE_RECORD:
			String segment = uri.getPathSegments().get(1);
			// The clause is built as in delete: "_id=<segment>", plus " AND (selection)" when a
			// selection is given.
			count = db.update(PlayHistoryColumns.PLAY_HISTORY_TABLE, values,
					PlayHistoryColumns.ID
							+ "="
							+ segment
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);

			break;
		default:
			break;
		}
		// The change is reported on the URI as passed, whatever the number of rows updated.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
