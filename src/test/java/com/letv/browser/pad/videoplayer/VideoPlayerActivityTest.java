/*
 * Robolectric tests of VideoPlayerActivity playing a page parsed into several media parts. They
 * cover the intent the browser builds, key and touch control, format switching, loss of the
 * surface, buffering, errors and the saved play history. setUp installs the play-history provider
 * and binds SavePlayHistoryService so that saves land in a store PlayHistoryManager can read. It
 * also registers a duration with ShadowMediaPlayer for each part URL. Tests get a VideoResult from
 * a real ParseTask, turn it into the intent, start the activity and fire the surface callbacks by
 * hand. They then advance the paused main looper with idle or poll with waitUntil, since parts are
 * prepared on a worker thread.
 */
package com.letv.browser.pad.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.letv.browser.pad.BrowserActivity;
import com.letv.browser.pad.BrowserController;
import com.letv.browser.pad.R;
import com.letv.browser.pad.download.database.SavePlayHistoryService;
import com.letv.browser.pad.playhistory.data.PlayHistoryContentProvider;
import com.letv.browser.pad.playhistory.data.PlayHistoryItem;
import com.letv.browser.pad.playhistory.data.PlayHistoryManager;
import com.letv.browser.pad.videoplayer.parse.ParseCallback;
import com.letv.browser.pad.videoplayer.parse.ParseError;
import com.letv.browser.pad.videoplayer.parse.ParseTask;
import com.letv.browser.pad.videoplayer.parse.VideoResult;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class VideoPlayerActivityTest {

    /**
     * Page URL sent as the "url" extra; play logs and history items are matched against it.
     */
    static final String PAGE = "http://tv.video.example/play/101.html";
    static final String UA = "Mozilla/5.0 (iPad; CPU OS 6_0 like Mac OS X) AppleWebKit/536.26 Mobile/10A403";
    /**
     * The "high" format plays as two parts of 30 s and 20 s; "super" plays as a single part of 45
     * s, as registered in setUp.
     */
    static final String PART1 = "http://media.video.example/101/high/1.mp4";
    static final String PART2 = "http://media.video.example/101/high/2.mp4";
    static final String SUPER = "http://media.video.example/101/super/1.mp4";

    Application app;
    ActivityController<VideoPlayerActivity> controller;
    VideoPlayerActivity activity;

    @Before
    public void setUp() {
        StubServer.start();
        // AsyncTasks run on the calling thread; their results still come through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        // The provider is registered under the authority that PlayHistoryManager reads, so saved
        // history can be queried.
        Robolectric.buildContentProvider(PlayHistoryContentProvider.class).create("com.letv.browser.pad.playhistory.provider");
        SavePlayHistoryService service = Robolectric.buildService(SavePlayHistoryService.class).create().get();
        // Binding to SavePlayHistoryService hands back this service instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SavePlayHistoryService.class), service.onBind(null));
        media(PART1, 30000);
        media(PART2, 20000);
        media(SUPER, 45000);
    }

    static MediaInfo media(String url, int duration) {
        // The second argument is the preparation delay; 0 lets a part become prepared as soon as
        // its prepare runs.
        MediaInfo info = new MediaInfo(duration, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
        return info;
    }

    static void idle(long ms) {
        // Advances the looper clock by ms and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main looper until the condition holds (parts are prepared on a worker thread). */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s, before the final assertion.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The parse the browser runs for a page of an enabled source. */
    static VideoResult parse(String page, String format) {
        // An array holds the callback's result; it stays null when the parse reports an error.
        final VideoResult[] result = new VideoResult[1];
        new ParseTask(page, format, new ParseCallback() {
            public void onParseSuccess(VideoResult r) {
                result[0] = r;
            }

            public void onParseError(ParseError error) {
            }
        }).execute();
        // execute runs the parse on this thread through the overridden executor; idle then
        // delivers the result that is posted to the looper.
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    /** The intent the browser sends when the offered video is chosen (same extras as onParseSuccess). */
    Intent playIntent(VideoResult r) {
        // The formats and format codes ride along so that the player's menu can offer a format
        // switch.
        return new Intent(app, VideoPlayerActivity.class)
                .putExtra("file_name", r.getTitle())
                .putExtra("duration", r.getDuration())
                .putExtra("videoList", r.getUrls())
                .putExtra("ua", UA)
                .putExtra("video_capture", r.getThumb())
                .putExtra("url", PAGE)
                .putExtra("formatList", r.getFormats())
                .putExtra("formatCodeList", r.getFormatCodes())
                .putExtra("currentFormat", r.getFormat());
    }

    /** Starts the player and lets the host create its surface. */
    void start(Intent intent) {
        // setup runs the lifecycle to resume; the surface only exists after surface(true).
        controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        activity = controller.get();
        surface(true);
    }

    void play(Intent intent) throws InterruptedException {
        start(intent);
        waitUntil(() -> activity.player.isPrepared());
    }

    void surface(boolean created) {
        // FakeSurfaceHolder keeps the callbacks the activity registered, so calling them directly
        // stands in for the host creating or destroying the surface.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    boolean key(int keyCode, int action) {
        // Returns whether the activity consumed the key; no looper work is run, so callers see the
        // state between down and up.
        return activity.dispatchKeyEvent(new KeyEvent(action, keyCode));
    }

    void press(int keyCode) {
        key(keyCode, KeyEvent.ACTION_DOWN);
        key(keyCode, KeyEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event goes straight to the surface view at (x, y) with meta state 0, and is recycled
        // after dispatch.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.surfaceView.dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags from (x1, y1) to (x2, y2) and releases; returns the mode of the popup shown. */
    int drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        touch(MotionEvent.ACTION_MOVE, x2, y2);
        // The popup is checked after the move and before the release. The mode returned is 0 for a
        // sideways seek, 1 for volume on the left half and 2 for brightness on the right half.
        assertTrue(activity.hintPopup.isShowing());
        int mode = activity.hintPopup.getMode();
        touch(MotionEvent.ACTION_UP, x2, y2);
        return mode;
    }

    String text(int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean playTimeSent(String title, String url) {
        // Scans every playvideo post for one whose title and url both match; a body that is not
        // JSON fails the test.
        for (StubServer.Request r : StubServer.requests("log.tvbrowser.example", "/api/log/browser/playvideo")) {
            try {
                JSONObject body = new JSONObject(r.bodyText());
                if (title.equals(body.getString("title")) && url.equals(body.getString("url"))) {
                    return true;
                }
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }

    @Test
    public void playsTheVideoOfAParsedPage() throws Exception {
        // The browser starts (loading the play sources) and finishes a page of an enabled source.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        WebView page = ((BrowserController) ReflectionHelpers.getField(browser, "controller")).getCurrentWebView();
        // Finishing the page starts the parse; idle delivers its result so that the video_tip view
        // can be clicked.
        shadowOf(page).getWebViewClient().onPageFinished(page, PAGE);
        shadowOf(Looper.getMainLooper()).idle();
        browser.findViewById(R.id.video_tip).performClick();

        // The player intent is read back from the shadow instead of a player being started.
        Intent intent = shadowOf(browser).getNextStartedActivity();
        assertEquals(UA, intent.getStringExtra("ua"));
        assertEquals(PAGE, intent.getStringExtra("url"));
        play(intent);

        // The title is the parse's title, and playback starts with the 30 s first part.
        assertEquals("Mountain Trail & River", text(R.id.filename_tv));
        assertTrue(activity.player.isPlaying());
        assertEquals(30000, activity.player.getDuration());
    }

    @Test
    public void playsPartAfterPartAndSavesThePosition() throws Exception {
        play(playIntent(parse(PAGE, "")));
        // The total shown comes from the parse's duration extra, not from the parts' 30 s plus 20
        // s.
        assertEquals("00:25:00", text(R.id.duration_tv));
        assertTrue(text(R.id.system_clock_tv).matches("\\d\\d:\\d\\d"));

        idle(10000);
        // 10 s into the 30 s part is 333 on a bar of 1000, within 40.
        assertEquals(333, activity.seekBar.getProgress(), 40);
        // Part 1 ends; part 2 is prepared and plays on.
        idle(21000);
        waitUntil(() -> activity.player.isPrepared());
        assertEquals(20000, activity.player.getDuration());
        idle(5000);

        // Cleared so that only the exit's play log is searched.
        StubServer.clearRequests();
        // The first Back only warns, and the second within 2 s exits.
        press(KeyEvent.KEYCODE_BACK);
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
        // The exit reports this video's play time.
        waitUntil(() -> playTimeSent("Mountain Trail & River", PAGE));
        PlayHistoryManager history = new PlayHistoryManager(app);
        // The save runs off the main thread, so the test waits for the history row.
        waitUntil(() -> !history.getHistoryList(0).isEmpty());
        PlayHistoryItem item = history.getHistoryList(0).get(0);
        assertEquals(PAGE, item.getUrl());
        // Part index 1 is the second part. prevTotalTime is the 30 s of part 1, and the play time,
        // about 35 s, adds roughly 5 s played in part 2.
        assertEquals(1, item.getCurrentPart());
        assertEquals(30000, item.getPrevTotalTime());
        assertEquals(35000, item.getCurrentPlayTime(), 1500);
        assertEquals("high", item.getCurrentFormat());
    }

    @Test
    public void noTraceSavesNoHistory() throws Exception {
        // commit writes the preference synchronously before the player reads it.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("no_trace", true).commit();
        play(playIntent(parse(PAGE, "")));
        idle(3000);
        press(KeyEvent.KEYCODE_BACK);
        press(KeyEvent.KEYCODE_BACK);
        // The sleep leaves any save thread time to run, so the empty history shows that nothing
        // was written.
        Thread.sleep(200);
        assertTrue(activity.isFinishing());
        assertTrue(new PlayHistoryManager(app).getHistoryList(0).isEmpty());
    }

    @Test
    public void keysSeekPauseVolumeAndExit() throws Exception {
        play(playIntent(parse(PAGE, "")));
        idle(400);

        // While RIGHT is held the bar already shows +10 s (333 of 1000); the seek to 10000 ms
        // happens only after release.
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_DOWN);
        assertEquals(333, activity.seekBar.getProgress(), 20);
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_UP);
        idle(100);
        assertEquals(10000, activity.player.getPosition(), 1000);
        // LEFT steps back 10 s to the start.
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        idle(100);
        assertEquals(0, activity.player.getPosition(), 1000);

        // CENTER toggles pause, showing flagView while paused.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(activity.player.isPlaying());
        assertEquals(View.VISIBLE, activity.flagView.getVisibility());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(activity.player.isPlaying());

        AudioManager audio = (AudioManager) activity.getSystemService(app.AUDIO_SERVICE);
        // Volume starts at 5 so that UP and DOWN each move it by one step within range.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        int volume = 5;
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The first Back shows exit_player. After more than 2 s the window has lapsed, so the next
        // Back only warns again, and the third, within 2 s, finishes with is_exiting.
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(app.getString(R.string.exit_player), ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100);
        press(KeyEvent.KEYCODE_BACK);
        assertFalse("a press after 2 s only warns again", activity.isFinishing());
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.is_exiting), ShadowToast.getTextOfLatestToast());
        // The exit's save runs on a thread of its own; the next test must not meet it.
        waitUntil(() -> !new PlayHistoryManager(app).getHistoryList(0).isEmpty());
    }

    @Test
    public void hiddenControllerFirstKeyOnlyShowsIt() throws Exception {
        play(playIntent(parse(PAGE, "")));
        // After 5 s the controller has hidden itself, so the first RIGHT only shows it and leaves
        // the progress unchanged.
        idle(5000);
        assertFalse(activity.controllerVisible);
        int progress = activity.seekBar.getProgress();
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_DOWN);
        assertTrue(activity.controllerVisible);
        assertEquals(progress, activity.seekBar.getProgress());
    }

    @Test
    public void touchTogglesControllerAndDragsAdjust() throws Exception {
        play(playIntent(parse(PAGE, "")));
        idle(5000);
        // After 5 s the controller is gone; one tap shows it and a second tap hides it.
        assertEquals(View.GONE, activity.controllerLayout.getVisibility());
        touch(MotionEvent.ACTION_DOWN, 600, 300);
        touch(MotionEvent.ACTION_UP, 600, 300);
        assertEquals(View.VISIBLE, activity.controllerLayout.getVisibility());
        touch(MotionEvent.ACTION_DOWN, 600, 300);
        touch(MotionEvent.ACTION_UP, 600, 300);
        assertFalse(activity.controllerVisible);

        // Right half, upwards: brightness one step up; each popup closes 2 s after the release.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        // x = 1000 is on the right half of the 1280 wide screen; a 100 px upward drag raises
        // brightness from 100 to 115.
        assertEquals(2, drag(1000, 400, 1000, 300));
        assertEquals(115, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        idle(2100);
        // The popup field is reset to null once the popup closes.
        assertNull(activity.hintPopup);
        // Left half: volume.
        assertEquals(1, drag(200, 400, 200, 300));
        idle(2100);
        assertNull(activity.hintPopup);
        // Sideways: seek forward, committed on release.
        assertEquals(0, drag(300, 400, 400, 400));
        idle(100);
        assertTrue(activity.player.getPosition() > 12000);
    }

    @Test
    public void choosingAFormatReparsesAndPlaysIt() throws Exception {
        play(playIntent(parse(PAGE, "")));
        StubServer.clearRequests();
        // MENU shows the format list, with one row for each of the two formats.
        press(KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, activity.formatListView.getVisibility());
        ListView list = (ListView) activity.findViewById(R.id.mFormatList);
        assertEquals(2, list.getCount());
        // Row 1 chooses "super". The re-parse request carries the format and page URL, and the
        // activity starts itself again with the new format.
        list.performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();

        List<StubServer.Request> parses = StubServer.requests("vpsea.flvcd.com", "/parse-le.php");
        assertEquals("super", parses.get(0).query.get("format"));
        assertEquals(PAGE, parses.get(0).query.get("url"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("super", next.getStringExtra("currentFormat"));
        // The new intent is delivered to the same instance, which then prepares the 45 s super
        // part.
        controller.newIntent(next);
        waitUntil(() -> activity.player.isPrepared());
        assertEquals(45000, activity.player.getDuration());
    }

    @Test
    public void surfaceRecreatedResumesTheCurrentPart() throws Exception {
        // The super format has a single 45 s part. After the surface is destroyed and recreated,
        // the same part is prepared again and resumes near 10 s.
        play(playIntent(parse(PAGE, "super")));
        idle(10000);
        surface(false);
        surface(true);
        waitUntil(() -> activity.player != null && activity.player.isPrepared());
        assertFalse(activity.isFinishing());
        assertEquals(45000, activity.player.getDuration());
        assertEquals(10000, activity.player.getPosition(), 1500);
    }

    @Test
    public void bufferingShowsTheLoadingView() throws Exception {
        // Playback stalls at 3.5 s for 4 s. The loop polls in 100 ms steps for up to 6 s.
        media(PART1, 30000).scheduleBufferUnderrunAtOffset(3500, 4000);
        play(playIntent(parse(PAGE, "")));
        // A second after the buffering starts at 3.5 s, the loading view shows.
        boolean shown = false;
        for (int i = 0; i < 60 && !shown; i++) {
            idle(100);
            shown = activity.player.getPosition() >= 3500 && activity.centerLoading.getVisibility() == View.VISIBLE;
        }
        assertTrue(shown);
    }

    @Test
    public void playErrorAndMissingPartsClose() throws Exception {
        // Preparing PART1 throws, and it is the only part given, so playback fails with the
        // play_error toast.
        ShadowMediaPlayer.addException(DataSource.toDataSource(PART1), new IOException("no route"));
        start(playIntent(parse(PAGE, "")).putExtra("videoList", new String[] { PART1 }));
        waitUntil(() -> app.getString(R.string.play_error).equals(ShadowToast.getTextOfLatestToast()));
        // A tap on the error shows the controller, which cancels its own hide; the exit, posted a
        // second later by the worker thread right after the toast message, still comes.
        Thread.sleep(200);
        touch(MotionEvent.ACTION_DOWN, 600, 300);
        touch(MotionEvent.ACTION_UP, 600, 300);
        touch(MotionEvent.ACTION_DOWN, 600, 300);
        touch(MotionEvent.ACTION_UP, 600, 300);
        // A second of looper time runs the exit that was posted after the toast.
        idle(1000);
        assertTrue(activity.isFinishing());

        // With no videoList extra the player closes after one second, not at once.
        start(new Intent(app, VideoPlayerActivity.class).putExtra("url", PAGE));
        assertFalse(activity.isFinishing());
        idle(1000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewIntentWithoutPartsCloses() throws Exception {
        play(playIntent(parse(PAGE, "")));
        // A new intent with no parts also closes a player that is already running.
        controller.newIntent(new Intent(app, VideoPlayerActivity.class).putExtra("url", PAGE));
        idle(1000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedFormatSwitchKeepsPlaying() throws Exception {
        // The url extra is swapped so that the re-parse for the chosen format fails; the toast
        // appears, and the current player keeps playing.
        play(playIntent(parse(PAGE, "")).putExtra("url", "http://tv.video.example/play/gone.html"));
        press(KeyEvent.KEYCODE_MENU);
        ((ListView) activity.findViewById(R.id.mFormatList)).performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.change_format_error), ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.player);
        assertTrue(activity.player.isPlaying());
    }
}
