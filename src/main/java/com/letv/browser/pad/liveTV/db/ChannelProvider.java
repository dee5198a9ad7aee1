/*
 * Exposes the channel database to other components as a content provider. UriMatcher codes pick
 * one of four tables, each reachable as a whole table or as a single row by numeric id. A
 * single-row URI becomes an extra id condition appended to the caller's selection. Channel queries
 * go through SQLiteQueryBuilder; history and collection queries join their rows to the channel
 * table by ename in hand-built SQL, and stream queries read their own table directly. Every
 * operation uses the one ChannelDatabaseHelper fetched in onCreate, so onCreate must run before
 * any other call.
 */
package com.letv.browser.pad.liveTV.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class ChannelProvider extends ContentProvider {

	/**
	 * Set in onCreate. Every query, insert, delete and update opens its database through this
	 * helper, so it stays null until the provider is created.
	 */
	private ChannelDatabaseHelper mOpenHelper = null;

	/**
	 * Shared by all instances and filled once in the static block. URIs with other paths return
	 * NO_MATCH, which each switch below sends to its default branch.
	 */
	private static final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	/**
	 * Identity column maps, where each key maps to itself, keyed by the column constants.
	 * queryChannel hands sChannelMap to its query builder.
	 */
	private static HashMap<String, String> sChannelMap = null;
	private static HashMap<String, String> sChannelHistoryMap = null;
	private static HashMap<String, String> sChannelCollectionMap = null;

	/**
	 * Match codes: each even value addresses a whole table, and the next odd value addresses a
	 * single row of that same table by numeric id.
	 */
	private static final int CHANNEL_ALL = 0;
	private static final int CHANNEL_ID = 1;
	private static final int CHANNEL_HISTORY_ALL = 2;
	private static final int CHANNEL_HISTORY_ID = 3;
	private static final int CHANNEL_COLLECTION_ALL = 4;
	private static final int CHANNEL_COLLECTION_ID = 5;
	private static final int CHANNEL_STREAM_ALL = 6;
	private static final int CHANNEL_STREAM_ID = 7;

	
	static {
		// The "#" wildcard matches digits only. So .../channel/12 gives CHANNEL_ID, while
		// .../channel/abc matches nothing. The paths are the TABLE_NAME constants, matching the
		// URIs built in Channel.
		mUriMatcher.addURI(Channel.AUTHORITY, Channel$CHANNEL_TABLE.TABLE_NAME, CHANNEL_ALL);
		mUriMatcher.addURI(Channel.AUTHORITY, Channel$CHANNEL_TABLE.TABLE_NAME + "/#", CHANNEL_ID);

		mUriMatcher.addURI(Channel.AUTHORITY, Channel$CHANNEL_HISTORY_TABLE.TABLE_NAME, CHANNEL_HISTORY_ALL);
		mUriMatcher.addURI(Channel.AUTHORITY, Channel$CHANNEL_HISTORY_TABLE.TABLE_NAME + "/#", CHANNEL_HISTORY_ID);

		mUriMatcher.addURI(Channel.AUTHORITY, Channel$CHANNEL_COLLECTION_TABLE.TABLE_NAME, CHANNEL_COLLECTION_ALL);
		mUriMatcher.addURI(Channel.AUTHORITY, Channel$CHANNEL_COLLECTION_TABLE.TABLE_NAME + "/#", CHANNEL_COLLECTION_ID);

		mUriMatcher.addURI(Channel.AUTHORITY, Channel$CHANNEL_STREAM_TABLE.TABLE_NAME, CHANNEL_STREAM_ALL);
		mUriMatcher.addURI(Channel.AUTHORITY, Channel$CHANNEL_STREAM_TABLE.TABLE_NAME + "/#", CHANNEL_STREAM_ID);

		// Every channel column maps to itself, so requested column names pass through the builder
		// unchanged. A null projection selects every column listed here.
		sChannelMap = new HashMap<String, String>();
		sChannelMap.put(Channel$CHANNEL_TABLE.COLUMN_ID,
				Channel$CHANNEL_TABLE.COLUMN_ID);
		sChannelMap.put(Channel$CHANNEL_TABLE.COLUMN_NUMERIC_KEYS,
				Channel$CHANNEL_TABLE.COLUMN_NUMERIC_KEYS);
		sChannelMap.put(Channel$CHANNEL_TABLE.COLUMN_STREAM_URL,
				Channel$CHANNEL_TABLE.COLUMN_STREAM_URL);
		sChannelMap.put(Channel$CHANNEL_TABLE.COLUMN_STREAM,
				Channel$CHANNEL_TABLE.COLUMN_STREAM);
		sChannelMap.put(Channel$CHANNEL_TABLE.COLUMN_CHANNEL_ID,
				Channel$CHANNEL_TABLE.COLUMN_CHANNEL_ID);
		sChannelMap.put(Channel$CHANNEL_TABLE.COLUMN_CHANNEL_NAME,
				Channel$CHANNEL_TABLE.COLUMN_CHANNEL_NAME);
		sChannelMap.put(Channel$CHANNEL_TABLE.COLUMN_CHANNEL_ENAME,
				Channel$CHANNEL_TABLE.COLUMN_CHANNEL_ENAME);
		sChannelMap.put(Channel$CHANNEL_TABLE.COLUMN_SOURCE_ID,
				Channel$CHANNEL_TABLE.COLUMN_SOURCE_ID);
		sChannelMap.put(Channel$CHANNEL_TABLE.COLUMN_WATERMARK_URL,
				Channel$CHANNEL_TABLE.COLUMN_WATERMARK_URL);
		sChannelMap.put(Channel$CHANNEL_TABLE.COLUMN_CH,
				Channel$CHANNEL_TABLE.COLUMN_CH);
		sChannelMap.put(Channel$CHANNEL_TABLE.COLUMN_IS_3D,
				Channel$CHANNEL_TABLE.COLUMN_IS_3D);
		sChannelMap.put(Channel$CHANNEL_TABLE.COLUMN_ROM_ONLINE,
				Channel$CHANNEL_TABLE.COLUMN_ROM_ONLINE);
		sChannelMap.put(Channel$CHANNEL_TABLE.COLUMN_CID,
				Channel$CHANNEL_TABLE.COLUMN_CID);
		sChannelMap.put(Channel$CHANNEL_TABLE.COLUMN_IS_4K,
				Channel$CHANNEL_TABLE.COLUMN_IS_4K);
		sChannelMap.put(Channel$CHANNEL_TABLE.COLUMN_EPG_URL,
				Channel$CHANNEL_TABLE.COLUMN_EPG_URL);
		sChannelMap.put(Channel$CHANNEL_TABLE.COLUMN_CHANNEL_TYPE,
				Channel$CHANNEL_TABLE.COLUMN_CHANNEL_TYPE);
		sChannelMap.put(Channel$CHANNEL_TABLE.COLUMN_CHANNEL_CATEGORY,
				Channel$CHANNEL_TABLE.COLUMN_CHANNEL_CATEGORY);

		// Same identity pattern for the history and collection columns. Their query paths build
		// raw SQL rather than use a builder, so these maps do not shape those results.
		sChannelHistoryMap = new HashMap<String, String>();
		sChannelHistoryMap.put(Channel$CHANNEL_HISTORY_TABLE.COLUMN_ID,
				Channel$CHANNEL_HISTORY_TABLE.COLUMN_ID);
		sChannelHistoryMap.put(Channel$CHANNEL_HISTORY_TABLE.COLUMN_CHANNEL_ID,
				Channel$CHANNEL_HISTORY_TABLE.COLUMN_CHANNEL_ID);
		sChannelHistoryMap.put(Channel$CHANNEL_HISTORY_TABLE.COLUMN_CHANNEL_ENAME,
				Channel$CHANNEL_HISTORY_TABLE.COLUMN_CHANNEL_ENAME);
		sChannelHistoryMap.put(Channel$CHANNEL_HISTORY_TABLE.COLUMN_SHOW_TIME,
				Channel$CHANNEL_HISTORY_TABLE.COLUMN_SHOW_TIME);

		sChannelCollectionMap = new HashMap<String, String>();
		sChannelCollectionMap.put(Channel$CHANNEL_COLLECTION_TABLE.COLUMN_ID,
				Channel$CHANNEL_COLLECTION_TABLE.COLUMN_ID);
		sChannelCollectionMap.put(Channel$CHANNEL_COLLECTION_TABLE.COLUMN_CHANNEL_ENAME,
				Channel$CHANNEL_COLLECTION_TABLE.COLUMN_CHANNEL_ENAME);
		sChannelCollectionMap.put(Channel$CHANNEL_COLLECTION_TABLE.COLUMN_CHANNEL_ID,
				Channel$CHANNEL_COLLECTION_TABLE.COLUMN_CHANNEL_ID);
	}

	/**
	 * Only fetches the shared helper. The database file is opened lazily, on the first
	 * getReadableDatabase or getWritableDatabase call, so creating the provider does no disk work.
	 */
	@Override
	public boolean onCreate() {
		mOpenHelper = ChannelDatabaseHelper.getInstance(getContext());
		return true;
	}

	/**
	 * Sends each match code to a per-table helper that handles both the whole-table and the
	 * single-row form. An unmatched URI falls through to default, and the caller gets null rather
	 * than an exception.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
						String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		switch(mUriMatcher.match(uri)) {
			case CHANNEL_ALL:
			case CHANNEL_ID:
				c = queryChannel(uri, projection, selection, selectionArgs, sortOrder);
				break;
			case CHANNEL_HISTORY_ALL:
			case CHANNEL_HISTORY_ID:
				c = queryHistory(uri, selection, selectionArgs, sortOrder);
				break;
			case CHANNEL_COLLECTION_ALL:
			case CHANNEL_COLLECTION_ID:
				c = queryCollection(uri, selection, selectionArgs, sortOrder);
				break;
			case CHANNEL_STREAM_ALL:
			case CHANNEL_STREAM_ID:
				c = queryStream(uri, selection, selectionArgs, sortOrder);
				break;
			default:
				break;
		}
		return c;
	}

	/**
	 * Builds the channel query with SQLiteQueryBuilder. Example: .../channel/5 with selection
	 * "channelName=?" and args {"x"} gives the where clause "(channelName=?) AND (id=?)" with args
	 * {"x", "5"}. The row id is always appended last, so its placeholder lines up with the last
	 * argument.
	 */
	private Cursor queryChannel(Uri uri, String[] projection, String selection,
								String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(Channel$CHANNEL_TABLE.TABLE_NAME);
		// The URI is matched again here because query passes only the URI, not the code it already
		// worked out.
		switch(mUriMatcher.match(uri)) {
			case CHANNEL_ALL:
				qb.setProjectionMap(sChannelMap);
				break;
			case CHANNEL_ID:
				qb.setProjectionMap(sChannelMap);
				selection = DatabaseUtils.concatenateWhere(selection, Channel$CHANNEL_TABLE.COLUMN_ID + "=?");
				selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
						new String[] { uri.getLastPathSegment() });
				break;
			default:
				break;
		}
		String orderBy = null;
		// A null or empty sortOrder falls back to numericKeys ascending.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = Channel$CHANNEL_TABLE.DEFAULT_SORT_ORDER;
		} else {
			orderBy = sortOrder;
		}
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
		// Registers the cursor for change notifications on the requested URI, so the cursor
		// refreshes when a notification for that URI is sent.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/**
	 * Returns history rows joined to their channel rows; each result row carries the channel
	 * columns plus showtime and hisoty_id. The inner join drops any history entry whose
	 * channelEname matches no channel_ename in the channel table.
	 */
	private Cursor queryHistory(Uri uri, String selection, String[] selectionArgs, String sortOrder) {
		if (mUriMatcher.match(uri) == CHANNEL_HISTORY_ID) {
			// For a single-row URI the id filter goes after any caller condition, and its argument
			// after the caller's arguments, so the placeholders and arguments stay in the same
			// order.
			selection = DatabaseUtils.concatenateWhere(selection, Channel$CHANNEL_HISTORY_TABLE.COLUMN_ID + "=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
		}
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(Channel$CHANNEL_HISTORY_TABLE.TABLE_NAME);
		String orderBy = null;
		if (TextUtils.isEmpty(sortOrder)) {
			// The ORDER BY keyword is added here because this text is spliced straight into raw
			// SQL; the default puts the most recent showtime first.
			orderBy = " order by " + Channel$CHANNEL_HISTORY_TABLE.DEFAULT_SORT_ORDER;
		} else {
			orderBy = " order by " + sortOrder;
		}
		// A WHERE clause is emitted only for a non-empty selection. Its conditions apply to the
		// joined rows, so they may name columns of either table.
		String where = "";
		if (!TextUtils.isEmpty(selection))
			where = " where " + selection;
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		// channelId exists in both tables, so it is qualified with the channel table name and
		// aliased back to its bare name, and readers can look it up with COLUMN_CHANNEL_ID.
		// Example for .../channel_history/3 with no selection: the statement ends with "where
		// hisoty_id=?  order by showtime DESC" and binds {"3"}.
		String SEARCH_HISTORY_LIST_SQL_STRING = "select " +
				Channel$CHANNEL_TABLE.COLUMN_ID + ", " +
				Channel$CHANNEL_TABLE.COLUMN_NUMERIC_KEYS + ", " +
				Channel$CHANNEL_TABLE.COLUMN_STREAM + ", " +
				Channel$CHANNEL_TABLE.COLUMN_STREAM_URL + ", " +
				Channel$CHANNEL_TABLE.TABLE_NAME + "." + Channel$CHANNEL_TABLE.COLUMN_CHANNEL_ID + " as " +
				Channel$CHANNEL_TABLE.COLUMN_CHANNEL_ID + "," +
				Channel$CHANNEL_TABLE.COLUMN_CHANNEL_NAME + ", " +
				Channel$CHANNEL_TABLE.TABLE_NAME + "." + Channel$CHANNEL_TABLE.COLUMN_CHANNEL_ENAME + " as " +
				Channel$CHANNEL_TABLE.COLUMN_CHANNEL_ENAME + "," +
				Channel$CHANNEL_TABLE.COLUMN_SOURCE_ID + ", " +
				Channel$CHANNEL_TABLE.COLUMN_WATERMARK_URL + ", " +
				Channel$CHANNEL_TABLE.COLUMN_CH + ", " +
				Channel$CHANNEL_TABLE.COLUMN_IS_3D + ", " +
				Channel$CHANNEL_TABLE.COLUMN_ROM_ONLINE + ", " +
				Channel$CHANNEL_TABLE.COLUMN_CID + ", " +
				Channel$CHANNEL_TABLE.COLUMN_IS_4K + ", " +
				Channel$CHANNEL_TABLE.COLUMN_EPG_URL + ", " +
				Channel$CHANNEL_TABLE.COLUMN_CHANNEL_TYPE + ", " +
				Channel$CHANNEL_TABLE.COLUMN_CHANNEL_CATEGORY + ", " +
				Channel$CHANNEL_HISTORY_TABLE.COLUMN_SHOW_TIME + ", " +
				Channel$CHANNEL_HISTORY_TABLE.COLUMN_ID + " " +
				" from " + Channel$CHANNEL_HISTORY_TABLE.TABLE_NAME + " inner join " + Channel$CHANNEL_TABLE.TABLE_NAME
				+ " ON " + Channel$CHANNEL_HISTORY_TABLE.TABLE_NAME + "." + Channel$CHANNEL_HISTORY_TABLE.COLUMN_CHANNEL_ENAME
				+ "=" + Channel$CHANNEL_TABLE.TABLE_NAME + "." + Channel$CHANNEL_TABLE.COLUMN_CHANNEL_ENAME + where + " " + orderBy;
		// rawQuery binds selectionArgs to the ? placeholders in order, which covers both the
		// caller's placeholders and the appended id placeholder.
		Cursor c = db.rawQuery(SEARCH_HISTORY_LIST_SQL_STRING, selectionArgs);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/**
	 * Builds the same channel columns as queryHistory, plus collection_id, joined on the two ename
	 * columns. With no sortOrder no ORDER BY is emitted, so rows come back in whatever order
	 * SQLite produces.
	 */
	private Cursor queryCollection(Uri uri, String selection, String[] selectionArgs, String sortOrder) {
		if (mUriMatcher.match(uri) == CHANNEL_COLLECTION_ID) {
			selection = DatabaseUtils.concatenateWhere(selection, Channel$CHANNEL_COLLECTION_TABLE.COLUMN_ID + "=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
		}
		String orderBy = null;
		String where = "";
		if (!TextUtils.isEmpty(selection))
			where = " where " + selection;
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = "";
		} else {
			orderBy = " order by " + sortOrder;
		}
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		String SEARCH_COLLECTION_LIST_SQL_STRING = "select " +
				Channel$CHANNEL_TABLE.COLUMN_ID + ", " +
				Channel$CHANNEL_TABLE.COLUMN_NUMERIC_KEYS + ", " +
				Channel$CHANNEL_TABLE.COLUMN_STREAM + ", " +
				Channel$CHANNEL_TABLE.COLUMN_STREAM_URL + ", " +
				Channel$CHANNEL_TABLE.TABLE_NAME + "." + Channel$CHANNEL_TABLE.COLUMN_CHANNEL_ID + " as " +
				Channel$CHANNEL_TABLE.COLUMN_CHANNEL_ID + ", " +
				Channel$CHANNEL_TABLE.COLUMN_CHANNEL_NAME + ", " +
				Channel$CHANNEL_TABLE.TABLE_NAME + "." + Channel$CHANNEL_TABLE.COLUMN_CHANNEL_ENAME + " as " +
				Channel$CHANNEL_TABLE.COLUMN_CHANNEL_ENAME + ", " +
				Channel$CHANNEL_TABLE.COLUMN_SOURCE_ID + ", " +
				Channel$CHANNEL_TABLE.COLUMN_WATERMARK_URL + ", " +
				Channel$CHANNEL_TABLE.COLUMN_CH + ", " +
				Channel$CHANNEL_TABLE.COLUMN_IS_3D + ", " +
				Channel$CHANNEL_TABLE.COLUMN_ROM_ONLINE + ", " +
				Channel$CHANNEL_TABLE.COLUMN_CID + ", " +
				Channel$CHANNEL_TABLE.COLUMN_IS_4K + ", " +
				Channel$CHANNEL_TABLE.COLUMN_EPG_URL + ", " +
				Channel$CHANNEL_TABLE.COLUMN_CHANNEL_TYPE + ", " +
				Channel$CHANNEL_TABLE.COLUMN_CHANNEL_CATEGORY + ", " +
				Channel$CHANNEL_COLLECTION_TABLE.COLUMN_ID + " " +
				" from " + Channel$CHANNEL_COLLECTION_TABLE.TABLE_NAME + " inner join " + Channel$CHANNEL_TABLE.TABLE_NAME
				+ " ON " + Channel$CHANNEL_COLLECTION_TABLE.TABLE_NAME + "." + Channel$CHANNEL_COLLECTION_TABLE.COLUMN_CHANNEL_ENAME
				+ "=" + Channel$CHANNEL_TABLE.TABLE_NAME + "." + Channel$CHANNEL_TABLE.COLUMN_CHANNEL_ENAME + where + " " + orderBy;
		Cursor c = db.rawQuery(SEARCH_COLLECTION_LIST_SQL_STRING, selectionArgs);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/**
	 * Reads the stream table alone, with no join, so no column needs a table prefix. As with
	 * collections, an empty sortOrder leaves the row order unspecified.
	 */
	private Cursor queryStream(Uri uri,String selection, String[] selectionArgs, String sortOrder) {
		if (mUriMatcher.match(uri) == CHANNEL_STREAM_ID) {
			selection = DatabaseUtils.concatenateWhere(selection, Channel$CHANNEL_STREAM_TABLE.COLUMN_ID + "=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
		}
		String orderBy = null;
		String where = "";
		if (!TextUtils.isEmpty(selection))
			where = " where " + selection;
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = "";
		} else {
			orderBy = " order by " + sortOrder;
		}
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		String STREAM_LIST_SQL_STRING = "select " +
				Channel$CHANNEL_STREAM_TABLE.COLUMN_ID + ", " +
				Channel$CHANNEL_STREAM_TABLE.COLUMN_CHANNEL_ENAME + ", " +
				Channel$CHANNEL_STREAM_TABLE.COLUMN_CHANNEL_ID + ", " +
				Channel$CHANNEL_STREAM_TABLE.COLUMN_RATE + ", " +
				Channel$CHANNEL_STREAM_TABLE.COLUMN_RATE_TYPE + ", " +
				Channel$CHANNEL_STREAM_TABLE.COLUMN_STREAM_NAME + ", " +
				Channel$CHANNEL_STREAM_TABLE.COLUMN_SHIELD + ", " +
				Channel$CHANNEL_STREAM_TABLE.COLUMN_PLATFORM_PHONE + ", " +
				Channel$CHANNEL_STREAM_TABLE.COLUMN_PLATFORM_TV + ", " +
				Channel$CHANNEL_STREAM_TABLE.COLUMN_PLATFORM_PC + " " +
				" from " + Channel$CHANNEL_STREAM_TABLE.TABLE_NAME + where + " " + orderBy;
		Cursor c = db.rawQuery(STREAM_LIST_SQL_STRING, selectionArgs);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/**
	 * Returns null for every URI, so the CONTENT_TYPE and CONTENT_ITEM_TYPE strings in Channel are
	 * never reported through this method.
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * The whole-table and single-row forms both insert into the matched table. The id segment of a
	 * single-row URI is ignored, and SQLite assigns the new key. On success the new row id is
	 * appended to that table's base URI, e.g. rowId 7 gives .../channel_collection/7.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri resultUri = null;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		long rowId = 0;
		switch (mUriMatcher.match(uri)) {
		case CHANNEL_ALL:
		case CHANNEL_ID:
			// Insert into the channel table
			rowId = db.insert(Channel$CHANNEL_TABLE.TABLE_NAME, null, values);

			// If successfully inserted, build the uri of the new row
			if (rowId > 0) {
				resultUri = ContentUris.withAppendedId(Channel.CONTENT_ID_URI_BASE_CHANNEL, rowId);
			} else {
				// SQLiteDatabase.insert returns -1 when the row cannot be written, so a
				// non-positive id reaches the caller as an SQLException rather than a null URI.
				throw new SQLException("Failed to insert row into " + uri);
			}
			break;
		case CHANNEL_HISTORY_ALL:
		case CHANNEL_HISTORY_ID:
			// Insert into the channel history table
			rowId = db.insert(Channel$CHANNEL_HISTORY_TABLE.TABLE_NAME, null, values);

			// If successfully inserted, build the uri of the new row
			if (rowId > 0) {
				resultUri = ContentUris.withAppendedId(Channel.CONTENT_ID_URI_BASE_CHANNEL_HISTORY, rowId);
			} else {
				throw new SQLException("Failed to insert row into " + uri);
			}
			break;
		case CHANNEL_COLLECTION_ALL:
		case CHANNEL_COLLECTION_ID:
			// Insert into the channel collection table
			rowId = db.insert(Channel$CHANNEL_COLLECTION_TABLE.TABLE_NAME, null, values);

			// If successfully inserted, build the uri of the new row
			if (rowId > 0) {
				resultUri = ContentUris.withAppendedId(Channel.CONTENT_ID_URI_BASE_CHANNEL_COLLECTION, rowId);
			} else {
				throw new SQLException("Failed to insert row into " + uri);
			}
			break;
		case CHANNEL_STREAM_ALL:
		case CHANNEL_STREAM_ID:
			// Insert into the channel stream table
			rowId = db.insert(Channel$CHANNEL_STREAM_TABLE.TABLE_NAME, null, values);

			// If successfully inserted, build the uri of the new row
			if (rowId > 0) {
				resultUri = ContentUris.withAppendedId(Channel.CONTENT_ID_URI_BASE_CHANNEL_STREAM, rowId);
			} else {
				throw new SQLException("Failed to insert row into " + uri);
			}
			break;
		// An unmatched URI inserts nothing and returns null.
		default:
			break;
		}
		return resultUri;
	}

	/**
	 * Returns the number of deleted rows. The whole-table forms pass the caller's selection
	 * through unchanged, so a null selection deletes every row in that table. The single-row forms
	 * add id=? bound to the last path segment, placed after the caller's arguments. An unmatched
	 * URI deletes nothing and returns 0.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int rows = 0;
		switch(mUriMatcher.match(uri)) {
			case CHANNEL_ALL:
				rows = db.delete(Channel$CHANNEL_TABLE.TABLE_NAME, selection, selectionArgs);
				break;
			case CHANNEL_ID:
				rows = db.delete(Channel$CHANNEL_TABLE.TABLE_NAME, DatabaseUtils.concatenateWhere(selection,
						Channel$CHANNEL_TABLE.COLUMN_ID + "=?"),
						DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() }));
				break;
			case CHANNEL_HISTORY_ALL:
				rows = db.delete(Channel$CHANNEL_HISTORY_TABLE.TABLE_NAME, selection, selectionArgs);
				break;
			case CHANNEL_HISTORY_ID:
				rows = db.delete(Channel$CHANNEL_HISTORY_TABLE.TABLE_NAME, DatabaseUtils.concatenateWhere(selection,
						Channel$CHANNEL_HISTORY_TABLE.COLUMN_ID + "=?"),
						DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() }));
				break;
			case CHANNEL_COLLECTION_ALL:
				rows = db.delete(Channel$CHANNEL_COLLECTION_TABLE.TABLE_NAME, selection, selectionArgs);
				break;
			case CHANNEL_COLLECTION_ID:
				rows = db.delete(Channel$CHANNEL_COLLECTION_TABLE.TABLE_NAME, DatabaseUtils.concatenateWhere(selection,
						Channel$CHANNEL_COLLECTION_TABLE.COLUMN_ID + "=?"),
						DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() }));
				break;
			case CHANNEL_STREAM_ALL:
				rows = db.delete(Channel$CHANNEL_STREAM_TABLE.TABLE_NAME, selection, selectionArgs);
				break;
			case CHANNEL_STREAM_ID:
				rows = db.delete(Channel$CHANNEL_STREAM_TABLE.TABLE_NAME, DatabaseUtils.concatenateWhere(selection,
						Channel$CHANNEL_STREAM_TABLE.COLUMN_ID + "=?"),
						DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() }));
				break;
			default:
				break;
		}
		return rows;
	}

	/**
	 * Returns the number of updated rows. The single-row forms write the parsed id straight into
	 * the SQL text as the first condition, e.g. .../channel_history/3 with selection "showtime<?"
	 * gives "(hisoty_id = 3) AND (showtime<?)", so selectionArgs pass through unchanged. parseId
	 * only ever sees digits here, because the # pattern already required them.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int rows = 0;
		switch(mUriMatcher.match(uri)) {
			// With a null selection, SQLite updates every row in the table.
			case CHANNEL_ALL:
				rows = db.update(Channel$CHANNEL_TABLE.TABLE_NAME, values, selection, selectionArgs);
				break;
			case CHANNEL_ID:
				rows = db.update(Channel$CHANNEL_TABLE.TABLE_NAME, values, DatabaseUtils.concatenateWhere(
						Channel$CHANNEL_TABLE.COLUMN_ID + " = " + ContentUris.parseId(uri), selection),
						selectionArgs);
				break;
			case CHANNEL_HISTORY_ALL:
				rows = db.update(Channel$CHANNEL_HISTORY_TABLE.TABLE_NAME, values, selection, selectionArgs);
				break;
			case CHANNEL_HISTORY_ID:
				rows = db.update(Channel$CHANNEL_HISTORY_TABLE.TABLE_NAME, values, DatabaseUtils.concatenateWhere(
						Channel$CHANNEL_HISTORY_TABLE.COLUMN_ID + " = " + ContentUris.parseId(uri), selection),
						selectionArgs);
				break;
			case CHANNEL_COLLECTION_ALL:
				rows = db.update(Channel$CHANNEL_COLLECTION_TABLE.TABLE_NAME, values, selection, selectionArgs);
				break;
			case CHANNEL_COLLECTION_ID:
				rows = db.update(Channel$CHANNEL_COLLECTION_TABLE.TABLE_NAME, values, DatabaseUtils.concatenateWhere(
						Channel$CHANNEL_COLLECTION_TABLE.COLUMN_ID + " = " + ContentUris.parseId(uri), selection),
						selectionArgs);
				break;
			case CHANNEL_STREAM_ALL:
				rows = db.update(Channel$CHANNEL_STREAM_TABLE.TABLE_NAME, values, selection, selectionArgs);
				break;
			case CHANNEL_STREAM_ID:
				rows = db.update(Channel$CHANNEL_STREAM_TABLE.TABLE_NAME, values, DatabaseUtils.concatenateWhere(
						Channel$CHANNEL_STREAM_TABLE.COLUMN_ID + " = " + ContentUris.parseId(uri), selection),
						selectionArgs);
				break;
			default:
				break;
		}
		return rows;
	}
}
