/*
 * The Handler() constructor binds it to the looper of the thread that builds it. Background tasks
 * such as DeleteBookmarkTask send it codes, and it reads the bar's package-visible context and
 * calls updateBookmarkIcon so the icon matches the store. Codes other than 1, 2 and 102 are
 * ignored.
 */
package com.letv.browser.pad;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * The bookmark results of the navigation bar: 1 added, 2 failed, 102 removed (obj the title).
 * Each shows a toast; added and removed also update the bookmark icon.
 */
class NavigationHandler extends Handler {

    final NavigationBarTablet bar;

    NavigationHandler(NavigationBarTablet bar) {
        this.bar = bar;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Toast.makeText(bar.context, R.string.added_to_bookmarks, Toast.LENGTH_SHORT).show();
                bar.updateBookmarkIcon();
                break;
            case 2:
                Toast.makeText(bar.context, R.string.bookmark_not_saved, Toast.LENGTH_SHORT).show();
                break;
            case 102:
                // The title carried in obj fills the format argument of removed_from_bookmarks.
                Toast.makeText(bar.context, bar.context.getString(R.string.removed_from_bookmarks,
                        msg.obj), Toast.LENGTH_SHORT).show();
                bar.updateBookmarkIcon();
                break;
        }
    }
}
