package com.letv.browser.pad;

import android.content.Context;

import com.letv.browser.pad.provider.HistoryContract;

/**
 * Clears what the browser keeps. init must be called once at start-up (Browser.onCreate) with the
 * application context before any other member.
 */
public class HistoryManager {

    private static HistoryManager instance;
    private Context context;

    public static synchronized HistoryManager getInstance() {
        if (instance == null) {
            instance = new HistoryManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Deletes every row of the browsing-history store. */
    public void clearHistory() {
        context.getContentResolver().delete(HistoryContract.CONTENT_URI, null, null);
    }

    public void clearAllHistory() {
        clearHistory();
    }
}
