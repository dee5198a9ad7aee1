/*
 * Stores bookmarks in one SQLite table. Reads go straight to the database, and writes are done
 * through the insertInternal, updateInternal and deleteInternal hooks of
 * TransactionContentProvider on its db. Each write queues CONTENT_URI for notification, and query
 * cursors watch that same URI, so open lists requery after any bookmark change.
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
 * The bookmarks, one table in SQLite. Every write notifies the observers of CONTENT_URI.
 */
public class BookmarkProvider extends TransactionContentProvider {

    public static final String AUTHORITY = "com.letv.browser.pad.bookmarks";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/bookmarks");
    /**
     * Package-visible so that other provider classes can name the table.
     */
    static final String TABLE = "bookmarks";

    private SQLiteOpenHelper helper;

    @Override
    public SQLiteOpenHelper createDatabaseHelper(Context context) {
        // The helper is kept in a field because query reads through it instead of the inherited
        // db.
        helper = new SQLiteOpenHelper(context, "bookmarks.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // folder, position and parent default to 0, so an insert that only sets url and
                // title still yields a complete row.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " url TEXT, title TEXT, favicon BLOB, thumbnail BLOB, touch_icon BLOB,"
                        + " folder INTEGER NOT NULL DEFAULT 0, position INTEGER NOT NULL DEFAULT 0,"
                        + " parent INTEGER NOT NULL DEFAULT 0)");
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
        // The uri is not matched, so every URI given to this provider reads the whole bookmarks
        // table, filtered only by selection.
        Cursor c = helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs,
                null, null, sortOrder);
        // The cursor watches CONTENT_URI whatever uri was asked for, which matches the URI that
        // writes queue below.
        c.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insertInternal(Uri uri, ContentValues values, boolean callerIsSyncAdapter) {
        // SQLiteDatabase.insert returns -1 when the row cannot be written, and that id then ends
        // up in the returned URI.
        long id = db.insert(TABLE, null, values);
        // Queues CONTENT_URI rather than the caller's uri, so observers of the base URI are
        // notified for every insert.
        addPendingNotification(CONTENT_URI);
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int updateInternal(Uri uri, ContentValues values, String selection,
            String[] selectionArgs, boolean callerIsSyncAdapter) {
        // Returns the number of matched rows. A null selection updates every bookmark.
        int count = db.update(TABLE, values, selection, selectionArgs);
        addPendingNotification(CONTENT_URI);
        return count;
    }

    @Override
    public int deleteInternal(Uri uri, String selection, String[] selectionArgs,
            boolean callerIsSyncAdapter) {
        // A null selection deletes every bookmark, and the count reports how many were removed.
        int count = db.delete(TABLE, selection, selectionArgs);
        addPendingNotification(CONTENT_URI);
        return count;
    }
}
