/*
 * Runs as a Runnable, so the delete happens wherever it is posted. It only sends codes to the
 * navigation bar's handler, which NavigationHandler turns into toasts and an icon refresh.
 */
package com.letv.browser.pad;

import android.content.Context;

import com.letv.browser.pad.provider.BookmarkProvider;

/**
 * Deletes one bookmark by id off the main thread, then tells the bar: 102 with the title when a
 * row went, 2 when none did.
 */
class DeleteBookmarkTask implements Runnable {

    final NavigationBarTablet bar;
    private final long id;
    private final String title;
    private final Context context;

    DeleteBookmarkTask(NavigationBarTablet bar, long id, String title, Context context) {
        this.bar = bar;
        this.id = id;
        this.title = title;
        this.context = context;
    }

    @Override
    public void run() {
        // The id is passed as a selection argument. delete returns the number of rows removed, so
        // 0 means no row had that id.
        int count = context.getContentResolver().delete(BookmarkProvider.CONTENT_URI, "_id=?",
                new String[] { String.valueOf(id) });
        if (count > 0) {
            // obtainMessage puts the title in obj, where the removed-from-bookmarks text reads it.
            bar.handler.obtainMessage(102, title).sendToTarget();
        } else {
            bar.handler.sendEmptyMessage(2);
        }
    }
}
