/*
 * Creates and migrates the play history table for PlayHistoryContentProvider. onCreate builds the
 * table from the PlayHistoryColumns names with an autoincrement _id. Any change of version,
 * upgrade or downgrade, drops the table and recreates it empty, so stored history is lost.
 */
package com.letv.browser.pad.playhistory.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * play history db create
 * 
 * 
 */
class PlayHistoryDbHelper extends SQLiteOpenHelper {

	final PlayHistoryContentProvider provider;

	public PlayHistoryDbHelper(PlayHistoryContentProvider provider,
			Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		this.provider = provider;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// total_time is TEXT, matching the String in PlayHistoryItem. save_time is declared LONG,
		// which SQLite gives numeric affinity, so millisecond values are stored as integers.
		db.execSQL("CREATE TABLE " + PlayHistoryColumns.PLAY_HISTORY_TABLE
				+ "(" + PlayHistoryColumns.ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ PlayHistoryColumns.VIDEO_URL + " TEXT,"
				+ PlayHistoryColumns.VIDEO_TITLE + " TEXT,"
				+ PlayHistoryColumns.CURRENT_PLAY_TIME + " INTEGER,"
				+ PlayHistoryColumns.CURRENT_PART_TIME + " INTEGER,"
				+ PlayHistoryColumns.CURRENT_PART + " INTEGER,"
				+ PlayHistoryColumns.PREV_TOTAL_TIME + " INTEGER,"
				+ PlayHistoryColumns.CURRENT_FORMAT + " TEXT,"
				+ PlayHistoryColumns.TOTAL_TIME + " TEXT,"
				+ PlayHistoryColumns.SAVE_TIME + " LONG,"
				+ PlayHistoryColumns.VIDEO_CAPTURE + " BLOB" + ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Migration keeps no rows; the table is dropped and rebuilt from scratch.
		db.execSQL("DROP TABLE IF EXISTS "
				+ PlayHistoryColumns.PLAY_HISTORY_TABLE);
		onCreate(db);

	}

	/**
	 * If it is detected that the version is downgraded, then delete all data in the table
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS "
				+ PlayHistoryColumns.PLAY_HISTORY_TABLE);
		onCreate(db);
	}

}
