/*
 * Creates and opens the SQLite file behind the channel provider, through one process-wide helper
 * instance. When the file is first created it builds the channel, history, collection and stream
 * tables in a single transaction. On a downgrade it drops all four tables and rebuilds them empty.
 * Every table and column name comes from the Channel$ constant classes, so the schema and the
 * provider's queries stay in step.
 */
package com.letv.browser.pad.liveTV.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChannelDatabaseHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "channel.db";
	private static final int DB_VERSION = 1;

	/**
	 * Created lazily by getInstance and then reused, so every caller shares one helper and
	 * therefore one underlying database connection.
	 */
	private static ChannelDatabaseHelper mInstance;

	/**
	 * Returns the shared helper. Only the first context passed in is used to build it; contexts
	 * passed later are ignored.
	 */
	public static ChannelDatabaseHelper getInstance(Context context) {
		if (mInstance == null)
			mInstance = new ChannelDatabaseHelper(context);
		return mInstance;
	}

	private ChannelDatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Runs only when channel.db does not yet exist. With DB_VERSION at 1 this is the only schema
	 * path, and onUpgrade runs only after the version is raised.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createChannelManagerTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * IF NOT EXISTS makes each statement do nothing for a table that is already present. The type
	 * column defaults to 1 when an insert leaves it out. showtime is declared LONG, which SQLite
	 * gives numeric affinity.
	 */
	private void createChannelManagerTables(SQLiteDatabase db) {
		// The four CREATE statements commit together as one transaction.
		db.beginTransaction();
		String CREATE_CHANNEL_TABLE = "CREATE TABLE IF NOT EXISTS " + Channel$CHANNEL_TABLE.TABLE_NAME + " ("
				+ Channel$CHANNEL_TABLE.COLUMN_ID + "  INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ Channel$CHANNEL_TABLE.COLUMN_NUMERIC_KEYS + "  TEXT, "
				+ Channel$CHANNEL_TABLE.COLUMN_STREAM_URL + "  TEXT, "
				+ Channel$CHANNEL_TABLE.COLUMN_STREAM + "  TEXT, "
				+ Channel$CHANNEL_TABLE.COLUMN_CHANNEL_ID + "  TEXT, "
				+ Channel$CHANNEL_TABLE.COLUMN_CHANNEL_NAME + "  TEXT, "
				+ Channel$CHANNEL_TABLE.COLUMN_CHANNEL_ENAME + "  TEXT, "
				+ Channel$CHANNEL_TABLE.COLUMN_SOURCE_ID + "  TEXT, "
				+ Channel$CHANNEL_TABLE.COLUMN_WATERMARK_URL + "  TEXT, "
				+ Channel$CHANNEL_TABLE.COLUMN_CH + "  TEXT, "
				+ Channel$CHANNEL_TABLE.COLUMN_IS_3D + "  TEXT, "
				+ Channel$CHANNEL_TABLE.COLUMN_ROM_ONLINE + "  TEXT, "
				+ Channel$CHANNEL_TABLE.COLUMN_CID + "  TEXT, "
				+ Channel$CHANNEL_TABLE.COLUMN_IS_4K + "  TEXT, "
				+ Channel$CHANNEL_TABLE.COLUMN_EPG_URL + "  TEXT, "
				+ Channel$CHANNEL_TABLE.COLUMN_CHANNEL_TYPE + " INTEGER DEFAULT 1, "
				+ Channel$CHANNEL_TABLE.COLUMN_CHANNEL_CATEGORY + " TEXT "
				+ " );";
		db.execSQL(CREATE_CHANNEL_TABLE);

		String CREATE_HISTORY_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ Channel$CHANNEL_HISTORY_TABLE.TABLE_NAME + " ("
				+ Channel$CHANNEL_HISTORY_TABLE.COLUMN_ID + "  INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ Channel$CHANNEL_HISTORY_TABLE.COLUMN_CHANNEL_ID + "  TEXT, "
				+ Channel$CHANNEL_HISTORY_TABLE.COLUMN_CHANNEL_ENAME + "  TEXT, "
				+ Channel$CHANNEL_HISTORY_TABLE.COLUMN_SHOW_TIME + "  LONG "
				+ "); ";
		db.execSQL(CREATE_HISTORY_TABLE);

		String CREATE_COLLECTION_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ Channel$CHANNEL_COLLECTION_TABLE.TABLE_NAME + " ("
				+ Channel$CHANNEL_COLLECTION_TABLE.COLUMN_ID + "  INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ Channel$CHANNEL_COLLECTION_TABLE.COLUMN_CHANNEL_ID + "  TEXT, "
				+ Channel$CHANNEL_COLLECTION_TABLE.COLUMN_CHANNEL_ENAME + "  TEXT "
				+ "); ";
		db.execSQL(CREATE_COLLECTION_TABLE);

		String CREATE_STREAM_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ Channel$CHANNEL_STREAM_TABLE.TABLE_NAME + " ("
				+ Channel$CHANNEL_STREAM_TABLE.COLUMN_ID + "  INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ Channel$CHANNEL_STREAM_TABLE.COLUMN_CHANNEL_ID + "  TEXT, "
				+ Channel$CHANNEL_STREAM_TABLE.COLUMN_CHANNEL_ENAME + "  TEXT, "
				+ Channel$CHANNEL_STREAM_TABLE.COLUMN_RATE + "  TEXT, "
				+ Channel$CHANNEL_STREAM_TABLE.COLUMN_RATE_TYPE + "  TEXT, "
				+ Channel$CHANNEL_STREAM_TABLE.COLUMN_STREAM_NAME + "  TEXT, "
				+ Channel$CHANNEL_STREAM_TABLE.COLUMN_SHIELD + "  TEXT, "
				+ Channel$CHANNEL_STREAM_TABLE.COLUMN_PLATFORM_PHONE + "  TEXT, "
				+ Channel$CHANNEL_STREAM_TABLE.COLUMN_PLATFORM_TV + "  TEXT, "
				+ Channel$CHANNEL_STREAM_TABLE.COLUMN_PLATFORM_PC + "  TEXT "
				+ ");";
		db.execSQL(CREATE_STREAM_TABLE);

		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Called when the stored file has a higher version than DB_VERSION. All four tables are
	 * dropped, so every channel, history, collection and stream row is lost, and onCreate then
	 * recreates the tables empty.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + Channel$CHANNEL_TABLE.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + Channel$CHANNEL_HISTORY_TABLE.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + Channel$CHANNEL_COLLECTION_TABLE.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + Channel$CHANNEL_STREAM_TABLE.TABLE_NAME);
		onCreate(db);
	}

}
