/*
 * Builds one ContentValues row for a bookmark and inserts it through the bookmark provider on the
 * calling thread, then toasts if asked. The thumbnail is stored as PNG bytes, and a null thumbnail
 * leaves that column out of the row.
 */
package com.letv.browser.pad;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.letv.browser.pad.provider.BookmarkProvider;

import java.io.ByteArrayOutputStream;

/**
 * Writes bookmarks to the bookmark provider.
 */
public class Bookmarks {

    /**
     * Inserts a bookmark with the page's thumbnail as PNG under the given parent folder, and
     * toasts when asked to.
     */
    public static void addBookmark(Context context, boolean showToast, String url, String title,
            Bitmap thumbnail, long parent) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("title", title);
        values.put("parent", parent);
        // Without a thumbnail the row has no thumbnail value at all, rather than an empty array.
        if (thumbnail != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 does not change the bytes.
            thumbnail.compress(Bitmap.CompressFormat.PNG, 100, out);
            values.put("thumbnail", out.toByteArray());
        }
        // A provider that notifies on insert makes an open BookmarkView reload through its
        // observer.
        context.getContentResolver().insert(BookmarkProvider.CONTENT_URI, values);
        if (showToast) {
            Toast.makeText(context, R.string.added_to_bookmarks, Toast.LENGTH_SHORT).show();
        }
    }
}
