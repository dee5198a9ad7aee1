/*
 * A plain holder tied to the navigation bar it was made for; every field except bar starts null.
 */
package com.letv.browser.pad;

import android.graphics.Bitmap;

/**
 * The page a bookmark is added or removed for.
 */
class BookmarkInfo {

    final NavigationBarTablet bar;
    String title;
    String url;
    String touchIconUrl;
    Bitmap thumbnail;

    BookmarkInfo(NavigationBarTablet bar) {
        this.bar = bar;
    }
}
