/*
 * Checks the history screen, and the code that records pages into history, against the real
 * content providers. Browsing-history and play-history rows are inserted straight through the
 * ContentResolver, HistoryActivity is started, and then it is driven by D-pad key presses and
 * window-level taps. Each action ends with settle(), which lets loader results posted to the main
 * looper land before the asserts read the view's lists and adapters. The play tests also use
 * StubServer, which records the requests the app makes to the video parse service. Row counts are
 * read back from the providers, so a test can check the stored data as well as the screen.
 */
package com.letv.browser.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.letv.browser.pad.playhistory.data.PlayHistoryColumns;
import com.letv.browser.pad.provider.HistoryContract;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** The history screen as controller.openHistory() starts it (menu → History). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class HistoryActivityTest {

    /**
     * One hour in milliseconds: 60 * 60 * 1000.
     */
    private static final long HOUR = 3600000L;
    private ContentResolver cr;

    @Before
    public void setUp() {
        // Background work runs at once; its results still arrive through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Shared by the helpers that insert and count rows.
        cr = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void browsingHistoryIsListedByDateAndOpensInTheBrowser() {
        addPage("Today page", "http://today.example/", System.currentTimeMillis());
        // midnight() - HOUR is 23:00 yesterday; midnight() - 72 * HOUR is the start of the day
        // three days back, which the third date tab lists.
        addPage("Yesterday page", "http://yesterday.example/", midnight() - HOUR);
        addPage("Earlier page", "http://earlier.example/", midnight() - 72 * HOUR);
        HistoryActivity activity = start();
        ReviewHistory review = activity.findViewById(R.id.reviewHistory);
        // The screen opens on today's date.
        assertEquals(Arrays.asList("Today page"), titles(review));

        press(activity, KeyEvent.KEYCODE_DPAD_DOWN); // title -> list
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT); // list -> today tab
        // Two DOWNs move from the today tab past yesterday to the earlier tab, and CENTER loads
        // it.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Arrays.asList("Earlier page"), titles(review));
        // DOWN on the last tab stays there, so one UP reaches yesterday.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Arrays.asList("Yesterday page"), titles(review));

        // Tapping a row opens its URL in BrowserActivity and closes the history screen.
        tap(activity, review.historyListView.getChildAt(0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://yesterday.example/", intent.getDataString());
        assertEquals("com.letv.browser.pad.BrowserActivity", intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deletesOneBrowsingEntryAndClearsAll() {
        addPage("First", "http://first.example/", System.currentTimeMillis() - 1000);
        addPage("Second", "http://second.example/", System.currentTimeMillis());
        HistoryActivity activity = start();
        ReviewHistory review = activity.findViewById(R.id.reviewHistory);

        // Row 0 is the newest entry, "Second"; its delete button removes it at once, with no
        // confirmation dialog.
        tap(activity, review.historyListView.getChildAt(0).findViewById(R.id.button_delete));
        assertEquals(Arrays.asList("First"), titles(review));
        assertEquals(1, count(HistoryContract.CONTENT_URI));
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN); // title -> list
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT); // delete side
        // From the list, RIGHT moves to the delete side of the remaining row and CENTER deletes
        // it.
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(0, count(HistoryContract.CONTENT_URI));

        // Clear-all still asks and succeeds with nothing stored, and the empty list shows the tip
        // layout.
        confirmClearAll(activity);
        assertEquals(0, count(HistoryContract.CONTENT_URI));
        assertTrue(titles(review).isEmpty());
        assertEquals(View.VISIBLE, review.findViewById(R.id.tipLayout).getVisibility());
    }

    @Test
    public void playHistoryListsVideosDeletesOneAndClearsAll() {
        addVideo("Older clip", "http://video.example/old", System.currentTimeMillis() - 1000);
        addVideo("Newer clip", "http://video.example/new", System.currentTimeMillis());
        // An array, so the anonymous observer can change the count.
        final int[] changes = new int[1];
        // Watches the play-history URI and everything under it, counting each change notification.
        cr.registerContentObserver(PlayHistoryColumns.CONTENT_URI, true, new ContentObserver(null) {
            public void onChange(boolean self) {
                changes[0]++;
            }
        });
        HistoryActivity activity = start();
        PlayHistoryView play = openPlayHistory(activity);
        assertEquals(2, play.adapter.getCount());

        // Builds row 0, the newest video, the same way the list does.
        View row = play.adapter.getView(0, null, play.historyList);
        // Reading the list and its captures tells no watcher of a change.
        assertEquals(0, changes[0]);
        assertEquals("Newer clip", text(row, R.id.videoTitle));
        // CURRENT_PLAY_TIME of 65000 ms shows as 1 minute 5 seconds.
        assertEquals("00:01:05", text(row, R.id.currenTime));
        // The save time shows as today's date in month/day/year form.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(new Date()), text(row, R.id.saveTime));
        // The PNG capture stored with the row becomes the row's background.
        assertNotNull(row.findViewById(R.id.videoCapture).getBackground());

        tap(activity, play.historyList.getChildAt(0).findViewById(R.id.button_delete));
        // Unlike browsing history, deleting a video asks for confirmation first.
        confirm();
        assertEquals(1, play.adapter.getCount());
        assertEquals(1, count(PlayHistoryColumns.CONTENT_URI));

        confirmClearAll(activity);
        assertEquals(0, count(PlayHistoryColumns.CONTENT_URI));
        assertEquals(0, play.adapter.getCount());
        // Clearing play history ends with a "Cleared" toast.
        assertEquals("Cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playingAnItemResumesItInThePlayer() {
        // Playing goes through the video parse service, so the stub server must run.
        StubServer.start();
        addVideo("Clip", "http://video.example/watch/1", System.currentTimeMillis());
        HistoryActivity activity = start();
        PlayHistoryView play = openPlayHistory(activity);

        press(activity, KeyEvent.KEYCODE_DPAD_DOWN); // title -> list
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // The saved video URL is sent to the parse service as the "url" query parameter.
        assertEquals("http://video.example/watch/1",
                StubServer.requests("vpsea.flvcd.com", "/parse-le.php").get(0).query.get("url"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.letv.browser.pad.videoplayer.VideoPlayerActivity",
                intent.getComponent().getClassName());
        assertEquals("http://video.example/watch/1", intent.getStringExtra("url"));
        // The file name, duration, part list and format are not taken from the saved row, which
        // holds only "Clip" and the times.
        assertEquals("Resumed clip", intent.getStringExtra("file_name"));
        assertEquals(5400, intent.getIntExtra("duration", 0));
        assertEquals(2, intent.getStringArrayExtra("videoList").length);
        assertEquals("normal", intent.getStringExtra("currentFormat"));
        // Part 2, 30 s into it, after 600 s of earlier parts, exactly as addVideo saved them.
        assertEquals(2, intent.getIntExtra("part", 0));
        assertEquals(30000, intent.getIntExtra("current_part_time", 0));
        assertEquals(600000, intent.getIntExtra("prev_total_time", 0));
    }

    @Test
    public void aVideoWhosePageNoLongerParsesShowsThePlayError() {
        StubServer.start();
        addVideo("Gone", "http://video.example/gone", System.currentTimeMillis());
        HistoryActivity activity = start();
        PlayHistoryView play = openPlayHistory(activity);

        // For this URL the parse yields nothing playable, so a toast shows and no player starts.
        tap(activity, play.historyList.getChildAt(0));
        assertEquals("This cannot be played", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void finishedPagesAreRecordedUnlessNoTraceIsOn() {
        // A page finishing in the browser writes one history row.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        WebView view = browser.controller.getCurrentWebView();
        shadowOf(view).getWebViewClient().onPageFinished(view, "http://open.example/");
        assertEquals(1, count(HistoryContract.CONTENT_URI));

        // Opens the browser menu and turns on no-trace; after that, finished pages write no row.
        browser.findViewById(R.id.menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.notraceLayout).performClick();
        shadowOf(view).getWebViewClient().onPageFinished(view, "http://secret.example/");
        assertEquals(1, count(HistoryContract.CONTENT_URI));
    }

    @Test
    public void aRevisitedPageKeepsOneRowCountingItsVisits() {
        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The first visit has no title or icon; the second visit to the same URL fills them in.
        HistoryContract.recordVisit(RuntimeEnvironment.getApplication(), "http://a.example/", null, null);
        HistoryContract.recordVisit(RuntimeEnvironment.getApplication(), "http://a.example/", "A", icon);
        Cursor c = cr.query(HistoryContract.CONTENT_URI, new String[] { "title", "visits", "favicon" },
                null, null, null);
        // The revisit updates the one row, keeping the latest title, counting 2 visits and storing
        // the favicon as a blob.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("A", c.getString(0));
        assertEquals(2, c.getInt(1));
        assertNotNull(c.getBlob(2));
        c.close();
    }

    @Test
    public void anEmptyDateMovesOnToTheNextOneAfterTheFirstLoad() {
        // Only yesterday has a row, so the first load of today finds nothing.
        addPage("Yesterday page", "http://yesterday.example/", midnight() - HOUR);
        HistoryActivity activity = start();
        ReviewHistory review = activity.findViewById(R.id.reviewHistory);
        // The first load stays on its date even when it finds nothing.
        assertTrue(titles(review).isEmpty());

        // Loading today again is no longer the first load, so the empty date moves on to
        // yesterday.
        activity.findViewById(R.id.reviewTxt).performClick(); // today again
        settle();
        assertEquals(Arrays.asList("Yesterday page"), titles(review));
        // The yesterday tab's text color marks it as the chosen date.
        assertEquals(0xFFFFFFFF, ((TextView) activity.findViewById(R.id.yesterday)).getCurrentTextColor());
    }

    @Test
    public void leavingRecyclesTheCapturesShown() {
        addVideo("Clip", "http://video.example/watch/2", System.currentTimeMillis());
        HistoryActivity activity = start();
        PlayHistoryView play = openPlayHistory(activity);
        // Building the row puts its capture into bitmapCache under the video URL.
        play.adapter.getView(0, null, play.historyList);
        Bitmap capture = play.bitmapCache.get("http://video.example/watch/2").get();

        // The back icon recycles every cached capture and finishes the activity.
        activity.findViewById(R.id.backIcon).performClick();
        assertTrue(capture.isRecycled());
        assertTrue(activity.isFinishing());
    }

    private HistoryActivity start() {
        // settle() lets the first history load finish before the test looks at the lists.
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        settle();
        return activity;
    }

    /** A tap on the "Play history" title. */
    private PlayHistoryView openPlayHistory(HistoryActivity activity) {
        tap(activity, activity.findViewById(R.id.playTxt));
        return activity.findViewById(R.id.playHistory);
    }

    /** A finger's tap at the middle of the view, as the window gets it. */
    private static void tap(HistoryActivity activity, View view) {
        // The view's position in the window, so the touch lands at its centre.
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        float x = xy[0] + view.getWidth() / 2f;
        float y = xy[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Dispatching from the decor view sends the touch through the whole window, so focus and
        // click handling run as for a real finger.
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP comes 50 ms after the DOWN at the same point, so it counts as a tap.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    private static void settle() {
        // Advances the main looper's clock by one second and runs everything posted or delayed
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void press(HistoryActivity activity, int keyCode) {
        // Both key-down and key-up are sent, so handlers on either edge react.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        settle();
    }

    private static void confirmClearAll(HistoryActivity activity) {
        activity.findViewById(R.id.clearAll).performClick();
        confirm();
    }

    private static void confirm() {
        // Presses OK on the dialog shown last, then lets its work settle.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> titles(ReviewHistory review) {
        List<String> titles = new ArrayList<String>();
        // Reads the items backing the list, not the rows on screen.
        for (HistoryItem item : review.historyItems) {
            titles.add(item.title);
        }
        return titles;
    }

    private int count(android.net.Uri uri) {
        // Counts every row the provider returns, closing the cursor afterwards.
        Cursor c = cr.query(uri, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static long midnight() {
        // Today's date at 00:00:00.000 in the default time zone.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private void addPage(String title, String url, long date) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("url", url);
        // Every inserted page starts at one visit.
        v.put("visits", 1);
        v.put("date", date);
        cr.insert(HistoryContract.CONTENT_URI, v);
    }

    /** A video saved at part 2, 30 s into it, after 10 min of earlier parts; 65 s played. */
    private void addVideo(String title, String url, long saveTime) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×6 bitmap, PNG-encoded, saved as the row's capture blob.
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues v = new ContentValues();
        v.put(PlayHistoryColumns.VIDEO_TITLE, title);
        v.put(PlayHistoryColumns.VIDEO_URL, url);
        v.put(PlayHistoryColumns.CURRENT_PLAY_TIME, 65000);
        v.put(PlayHistoryColumns.CURRENT_PART, 2);
        v.put(PlayHistoryColumns.CURRENT_PART_TIME, 30000);
        v.put(PlayHistoryColumns.PREV_TOTAL_TIME, 600000);
        v.put(PlayHistoryColumns.SAVE_TIME, saveTime);
        v.put(PlayHistoryColumns.VIDEO_CAPTURE, png.toByteArray());
        cr.insert(PlayHistoryColumns.CONTENT_URI, v);
    }
}
