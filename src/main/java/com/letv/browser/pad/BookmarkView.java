/*
 * Shows the bookmarks in a grid and keeps it current with the bookmark provider. load()
 * unregisters the content observer and starts a BookmarkLoadTask on this view, and the observer
 * calls load() again on each provider change. Deleting through confirmRemove therefore reloads
 * without any direct refresh. Thumbnails go into a synchronized map because they arrive from
 * another thread, and message 2 on the main-thread handler refreshes the adapter. Detaching from
 * the window sets loadingStopped and unregisters the observer.
 */
package com.letv.browser.pad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.letv.browser.pad.provider.BookmarkProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The favorites grid: the bookmarks with their thumbnails, loaded by BookmarkLoadTask and loaded
 * again whenever the bookmark provider reports a change.
 */
public class BookmarkView extends FrameLayout {

    /**
     * Rows in grid order; confirmRemove indexes into it by grid position, so it must match what
     * the adapter shows.
     */
    List<BookmarkItem> items = new ArrayList<BookmarkItem>();
    BookmarkAdapter adapter;
    /** Scaled thumbnails by URL, filled by the thumbnail thread. */
    final Map<String, Bitmap> thumbnails = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    GridView gridView;
    /**
     * volatile so that work running off the main thread sees the flag set in onDetachedFromWindow.
     */
    volatile boolean loadingStopped;
    boolean editMode;

    /** Message 2: a thumbnail is ready. */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The handler runs on the main looper, so the refresh happens on the UI thread;
            // adapter must be set before a message 2 arrives.
            if (msg.what == 2) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Backed by the main handler, so onChange, and the reload it starts, run on the main thread.
     */
    final ContentObserver observer = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            load();
        }
    };

    public BookmarkView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.bookmark_view, this);
        gridView = (GridView) findViewById(R.id.bookmark_grid);
        load();
    }

    /** Every load registers the observer, so the previous registration goes first. */
    void load() {
        // Unregistering first keeps a single registration even though every load registers again.
        getContext().getContentResolver().unregisterContentObserver(observer);
        new BookmarkLoadTask(this, getContext()).execute();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Set before unregistering so that loading still under way can see it and stop; with the
        // observer gone, no reload follows detach.
        loadingStopped = true;
        getContext().getContentResolver().unregisterContentObserver(observer);
        super.onDetachedFromWindow();
    }

    /** Asks whether to remove the bookmark at the position; the change report reloads the grid. */
    void confirmRemove(int position) {
        // Captured before the dialog opens, so the delete targets this row even if items is
        // replaced while the dialog is up.
        final BookmarkItem item = items.get(position);
        new AlertDialog.Builder(getContext())
                .setMessage(getContext().getString(R.string.remove_bookmark_confirm, item.title))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes by row id; the provider's change notice then reaches load()
                        // through the observer.
                        getContext().getContentResolver().delete(BookmarkProvider.CONTENT_URI,
                                "_id=?", new String[] { String.valueOf(item.id) });
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Opens the URL in the browser's current tab and closes the favorites. */
    static void openBookmark(BookmarkView view, String url) {
        // The view's context must be an Activity, since it is cast and finished after the start.
        Context context = view.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url), context, BrowserActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running BrowserActivity and delivers the intent to
        // its onNewIntent, where openIntentUrl loads it in the current tab.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /** The thumbnail at the grid's thumbnail size; null when it could not be decoded. */
    static Bitmap scaleThumbnail(BookmarkView view, Bitmap bitmap) {
        // Null passes through, so callers treat a failed decode as having no thumbnail.
        if (bitmap == null) {
            return null;
        }
        // The target size comes from dimension resources in pixels; the filter flag smooths the
        // scaled image.
        return Bitmap.createScaledBitmap(bitmap,
                view.getResources().getDimensionPixelSize(R.dimen.bookmark_thumb_width),
                view.getResources().getDimensionPixelSize(R.dimen.bookmark_thumb_height), true);
    }
}
