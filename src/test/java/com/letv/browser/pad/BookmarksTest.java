/*
 * Robolectric tests of bookmarking in the browser. They cover the go button's add and remove
 * paths, the add dialog's validation, the start page that refuses removal, and the favorites grid
 * with its ordering, thumbnails, click, long-press removal and highlight. Each test drives a real
 * BrowserActivity or BookmarkActivity and checks the results through BookmarkProvider rows, toasts
 * and drawable resource ids. Page loads are played out by calling the WebView client callbacks by
 * hand. Some results arrive asynchronously, so waitUntil polls until a condition holds.
 */
package com.letv.browser.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.letv.browser.pad.provider.BookmarkProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class BookmarksTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Alternates 20 ms of simulated main-looper time with 10 ms of real sleep, so both posted
     * main-thread work and other threads can make progress. After 500 rounds, which is 10000 ms
     * simulated and about 5000 ms real, it fails the test.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Loads the page the way the engine reports it. */
    private static WebView load(ActivityController<BrowserActivity> browser, String url) {
        // search starts the load. The onPageStarted and onPageFinished calls that follow play the
        // engine's part, and the go button's icon depends on them.
        browser.get().controller.search(url);
        WebView page = browser.get().controller.getCurrentWebView();
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        // Runs the main-thread work the callbacks posted before the caller checks icons or
        // dialogs.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** The engine sizes its view to the content area (Robolectric's WebView keeps 0x0). */
    private static void sizePage(BrowserActivity a) {
        View content = a.findViewById(R.id.main_content);
        // mRight and mBottom are View's private bounds. With left and top at 0, setting them makes
        // the WebView report the content area's width and height when the bookmark is saved.
        ReflectionHelpers.setField(a.controller.getCurrentWebView(), "mRight", content.getWidth());
        ReflectionHelpers.setField(a.controller.getCurrentWebView(), "mBottom", content.getHeight());
    }

    private List<String> bookmarkedUrls() {
        List<String> urls = new ArrayList<String>();
        // Rows are read in _id order, which is insertion order. Every row must carry a thumbnail
        // blob, or the assertion fails.
        Cursor c = context.getContentResolver().query(BookmarkProvider.CONTENT_URI,
                new String[] { "url", "thumbnail" }, null, null, "_id");
        while (c.moveToNext()) {
            assertNotNull(c.getBlob(1));
            urls.add(c.getString(0));
        }
        c.close();
        return urls;
    }

    private static int goIcon(BrowserActivity a) {
        ImageButton go = (ImageButton) a.findViewById(R.id.go);
        // Tells which drawable resource the go button shows: addbookmark_style when the page is
        // not bookmarked, ic_browser_collection_have_720 when it is.
        return shadowOf(go.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void goOpensTheDialogAndOkSavesThePageWithItsThumbnail() {
        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class).setup();
        BrowserActivity a = browser.get();
        WebView page = load(browser, "http://news.example.test/a");
        // The page is not bookmarked yet, so go offers to add it.
        assertEquals(R.drawable.addbookmark_style, goIcon(a));

        a.findViewById(R.id.go).performClick();
        AddBookmarkDialog dialog = (AddBookmarkDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is prefilled with the current page's title and URL.
        assertEquals(page.getTitle(), dialog.titleEdit.getText().toString());
        assertEquals("http://news.example.test/a", dialog.urlEdit.getText().toString());
        dialog.titleEdit.setText("News");
        // The page is sized after the dialog opens but before OK, because saving records a
        // thumbnail.
        sizePage(a);
        dialog.positiveButton.performClick();
        // Lets the save and its follow-up UI updates run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals(List.of("http://news.example.test/a"), bookmarkedUrls());
        assertEquals("Added to bookmarks", ShadowToast.getTextOfLatestToast());
        // After the save, the icon switches to the bookmarked state for the same page.
        assertEquals(R.drawable.ic_browser_collection_have_720, goIcon(a));
    }

    @Test
    public void anEmptyTitleOrUrlIsRefused() {
        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class).setup();
        load(browser, "http://news.example.test/a");
        browser.get().findViewById(R.id.go).performClick();
        AddBookmarkDialog dialog = (AddBookmarkDialog) ShadowDialog.getLatestDialog();

        // Either field being empty makes the OK button unclickable, and clicking positiveText in
        // that state neither saves nor closes the dialog.
        dialog.titleEdit.setText("");
        assertFalse(dialog.positiveButton.isClickable());
        dialog.positiveText.performClick();
        dialog.titleEdit.setText("News");
        assertTrue(dialog.positiveButton.isClickable());
        dialog.urlEdit.setText("");
        assertFalse(dialog.positiveButton.isClickable());
        dialog.positiveText.performClick();

        assertTrue(dialog.isShowing());
        // None of the refused clicks wrote a row.
        assertEquals(List.of(), bookmarkedUrls());
        // A second tap on go while the dialog is open builds no other dialog; after Cancel it does.
        browser.get().findViewById(R.id.go).performClick();
        assertTrue(dialog == ShadowDialog.getLatestDialog());
        // The negative button closes the dialog; idle lets the dismissal run before go is tapped
        // again.
        dialog.findViewById(R.id.negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        browser.get().findViewById(R.id.go).performClick();
        assertTrue(dialog != ShadowDialog.getLatestDialog());
    }

    @Test
    public void goOnABookmarkedPageRemovesIt() throws InterruptedException {
        // Bookmarked before the activity starts, so loading the page finds the bookmark and shows
        // the bookmarked icon.
        Bookmarks.addBookmark(context, false, "http://news.example.test/a", "News",
                Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888), 0);
        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class).setup();
        BrowserActivity a = browser.get();
        WebView page = load(browser, "http://news.example.test/a");
        assertEquals(R.drawable.ic_browser_collection_have_720, goIcon(a));

        sizePage(a);
        a.findViewById(R.id.go).performClick();
        // The toast names the page's own title (Robolectric's WebView gives its URL).
        String removed = "Removed from bookmarks: " + page.getTitle();
        // Removal completes asynchronously, so the test polls for the toast instead of idling
        // once.
        waitUntil(() -> removed.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(List.of(), bookmarkedUrls());
        // After removal the icon returns to the add state.
        assertEquals(R.drawable.addbookmark_style, goIcon(a));
    }

    @Test
    public void startPagesRefuseRemoval() {
        Bookmarks.addBookmark(context, false, "http://tv.sohu.com/", "Sohu",
                Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888), 0);
        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class).setup();
        // The page is bookmarked and loaded, so go takes the remove path, which refuses this URL.
        load(browser, "http://tv.sohu.com/");

        sizePage(browser.get());
        browser.get().findViewById(R.id.go).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("This start page cannot be removed", ShadowToast.getTextOfLatestToast());
        // Both the row and the bookmarked icon survive the refusal.
        assertEquals(List.of("http://tv.sohu.com/"), bookmarkedUrls());
        assertEquals(R.drawable.ic_browser_collection_have_720, goIcon(browser.get()));
    }

    private BookmarkView openFavorites(Intent intent) throws InterruptedException {
        BookmarkActivity screen = Robolectric.buildActivity(BookmarkActivity.class, intent).setup().get();
        // The BookmarkView is the first child of the screen's content frame.
        BookmarkView view = (BookmarkView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Ready once the adapter exists and the thumbnails, the items and the grid's children all
        // have the same count, meaning every item has its thumbnail and has been laid out.
        waitUntil(() -> view.adapter != null && view.thumbnails.size() == view.items.size()
                && view.gridView.getChildCount() == view.items.size());
        return view;
    }

    /** Bookmarks A and B, and the favorites screen opened from the browser. */
    private BookmarkView favoritesOfAAndB() throws InterruptedException {
        Bookmarks.addBookmark(context, false, "http://a.example.test/", "A", null, 0);
        Bookmarks.addBookmark(context, false, "http://b.example.test/", "B", null, 0);
        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class).setup();
        // openFavorites only records the start of BookmarkActivity; the test then builds that
        // activity from the recorded intent.
        browser.get().controller.openFavorites();
        return openFavorites(shadowOf(browser.get()).getNextStartedActivity());
    }

    private List<String> gridTitles(BookmarkView view) {
        List<String> titles = new ArrayList<String>();
        for (BookmarkItem item : view.items) {
            titles.add(item.title.toString());
        }
        return titles;
    }

    @Test
    public void starShowsTheGridAndAClickOpensTheBookmarkInTheCurrentTab() throws InterruptedException {
        // Six bookmarks, the last without a thumbnail, so both the ordering and the default image
        // can be checked.
        for (int i = 1; i <= 6; i++) {
            Bookmarks.addBookmark(context, false, "http://site" + i + ".example.test/", "Site " + i,
                    i == 6 ? null : Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888), 0);
        }
        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class).setup();
        browser.get().findViewById(R.id.star).performClick();
        Intent intent = shadowOf(browser.get()).getNextStartedActivity();
        assertEquals(BookmarkActivity.class.getName(), intent.getComponent().getClassName());

        BookmarkView view = openFavorites(intent);
        // The four oldest first, then the rest newest first.
        assertEquals(List.of("Site 1", "Site 2", "Site 3", "Site 4", "Site 6", "Site 5"), gridTitles(view));
        // Sites 1 to 5 have bitmaps, so their thumb backgrounds are BitmapDrawables. Grid position
        // 4 holds Site 6, which has none and shows bookmark_default.
        View first = view.gridView.getChildAt(0).findViewById(R.id.thumb);
        assertTrue(first.getBackground() instanceof BitmapDrawable);
        View noThumbnail = view.gridView.getChildAt(4).findViewById(R.id.thumb);
        assertEquals(R.drawable.bookmark_default, shadowOf(noThumbnail.getBackground()).getCreatedFromResId());

        // Position 1 holds Site 2.
        view.gridView.getChildAt(1).findViewById(R.id.thumb).performClick();
        BookmarkActivity screen = (BookmarkActivity) view.getContext();
        assertTrue(screen.isFinishing());
        // The screen finishes and starts an intent back to the browser. Delivering it with
        // newIntent loads the URL in the existing tab, so the tab count stays 1.
        browser.newIntent(shadowOf(screen).getNextStartedActivity());
        WebView page = browser.get().controller.getCurrentWebView();
        assertEquals("http://site2.example.test/", shadowOf(page).getLastLoadedUrl());
        assertEquals(1, browser.get().controller.getTabs().size());
    }

    @Test
    public void aLongPressAsksAndRemovesAndTheGridRefreshes() throws InterruptedException {
        BookmarkView view = favoritesOfAAndB();
        assertEquals(List.of("A", "B"), gridTitles(view));

        // A long press asks before removing, and the question names the bookmark's title.
        view.gridView.getChildAt(0).findViewById(R.id.thumb).performLongClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove A from the favorites?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The removal and the grid refresh happen asynchronously, so the test polls until one item
        // is left.
        waitUntil(() -> view.items.size() == 1);

        assertEquals(List.of("B"), gridTitles(view));
        // This path shows no toast, unlike removal through go.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void theSelectedBookmarkShowsTheHighlight() throws InterruptedException {
        BookmarkView view = favoritesOfAAndB();

        // idle lets the adapter's redraw run before the foucs views are checked.
        view.adapter.setSelectedPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the selected cell's foucs view is visible; the others are GONE.
        assertEquals(View.GONE, view.gridView.getChildAt(0).findViewById(R.id.foucs).getVisibility());
        assertEquals(View.VISIBLE, view.gridView.getChildAt(1).findViewById(R.id.foucs).getVisibility());
    }
}
