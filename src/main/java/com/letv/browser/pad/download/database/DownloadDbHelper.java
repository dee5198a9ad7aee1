/*
 * Creates and versions the SQLite database behind DownloadContentProvider. onCreate builds the
 * download_status_db table, and both upgrade and downgrade drop that table and rebuild it empty,
 * so any version change discards every stored download row.
 */
package com.letv.browser.pad.download.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DownloadDbHelper extends SQLiteOpenHelper {

	final DownloadContentProvider provider;
	public DownloadDbHelper(DownloadContentProvider provider, Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.provider = provider;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column names match those DownloadStore reads and writes, and status holds the
		// integer state code used in its queries.
		String sql = "CREATE TABLE " + "download_status_db" + "("
				+ "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "url" + " TEXT,"
				+ "userAgent" + " TEXT, "
				+ "contentDisposition" + " TEXT,"
				+ "mimetype" + " TEXT,"
				+ "contentLength" + " INTEGER,"
				+ "current_percent" + " INTEGER,"
				+ "start_time" + " LONG,"
				+ "folder" + " TEXT,"
				+ "file_name" + " TEXT,"
				+ "status" + " INTEGER);";
		
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS download_status_db");
        onCreate(db);
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS download_status_db");
        onCreate(db);
	}
}
