package com.letv.browser.pad.provider;

import android.net.Uri;

/**
 * Placeholder for the browsing-history contract that the history issue writes (its provider and
 * columns); only the member the settings screen uses. At merge the history issue's file replaces
 * this one.
 */
public final class HistoryContract {
    public static final Uri CONTENT_URI = Uri.parse("content://com.letv.browser.pad.history/history");

    private HistoryContract() {
    }
}
