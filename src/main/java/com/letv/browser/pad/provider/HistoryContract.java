/*
 * Records browsing history through HistoryProvider's ContentResolver interface and defines the
 * table's column names. recordVisit looks up the URL's current visit count, then either updates
 * that row with count + 1 and the current time, or inserts a new row with one visit.
 */
package com.letv.browser.pad.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;

/**
 * The browsing-history store (HistoryProvider): one row per URL with its title, favicon, number of
 * visits and the time of the last one.
 */
public final class HistoryContract {

    public static final String AUTHORITY = "com.letv.browser.pad.history";
    /**
     * Package-visible, so that HistoryProvider creates and queries the same table this class
     * names.
     */
    static final String TABLE = "history";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String FAVICON = "favicon";
    public static final String VISITS = "visits";
    /** Time of the last visit, in ms. */
    public static final String DATE = "date";

    private HistoryContract() {
    }

    /**
     * Records a page that finished loading: its row gets one more visit and the current time, or a
     * new row is added. Nothing is written while the "no_trace" preference is on.
     */
    public static void recordVisit(Context context, String url, String title, Bitmap favicon) {
        // While the no_trace preference is on, visits leave no row at all, not even an update to
        // an existing one.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("no_trace", false)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(URL, url);
        // A page without a title is stored under its URL, so the list never shows an empty title.
        values.put(TITLE, title != null ? title : url);
        values.put(DATE, System.currentTimeMillis());
        if (favicon != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless and ignores the quality argument, so the stored favicon keeps its
            // pixels exactly.
            favicon.compress(Bitmap.CompressFormat.PNG, 100, out);
            values.put(FAVICON, out.toByteArray());
        }
        ContentResolver cr = context.getContentResolver();
        String[] args = { url };
        // Matches the URL exactly, so http and https forms of a page, or the page with and without
        // a trailing slash, are separate rows.
        Cursor cursor = cr.query(CONTENT_URI, new String[] { VISITS }, URL + " = ?", args, null);
        // No matching row gives 0 visits, which selects the insert branch below.
        int visits = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        values.put(VISITS, visits + 1);
        // An existing row with 3 visits is updated to 4 and its date refreshed. A new URL is
        // inserted with visits = 1.
        if (visits > 0) {
            cr.update(CONTENT_URI, values, URL + " = ?", args);
        } else {
            cr.insert(CONTENT_URI, values);
        }
    }
}
