/*
 * Drives the download screen end to end under Robolectric and checks the results on the two pages,
 * on disk and at the server. Downloads start either from a browser page's download listener or
 * from records planted in the store by earlierRun. The tests then tap rows, press keys and answer
 * dialogs on DownloadActivity. They check the rows' text, the downloading and completed pages'
 * adapters, the files in the download folder, and the requests StubServer logged. Every test
 * begins in setUp, which starts the server, clears its log, mounts external storage and drops the
 * DownloadManager and DownloadDatabase singletons so the next getInstance builds new ones.
 * Background transfers are awaited with idleUntil, which pumps the main looper until a condition
 * holds.
 */
package com.letv.browser.pad.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.letv.browser.pad.BrowserActivity;
import com.letv.browser.pad.BrowserController;
import com.letv.browser.pad.R;
import com.letv.browser.pad.download.common.DownloadInfo;
import com.letv.browser.pad.download.core.DownloadManager;
import com.letv.browser.pad.download.database.DownloadContract;
import com.letv.browser.pad.download.database.DownloadDatabase;
import com.letv.browser.pad.download.database.DownloadStore;
import com.letv.browser.pad.download.item.DownloadItemView;
import com.letv.browser.pad.download.service.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/**
 * Every test runs on a landscape 1280 by 720 dp configuration, so the pages inflate the same
 * layouts each run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class DownloadActivityTest {
    private static final String HOST = "dl.files.example";
    private static final String PATH = "/files/notes.txt";
    private static final String URL = "http://" + HOST + PATH;
    /**
     * Sent with every download start and looked up again in the server's request log, so a change
     * that stops forwarding the page's user agent fails a header assertion.
     */
    private static final String UA = "Mozilla/5.0 (Linux; TV) test";

    private Application app;
    /**
     * The file exactly as the server holds it; its length is both the content length given to
     * downloads and the 320 B the rows report.
     */
    private byte[] data;
    /**
     * Taken from a new DownloadInfo's default folder, so tests look for files where new downloads
     * are written and where earlierRun puts its partial files.
     */
    private String folder;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // The log outlives a single test; clearing it makes index 0 of requests() the first
        // request made by this test.
        StubServer.clearRequests();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Runs before getApplication and before any store() call, so every singleton reached later
        // in the test is built for this test.
        newProcess();
        app = RuntimeEnvironment.getApplication();
        data = StubServer.read(StubServer.file(HOST, PATH));
        folder = new DownloadInfo().folder;
    }

    /** The download statics as a freshly started process has them. */
    private static void newProcess() throws Exception {
        // Sets the private static instance field of both singletons to null by reflection; the
        // next getInstance then creates a new object, which is how the failing-download test
        // checks what a restarted process reloads.
        for (Class<?> c : Arrays.asList(DownloadManager.class, DownloadDatabase.class)) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * Checks up to 1000 times, idling the main looper and then sleeping 10 ms each round, so a
     * condition gets about ten seconds of wall time while download threads run during the sleeps.
     * The final assert fails the test if the condition never became true.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Sends a down and then an up event through the activity, the way a remote key press arrives,
     * so handlers acting on either edge see it.
     */
    private static void press(DownloadActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static DownloadActivity open() {
        // setup() runs create, start, resume and visible, so the returned activity has already
        // filled its pages from the store.
        return Robolectric.buildActivity(DownloadActivity.class).setup().get();
    }

    private static DownloadItemView firstRow(DownloadActivity activity) {
        // The adapter's items are the row views themselves, which is why the item can be cast to
        // DownloadItemView and read directly.
        return (DownloadItemView) downloadingPage(activity).adapter.getItem(0);
    }

    private static DownloadingTaskView downloadingPage(DownloadActivity activity) {
        // pages holds the downloading page at index 0 and the completed page at index 1, matching
        // pager items 0 and 1 in the tab test.
        return (DownloadingTaskView) activity.pages.get(0);
    }

    private static CompleteTaskView completePage(DownloadActivity activity) {
        return (CompleteTaskView) activity.pages.get(1);
    }

    private DownloadStore store() {
        // Calls getInstance each time, so after newProcess it reaches the rebuilt database rather
        // than a stale one.
        return DownloadDatabase.getInstance().getStore();
    }

    /** What an earlier run left: a record with the status given and the file's first bytes (none if have < 0). */
    private void earlierRun(String name, long startTime, int status, int have) throws Exception {
        DownloadInfo info = new DownloadInfo();
        // Each name gets its own URL on the same host, so several records can exist side by side.
        info.url = "http://" + HOST + "/files/" + name;
        info.userAgent = UA;
        info.fileName = name;
        info.contentLength = data.length;
        // A negative have stores 0 downloaded bytes and writes no file, leaving a record whose
        // file is missing; have = 100 stores 100 and writes the first 100 of the 320 bytes.
        info.downloadedSize = Math.max(have, 0);
        // The completed page lists startTime 3000 first, then 2000, then 1000, so tests give the
        // record meant for row 0 the largest value.
        info.startTime = startTime;
        store().insert(info);
        // The status is set in a separate call after insert; the tests show status 0 rows as
        // Paused on the downloading page and status 3 rows on the completed page.
        store().updateStatus(info, status);
        if (have >= 0) {
            // mkdirs comes first because a fresh run may not have the download folder yet.
            new File(folder).mkdirs();
            Files.write(new File(folder, name).toPath(), Arrays.copyOf(data, have));
        }
    }

    // job 1
    @Test
    public void downloadFromPageShowsProgressAndEndsOnCompletedPage() throws Exception {
        // Building the browser gives a WebView whose download listener is the app's own; calling
        // it is how a page would start a download.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        WebView page = ((BrowserController) ReflectionHelpers.getField(browser, "controller")).getCurrentWebView();
        DownloadListener engine = shadowOf(page).getDownloadListener();
        engine.onDownloadStart(URL, UA, "", "text/plain", data.length);
        // The listener hands the download to DownloadService instead of fetching the file itself.
        assertEquals(DownloadService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Only create() runs at first, so the row is checked as Downloading before the activity is
        // started and resumed.
        ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class).create();
        DownloadingTaskView downloading = downloadingPage(controller.get());
        DownloadItemView row = (DownloadItemView) downloading.adapter.getItem(0);
        assertEquals("notes.txt", text(row, R.id.title_txt));
        assertEquals("Downloading", text(row, R.id.status_txt));

        controller.start().resume().visible();
        // The manager removes a task from getTasks when it finishes, so an empty list marks the
        // end of the transfer.
        idleUntil(() -> DownloadManager.getInstance().getTasks().isEmpty());
        // The row keeps the values it last showed after leaving the downloading adapter, so its
        // final percent, size and a speed ending in B/s can still be read from it.
        assertEquals("100%", text(row, R.id.percent_txt));
        assertEquals("Size: 320B/320B", text(row, R.id.size_txt));
        assertTrue(text(row, R.id.status_txt).endsWith("B/s"));
        // A finished download moves from the downloading adapter to the completed one, which shows
        // its full path.
        assertEquals(0, downloading.adapter.getCount());
        CompleteTaskView complete = completePage(controller.get());
        assertEquals(1, complete.adapter.getCount());
        assertEquals(folder + "notes.txt", text((View) complete.adapter.getItem(0), R.id.file_path));
        assertArrayEquals(data, Files.readAllBytes(new File(folder, "notes.txt").toPath()));
        assertEquals(UA, StubServer.requests(HOST, PATH).get(0).header("User-Agent"));

        // The same file again gets a name of its own and is fetched whole.
        engine.onDownloadStart(URL, UA, "", "text/plain", data.length);
        idleUntil(() -> DownloadManager.getInstance().getTasks().isEmpty());
        assertArrayEquals(data, Files.readAllBytes(new File(folder, "notes-1.txt").toPath()));
        // Unlike a resumed download, which asks for bytes=100-, this second fetch of the same URL
        // sends no Range header.
        assertEquals(null, StubServer.requests(HOST, PATH).get(1).header("Range"));
    }

    // job 2
    @Test
    public void pausedDownloadResumesWithRangeAndPausesAgain() throws Exception {
        // A record at status 0 with 100 of the 320 bytes already on disk.
        earlierRun("notes.txt", 1000, 0, 100);
        DownloadActivity activity = open();
        DownloadingTaskView page = downloadingPage(activity);
        DownloadItemView row = firstRow(activity);
        View content = row.findViewById(R.id.contentLayout);

        // A tap on the content area of a paused row starts it; status 1 shows as Downloading.
        content.performClick();
        assertEquals(1, row.getDownloadStatus());
        assertEquals("Downloading", text(row, R.id.status_txt));
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        // DPAD_DOWN has moved key focus into the task list; the key-up of DPAD_CENTER sent to the
        // list then pauses the focused row again.
        page.taskList.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(0, row.getDownloadStatus());
        assertEquals("Paused", text(row, R.id.status_txt));
        long kept = new File(folder, "notes.txt").length();
        // Pausing saves progress: the stored downloadedSize must equal the file's length on disk
        // at that moment, however many bytes had arrived.
        assertEquals(kept, store().queryUnfinished().get(0).downloadedSize);

        content.performClick();
        idleUntil(() -> DownloadManager.getInstance().getTasks().isEmpty());
        assertArrayEquals(data, Files.readAllBytes(new File(folder, "notes.txt").toPath()));
        List<StubServer.Request> requests = StubServer.requests(HOST, PATH);
        // Index 0 is the request from the first tap, made while 100 bytes were on disk, so it asks
        // for bytes=100-; the last request, after the pause, must still carry the page's user
        // agent.
        assertEquals("bytes=100-", requests.get(0).header("Range"));
        assertEquals(UA, requests.get(requests.size() - 1).header("User-Agent"));
        assertEquals(1, completePage(activity).adapter.getCount());
    }

    // job 2: a failing download
    @Test
    public void failingDownloadShowsFailedStateAndStaysUnfinished() throws Exception {
        // A listener built straight on the application starts a download of a path this test
        // expects to fail, with content length 0.
        new WebDownloadListener(app).onDownloadStart("http://" + HOST + "/files/missing.txt", UA, "", "text/plain", 0);
        DownloadActivity activity = open();
        DownloadItemView row = firstRow(activity);
        // Status 2 is the failed state, shown as Download failed.
        idleUntil(() -> row.getDownloadStatus() == 2);
        assertEquals("Download failed", text(row, R.id.status_txt));

        // After the singletons are dropped, the rebuilt manager still has the failed task, so a
        // failure stays in the store as unfinished rather than being removed.
        newProcess();
        assertEquals("missing.txt", DownloadManager.getInstance().getTasks().get(0).getInfo().fileName);
    }

    // job 3
    @Test
    public void deletingRunningDownloadAfterConfirmingRemovesRecordAndFile() throws Exception {
        earlierRun("notes.txt", 1000, 0, 100);
        DownloadActivity activity = open();
        DownloadingTaskView page = downloadingPage(activity);
        DownloadItemView row = firstRow(activity);
        // The row is started first, so the delete happens while its task is running.
        row.findViewById(R.id.contentLayout).performClick();

        row.findViewById(R.id.deleteIcon).performClick();
        // Cancel in the confirmation dialog must leave the row in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertEquals(1, page.adapter.getCount());
        row.findViewById(R.id.deleteIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();

        // Confirming removes the partial file, the row, the manager's task and the stored record,
        // and the page then shows its noTask view.
        assertFalse(new File(folder, "notes.txt").exists());
        assertEquals(0, page.adapter.getCount());
        assertTrue(DownloadManager.getInstance().getTasks().isEmpty());
        assertTrue(store().queryUnfinished().isEmpty());
        assertEquals(View.VISIBLE, page.findViewById(R.id.noTask).getVisibility());
    }

    // job 4
    @Test
    public void completedFileOpensInViewerAndIsDeletedAfterConfirming() throws Exception {
        earlierRun("notes.txt", 3000, 3, data.length);
        earlierRun("clip.mp4", 2000, 3, data.length);
        // No file is written for gone.apk, so tapping its row must give the file_not_exist toast.
        earlierRun("gone.apk", 1000, 3, -1);
        // The shadow MIME map has no type for txt unless one is added; with it the viewer intent
        // carries text/plain.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        DownloadActivity activity = open();
        CompleteTaskView page = completePage(activity);
        View notes = (View) page.adapter.getItem(0);
        // clip.mp4 gets the ic_browser_mov icon, so the icon follows the file type rather than the
        // row's position.
        assertEquals(R.drawable.ic_browser_mov, shadowOf(((View) page.adapter.getItem(1))
                .findViewById(R.id.file_sort).getBackground()).getCreatedFromResId());

        // Switching to the completed tab and pressing down puts key focus in its list; once the
        // looper runs, the first row shows its left_focus marker.
        activity.findViewById(R.id.completeTitle).performClick();
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, notes.findViewById(R.id.left_focus).getVisibility());

        notes.findViewById(R.id.contentLayout).performClick();
        // Robolectric records the started intent even though no installed activity handles it, so
        // the VIEW intent's type and path can be checked.
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("text/plain", viewer.getType());
        assertEquals(folder + "notes.txt", viewer.getData().getPath());

        ((View) page.adapter.getItem(2)).findViewById(R.id.contentLayout).performClick();
        assertEquals(app.getString(R.string.file_not_exist), ShadowToast.getTextOfLatestToast());
        // From here startActivity throws when nothing resolves the intent, and the page must
        // answer with the file_cannot_open toast.
        shadowOf(app).checkActivities(true);
        notes.findViewById(R.id.contentLayout).performClick();
        assertEquals(app.getString(R.string.file_cannot_open), ShadowToast.getTextOfLatestToast());

        notes.findViewById(R.id.deleteIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertFalse(new File(folder, "notes.txt").exists());
        // Deleting a completed row removes its file and its row, and the store keeps the other two
        // completed records.
        assertEquals(2, page.adapter.getCount());
        assertEquals(2, store().queryCompleted().size());
    }

    // job 4: the last row, reached by keys, deleted by a tap; BACK then leaves the list
    @Test
    public void backAfterTapDeletingTheLastKeyedRowLeavesTheList() throws Exception {
        earlierRun("notes.txt", 2000, 3, data.length);
        earlierRun("clip.mp4", 1000, 3, data.length);
        DownloadActivity activity = open();
        CompleteTaskView page = completePage(activity);
        activity.findViewById(R.id.completeTitle).performClick();
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        // The first down enters the list at row 0, the second moves to row 1, the last row.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.selectedIndex);

        ((View) page.adapter.getItem(1)).findViewById(R.id.deleteIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // After the tap removed row 1, selectedIndex still reads 1 while the list has one row;
        // BACK sent to the list must still leave list mode.
        page.taskList.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(page.inListMode);
        assertEquals(1, page.adapter.getCount());
    }

    // job 5
    @Test
    public void pagesSwitchByTabTitlesAndLeftRightAndBackLeaves() {
        DownloadActivity activity = open();
        // Clicking a tab title moves the pager and swaps which of the two focus markers is
        // visible.
        activity.findViewById(R.id.completeTitle).performClick();
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.completeFocus).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.downloadingFocus).getVisibility());

        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, activity.pager.getCurrentItem());
        // LEFT on the first page keeps page 0; there is no wrap to the last page.
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, activity.pager.getCurrentItem());
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, activity.pager.getCurrentItem());
        activity.findViewById(R.id.downloadingTitle).performClick();
        assertEquals(0, activity.pager.getCurrentItem());

        press(activity, KeyEvent.KEYCODE_BACK);
        // BACK from the page level finishes the activity.
        assertTrue(activity.isFinishing());
    }

    // job 6
    @Test
    public void unfinishedDownloadIsRestoredPausedAfterRestart() throws Exception {
        earlierRun("notes.txt", 1000, 0, 100);
        // A one-element array lets the anonymous observer count changes from inside its callback.
        final int[] changes = new int[1];
        // Passing true also reports changes to URIs below CONTENT_URI, so any write the screen
        // makes while loading would be counted.
        app.getContentResolver().registerContentObserver(DownloadContract.CONTENT_URI, true,
                new ContentObserver(null) {
                    public void onChange(boolean self) {
                        changes[0]++;
                    }
                });
        DownloadActivity activity = open();
        // Reading the store tells no watcher of the downloads of a change.
        assertEquals(0, changes[0]);
        DownloadItemView row = firstRow(activity);
        assertEquals("notes.txt", text(row, R.id.title_txt));
        assertEquals("Paused", text(row, R.id.status_txt));
        assertEquals("Size: 100B/320B", text(row, R.id.size_txt));
        // 100 of 320 bytes is 31.25 percent, shown as 31%.
        assertEquals("31%", text(row, R.id.percent_txt));
    }
}
