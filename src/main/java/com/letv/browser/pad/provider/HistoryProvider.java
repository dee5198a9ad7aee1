/*
 * Stores browsing history in one SQLite table named by HistoryContract. Reads use the helper
 * directly, and writes go through the insertInternal, updateInternal and deleteInternal hooks of
 * TransactionContentProvider on its db. Each write queues the caller's own uri for notification,
 * and a cursor watches the uri it was queried with.
 */
package com.letv.browser.pad.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The browsing-history store behind HistoryContract.CONTENT_URI: one table, written in the
 * transactions TransactionContentProvider opens.
 */
public class HistoryProvider extends TransactionContentProvider {

    /**
     * Kept so that query can open a readable database through it.
     */
    private SQLiteOpenHelper helper;

    @Override
    public SQLiteOpenHelper createDatabaseHelper(Context context) {
        helper = new SQLiteOpenHelper(context, "history.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Column names come from HistoryContract, so the schema and recordVisit's values
                // always use the same names.
                db.execSQL("CREATE TABLE " + HistoryContract.TABLE
                        + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + HistoryContract.TITLE
                        + " TEXT, " + HistoryContract.URL + " TEXT, " + HistoryContract.FAVICON
                        + " BLOB, " + HistoryContract.VISITS + " INTEGER, "
                        + HistoryContract.DATE + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return helper;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // The uri is not matched, so any URI reads the whole history table, filtered only by
        // selection.
        Cursor c = helper.getReadableDatabase().query(HistoryContract.TABLE, projection,
                selection, selectionArgs, null, null, sortOrder);
        // Unlike the bookmarks provider, the cursor watches the URI it was queried with, so a
        // write notifies it only when it uses that same URI or, by ContentResolver's rules, a URI
        // that descends from it.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insertInternal(Uri uri, ContentValues values, boolean callerIsSyncAdapter) {
        // SQLiteDatabase.insert returns -1 when the row cannot be written, and that id is still
        // appended to the returned URI.
        long id = db.insert(HistoryContract.TABLE, null, values);
        addPendingNotification(uri);
        // The id is appended to the caller's uri, not to CONTENT_URI.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int updateInternal(Uri uri, ContentValues values, String selection,
            String[] selectionArgs, boolean callerIsSyncAdapter) {
        // The notification is queued before the update runs, so it is queued even when no row
        // matches.
        addPendingNotification(uri);
        return db.update(HistoryContract.TABLE, values, selection, selectionArgs);
    }

    @Override
    public int deleteInternal(Uri uri, String selection, String[] selectionArgs,
            boolean callerIsSyncAdapter) {
        // A null selection deletes the whole history, and the count reports how many rows went.
        addPendingNotification(uri);
        return db.delete(HistoryContract.TABLE, selection, selectionArgs);
    }
}
