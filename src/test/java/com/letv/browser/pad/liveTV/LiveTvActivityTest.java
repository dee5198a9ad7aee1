/*
 * Exercises LiveTvActivity under Robolectric through LiveTvHost, which launches the screen with or
 * without a channel list and records every URL handed to a player in PLAYED and every player in
 * PLAYERS. The tests drive the screen with broadcasts, taps, swipes, list clicks and key events.
 * They then check what plays, what the views show, what the channel provider and the channel
 * preferences hold, and which alarms are set. choose ties most tests together: it waits for a
 * channel to appear in a menu page, clicks it, and waits until the manager reports it current, a
 * new URL has been played and the view is playing. The ChannelManager instance, the provider and
 * the preferences outlast a single activity, so tests that relaunch see what the earlier launch
 * stored.
 */
package com.letv.browser.pad.liveTV;

import static com.letv.browser.pad.liveTV.LiveTvHost.PLAYED;
import static com.letv.browser.pad.liveTV.LiveTvHost.names;
import static com.letv.browser.pad.liveTV.LiveTvHost.page;
import static com.letv.browser.pad.liveTV.LiveTvHost.stream;
import static com.letv.browser.pad.liveTV.LiveTvHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.browser.pad.Browser;
import com.letv.browser.pad.BrowserActivity;
import com.letv.browser.pad.R;
import com.letv.browser.pad.liveTV.db.Channel;
import com.letv.browser.pad.liveTV.model.ChannelModel;
import com.letv.browser.pad.liveTV.view.ChannelManager;
import com.letv.browser.pad.liveTV.view.LiveTvView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

/**
 * The swipe coordinates, such as 600,360 near the middle, assume this 1280 by 720 dp landscape
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class LiveTvActivityTest {

    /**
     * Set by open(); a test that relaunches through LiveTvHost.launch() must reassign them itself,
     * as the info test does for activity and tv.
     */
    private ActivityController<LiveTvActivity> controller;
    private LiveTvActivity activity;
    private ChannelManager manager;
    private LiveTvView tv;

    /** Mounts an empty external storage and gives its folder. */
    private static File storage() throws IOException {
        // A new temp folder on each call, so channel files from one test never reach another.
        File storage = Files.createTempDirectory("storage").toFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return storage;
    }

    private void open(boolean withChannels) throws Exception {
        // open(false) starts without the host's channel list, leaving channels to arrive later
        // from the server or from storage, as the server-list and local-channel tests wait for.
        controller = withChannels ? LiveTvHost.openWithChannels() : LiveTvHost.open();
        activity = controller.get();
        // Fetched for this activity after every open, so tests read the manager the screen is
        // using.
        manager = ChannelManager.getInstance(activity);
        tv = activity.findViewById(R.id.livetv_desktop);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void menu() {
        // A broadcast on this action with resultcode 1 opens the channel menu; idling the looper
        // lets the receiver run before the caller checks the menu.
        activity.sendBroadcast(new Intent("com.letv.browser.pad.liveTV.view").putExtra("resultcode", 1));
        shadowOf(activity.getMainLooper()).idle();
    }

    private void choose(String name) throws Exception {
        // Type -1 is the menu's all-channels page.
        choose(-1, name);
    }

    /** Picks a channel in the menu's page of the type and waits until it plays. */
    private void choose(int type, String name) throws Exception {
        waitFor(() -> names(page(activity, type)).contains(name));
        ListView all = page(activity, type);
        // If the channel is already current and playing, no new URL is needed, so played is -1 and
        // any PLAYED size passes the later check; otherwise the click must add at least one URL.
        int played = name.equals(manager.getCurrentChannel().channelName) && tv.isPlaying() ? -1 : PLAYED.size();
        all.performItemClick(null, names(all).indexOf(name), 0);
        waitFor(() -> name.equals(manager.getCurrentChannel().channelName) && PLAYED.size() > played && tv.isPlaying());
        // A further second of looper time lets work posted after playback starts run before the
        // test continues.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void browserLaunchOpensLiveTvWhenTheSettingIsOn() {
        // Runs twice in one process, with start_livetv off and then on; commit() writes at once,
        // so the new BrowserActivity reads the value just set.
        for (boolean on : new boolean[] { false, true }) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("start_livetv", on).commit();
            BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(browser).getNextStartedActivity();
            // With the setting off, either nothing is started or the started activity is not
            // LiveTvActivity.
            assertEquals(on, started != null
                    && LiveTvActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    @Test
    public void opensAndLeavesOnTwoBacksWithinTwoSeconds() throws Exception {
        open(false);
        // The first BACK only shows the exit_zhibo toast; a second BACK right after it finishes
        // the screen.
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(activity.getString(R.string.exit_zhibo), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelListComesFromTheServerIntoTheProviderAndTheMenu() throws Exception {
        open(false);
        // Before the server answers, the built-in default channel plays.
        waitFor(() -> tv.isPlaying());
        assertEquals(activity.getString(R.string.default_channel), manager.getCurrentChannel().channelName);
        // Services are run inside the wait so queued work keeps being processed until the server's
        // five channels are loaded.
        waitFor(() -> {
            LiveTvHost.runServices();
            return manager.getChannelCount(-1) == 5;
        });
        // The same five channels are stored in the content provider, one row each.
        try (Cursor rows = activity.getContentResolver().query(Channel.CONTENT_URI_CHANNEL, null, null, null, "id asc")) {
            assertEquals(5, rows.getCount());
        }
        menu();
        assertTrue(tv.isChannelListViewShowing());
        ListView all = page(activity, -1);
        // Channels of source 5 and 7 follow the others, in the server's order.
        assertEquals(Arrays.asList("Sports Live", "Offline TV"), names(all).subList(3, 5));
        // The first three arrive in an order the test does not fix, so they are compared as a set.
        assertEquals(new HashSet<>(Arrays.asList("CCTV-1", "CCTV-5", "Hunan TV")), new HashSet<>(names(all).subList(0, 3)));
        View row = all.getAdapter().getView(3, null, all);
        // Row position 3, the fourth channel, shows its number as the three digits 004.
        assertEquals("004", ((TextView) row.findViewById(R.id.text_channel_number)).getText().toString());
    }

    @Test
    public void hourlyRefreshIsSetWhileLiveTvIsOpen() throws Exception {
        open(false);
        AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        // While the screen is open, running the services leaves one alarm repeating every 3 600
        // 000 ms, one hour; after the activity is destroyed and the services run again, none is
        // left.
        LiveTvHost.runServices();
        assertEquals(1, hourly(alarms));
        controller.pause().stop().destroy();
        LiveTvHost.runServices();
        assertEquals(0, hourly(alarms));
    }

    private static long hourly(AlarmManager alarms) {
        // Counts the scheduled alarms whose repeat interval is exactly one hour.
        return shadowOf(alarms).getScheduledAlarms().stream().filter(a -> a.getIntervalMs() == 60 * 60 * 1000).count();
    }

    @Test
    public void playsTheChosenStreamThroughTheLocalProxy() throws Exception {
        open(true);
        choose("Sports Live");
        String played = PLAYED.get(PLAYED.size() - 1);
        // The player is given a URL on the local proxy at Browser.mUtp's port, and stream() pulls
        // the real stream address out of it.
        assertTrue(played, played.startsWith("http://127.0.0.1:" + Browser.mUtp.getServicePort() + "/play?"));
        // pref_key_stream_mode is "1" (standard): the second best of 800, 1300 and 3000.
        assertTrue(stream(played).startsWith("http://live.stream.example/gslb?stream_id=letv_sports_1300&"));
    }

    @Test
    public void aLaunchPlaysTheStoredStreamMode() throws Exception {
        // Stream mode 2 is stored before the first launch, so the relaunch must choose the 3000
        // stream.
        RuntimeEnvironment.getApplication().getSharedPreferences("channel", 0).edit()
                .putString("pref_key_stream_mode", "2").commit();
        open(true);
        controller.pause().stop().destroy();
        // The first launch is closed and PLAYED's size noted, so the check reads only the first
        // URL the second launch plays.
        int played = PLAYED.size();
        controller = LiveTvHost.launch();
        waitFor(() -> PLAYED.size() > played);
        assertTrue(stream(PLAYED.get(played)).contains("_3000&"));
    }

    @Test
    public void numberKeysPlayThatChannelAndAnUnknownNumberShowsTheError() throws Exception {
        open(true);
        int played = PLAYED.size();
        press(KeyEvent.KEYCODE_2);
        waitFor(() -> PLAYED.size() > played && tv.isPlaying());
        // Pressing 2 makes channel index 2 current, which plays a hunantv stream.
        assertEquals(2, manager.getCurrentChannelIndex(-1));
        assertTrue(stream(PLAYED.get(played)).contains("stream_id=hunantv_"));
        // Digits typed within 1.5 s form one number: 0 then 3 is channel 3.
        press(KeyEvent.KEYCODE_0);
        press(KeyEvent.KEYCODE_3);
        waitFor(() -> manager.getCurrentChannelIndex(-1) == 3 && PLAYED.size() > played + 1);
        assertTrue(stream(PLAYED.get(played + 1)).contains("stream_id=cctv1_"));
        // 9 names no channel: after the 1.5 s entry window the number view shows channel_error and
        // the current channel stays at 3.
        press(KeyEvent.KEYCODE_9);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(activity.getString(R.string.channel_error), text(R.id.channel_number));
        assertEquals(3, manager.getCurrentChannelIndex(-1));
    }

    @Test
    public void failingChannelIsRetriedThenTheNextOnePlays() throws Exception {
        open(true);
        choose("Sports Live");
        menu();
        ListView all = page(activity, -1);
        // Offline TV's stream is the one this test expects to fail.
        all.performItemClick(null, names(all).indexOf("Offline TV"), 0);
        waitFor(() -> activity.getString(R.string.play_error_switch_to_next).equals(text(R.id.prompt)));
        // Counted over all of PLAYED: the 1300 stream of Offline TV is tried four times in total
        // before the prompt offers to switch.
        long tries = PLAYED.stream().filter(url -> stream(url).contains("stream_id=offline_tv_1300")).count();
        assertEquals(4, tries);
        // Offline TV is the last channel: the next one is the first.
        waitFor(() -> manager.getCurrentChannelIndex(-1) == 1 && tv.isPlaying());
    }

    @Test
    public void whenEveryChannelFailsThePlayErrorStaysAndHoppingStops() throws Exception {
        open(true);
        // With no media info for any source, the shadow player fails every stream, so every
        // channel fails.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        menu();
        ListView all = page(activity, -1);
        all.performItemClick(null, 1, 0);
        waitFor(() -> activity.getString(R.string.play_error).equals(text(R.id.prompt)));
        int tries = PLAYED.size();
        // Twenty seconds of looper time pass with no new URL played, so once every channel has
        // failed the screen stops trying others.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(tries, PLAYED.size());
        assertEquals(activity.getString(R.string.play_error), text(R.id.prompt));
    }

    /**
     * Sends down, a move to the midpoint and up over 40 ms; equal start and end points make a tap,
     * different ones a fling in that direction.
     */
    private void swipe(float x1, float y1, float x2, float y2) {
        View video = activity.findViewById(R.id.video_main);
        long t = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x2, y2, 0));
        shadowOf(activity.getMainLooper()).idle();
    }

    /**
     * Sends only the key-down event, unlike key(), so the tests using it count on the screen
     * reacting to the down edge.
     */
    private void press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /**
     * Idles 100 ms first so earlier posted work settles, gives the view focus so the key reaches
     * it through the activity, then runs the looper so the handler's effects can be seen.
     */
    private void key(View view, int keyCode) {
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(100));
        view.requestFocus();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void channelMenuOpensByTapFlingOrBroadcastAndPlaysTheChoice() throws Exception {
        open(true);
        // A tap in the middle shows the menu and a choice hides it; a rightward fling from x 200
        // shows it again, a tap hides it, and the broadcast shows it once more.
        swipe(600, 360, 600, 360);
        assertTrue(tv.isChannelListViewShowing());
        choose("Hunan TV");
        assertFalse(tv.isChannelListViewShowing());
        swipe(200, 360, 600, 360);
        assertTrue(tv.isChannelListViewShowing());
        swipe(600, 360, 600, 360);
        assertFalse(tv.isChannelListViewShowing());
        menu();
        assertTrue(tv.isChannelListViewShowing());
        ViewPager pager = activity.findViewById(R.id.pager);
        // The menu's pager has four pages, titled in this order.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(Arrays.asList(activity.getResources().getStringArray(R.array.channel_tab_title)),
                Arrays.asList("History", "All channels", "Favourites", "Local"));
    }

    @Test
    public void infoShowsNumberNameCurrentProgramAndClockAndTheNextProgramIsForecast() throws Exception {
        // The device's zone is kept here and restored in finally, so the New York default cannot
        // leak into other tests.
        TimeZone zone = TimeZone.getDefault();
        // Guide times are China time whatever the device's zone is.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            open(true);
            // A later screen of the same run shows forecasts too.
            controller.pause().stop().destroy();
            controller = LiveTvHost.launch();
            activity = controller.get();
            tv = activity.findViewById(R.id.livetv_desktop);
            // The guide for both channels must be loaded before the rows and the info panel can
            // show programs.
            waitFor(() -> manager.getCurrentProgramInfoByChannelEname("cctv5") != null
                    && manager.getCurrentProgramInfoByChannelEname("letv_sports") != null);
            // Expected program names carry the current hour in GMT+8; at 21 o'clock there the
            // Sports Live row reads Sports 21:00.
            int hour = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"))
                    .get(Calendar.HOUR_OF_DAY);
            ListView all = page(activity, -1);
            View row = all.getAdapter().getView(names(all).indexOf("Sports Live"), null, all);
            assertEquals(String.format("Sports %02d:00", hour),
                    ((TextView) row.findViewById(R.id.text_channel_programInfo)).getText().toString());
            choose("Sports Live");
            choose("CCTV-5");
            // The number view shows the manager's index for cctv5 as a plain number, without
            // padding.
            assertEquals(String.valueOf(manager.getIndexOfChannelInfoWithEName("cctv5", -1)), text(R.id.channel_number));
            assertEquals("CCTV-5", text(R.id.channel_name));
            assertEquals(String.format("Now : CCTV5 %02d:00 ", hour), text(R.id.program_current));
            assertTrue(text(R.id.timeview).matches("\\d\\d:\\d\\d"));
            choose("Sports Live");
            Calendar next = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
            next.set(Calendar.HOUR_OF_DAY, hour + 1);
            next.set(Calendar.MINUTE, 0);
            next.set(Calendar.SECOND, 0);
            // Waits until three minutes before the next full hour in GMT+8, plus five seconds, and
            // at least one second in all; at 21:40 there, next is 22:00, so 17 minutes and 5
            // seconds of looper time pass.
            long wait = next.getTimeInMillis() - System.currentTimeMillis() - 3 * 60 * 1000;
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(Math.max(wait, 1000) + 5000));
            View forecast = activity.findViewById(R.id.program_forecast_text);
            assertEquals(View.VISIBLE, forecast.getVisibility());
            assertEquals(String.format("Next: Sports %02d:00", hour + 1), ((TextView) forecast).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void flingsSwitchChannelsAndOpenTheSettings() throws Exception {
        open(true);
        choose("CCTV-5");
        int index = manager.getCurrentChannelIndex(-1);
        // An upward fling moves to the next channel index and a downward one back; a leftward
        // fling from x 900 to 400 opens the settings view, which MENU then toggles.
        swipe(600, 500, 600, 200);
        waitFor(() -> manager.getCurrentChannelIndex(-1) == index + 1 && tv.isPlaying());
        swipe(600, 200, 600, 500);
        waitFor(() -> manager.getCurrentChannelIndex(-1) == index && tv.isPlaying());
        swipe(900, 360, 400, 360);
        assertTrue(tv.isChannelSettingViewShowing());
        press(KeyEvent.KEYCODE_MENU);
        assertFalse(tv.isChannelSettingViewShowing());
        press(KeyEvent.KEYCODE_MENU);
        assertTrue(tv.isChannelSettingViewShowing());
    }

    @Test
    public void settingsChangeDisplayStreamVolumeAndFavourite() throws Exception {
        open(true);
        choose("CCTV-5");
        press(KeyEvent.KEYCODE_MENU);
        SharedPreferences prefs = activity.getSharedPreferences("channel", 0);
        View display = activity.findViewById(R.id.displaySwitcher);
        // LEFT on the display row stores 2 and RIGHT then stores 0; mode 0 leaves the video's
        // width at wrap_content.
        key(display, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("2", prefs.getString("pref_key_display_mode", null));
        key(display, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("0", prefs.getString("pref_key_display_mode", null));
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT,
                activity.findViewById(R.id.video).getLayoutParams().width);

        // Switching to stream mode 2 restarts the current channel on its 3000 stream.
        key(activity.findViewById(R.id.streamSwitcher), KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("2", prefs.getString("pref_key_stream_mode", null));
        waitFor(() -> tv.isPlaying() && stream(PLAYED.get(PLAYED.size() - 1)).contains("stream_id=cctv5_3000&"));

        AudioManager audio = activity.getSystemService(AudioManager.class);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // RIGHT on the volume row raises the music stream's volume by one step.
        key(activity.findViewById(R.id.volumnAdjustView), KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        TextView favourite = activity.findViewById(R.id.collectionSwitcher);
        assertEquals(activity.getString(R.string.add_collection_menu), favourite.getText().toString());
        // The row's text changes when the manager's message arrives, a moment after its list does.
        favourite.performClick();
        // CCTV-5, the channel just chosen, is checked through the id 137 that the manager's
        // favourites use.
        waitFor(() -> manager.isCollectionChannel("137")
                && activity.getString(R.string.remove_collection_menu).equals(favourite.getText().toString()));
        favourite.performClick();
        waitFor(() -> !manager.isCollectionChannel("137")
                && activity.getString(R.string.add_collection_menu).equals(favourite.getText().toString()));
    }

    @Test
    public void favouritesManagerAddsAndRemovesAndTheFavouritesPageFollows() throws Exception {
        open(true);
        menu();
        ListView favourites = page(activity, 1);
        // Item 0 of the favourites page opens the favourites manager view.
        favourites.performItemClick(null, 0, 0);
        View manage = activity.findViewById(R.id.collection_manage_view);
        assertEquals(View.VISIBLE, manage.getVisibility());
        GridView grid = activity.findViewById(R.id.collection_grid);
        // Grid clicks toggle: Sports Live (501) is added, CCTV-5 (137) is added and then removed
        // again.
        grid.performItemClick(null, cell("Sports Live"), 0);
        waitFor(() -> manager.isCollectionChannel("501"));
        grid.performItemClick(null, cell("CCTV-5"), 0);
        waitFor(() -> manager.isCollectionChannel("137"));
        grid.performItemClick(null, cell("CCTV-5"), 0);
        waitFor(() -> !manager.isCollectionChannel("137"));
        // BACK on the grid closes the manager and returns to the channel menu, whose favourites
        // page then lists only Sports Live.
        key(activity.findViewById(R.id.collection_grid), KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, manage.getVisibility());
        assertTrue(tv.isChannelListViewShowing());
        waitFor(() -> Arrays.asList("Sports Live").equals(names(page(activity, 1))));
    }

    /**
     * Returns the grid position whose channel has that name, or -1 when none does.
     */
    private int cell(String name) {
        GridView grid = activity.findViewById(R.id.collection_grid);
        for (int i = 0; i < grid.getCount(); i++) {
            if (name.equals(((com.letv.browser.pad.liveTV.model.ChannelModel) grid.getItemAtPosition(i)).channelName)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void channelsWatchedThreeSecondsGoToHistoryNewestFirst() throws Exception {
        open(true);
        choose("CCTV-5");
        // Three seconds of looper time on a channel puts it at the top of the history page.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> names(page(activity, 0)).indexOf("CCTV-5") == 0);
        choose("Hunan TV");
        choose("Sports Live");
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> names(page(activity, 0)).indexOf("Sports Live") == 0);
        // Hunan TV was watched for less than 3 s.
        assertEquals("CCTV-5", names(page(activity, 0)).get(1));
    }

    @Test
    public void localChannelsFromStorageAreImportedPlayedAndDeleted() throws Exception {
        File storage = storage();
        // Files ending in .txt and .tv are both read; names and addresses may be split by a comma,
        // by spaces, or by the full-width comma U+FF0C.
        Files.write(new File(storage, "tv.txt").toPath(), ("Local One,http://live.stream.example/gslb?stream_id=local1\n"
                + "Local2  http://live.stream.example/gslb?stream_id=local2\n").getBytes("UTF-8"));
        Files.write(new File(storage, "more.tv").toPath(),
                "Local Three\uFF0Chttp://live.stream.example/gslb?stream_id=local3\n".getBytes("UTF-8"));
        open(false);
        // Imported local channels are listed on page 4.
        waitFor(() -> manager.getChannelCount(4) == 3);
        assertEquals(new HashSet<>(Arrays.asList("Local One", "Local2", "Local Three")), new HashSet<>(names(page(activity, 4))));
        choose("Local2");
        // The stored address is played with pay=0 added before the rest of the stream query.
        assertTrue(stream(PLAYED.get(PLAYED.size() - 1)).startsWith("http://live.stream.example/gslb?stream_id=local2&pay=0&"));
        waitFor(() -> {
            // The three local channels are stored in the provider with sourceId 1111.
            try (Cursor rows = activity.getContentResolver().query(Channel.CONTENT_URI_CHANNEL, null, "sourceId = ?",
                    new String[] { "1111" }, null)) {
                return rows.getCount() == 3;
            }
        });

        // Started again, the channels stored last time are not added a second time.
        open(false);
        waitFor(() -> manager.getChannelCount(4) == 3);
        // After another second the count must still be 3, and no two channels in the whole list
        // may share an ename, so a relaunch adds no copies.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, manager.getChannelCount(4));
        List<String> enames = new ArrayList<>();
        for (ChannelModel channel : LiveTvHost.allChannels(manager)) {
            assertFalse(channel.channelName, enames.contains(channel.channel_ename));
            enames.add(channel.channel_ename);
        }
        // From the settings opened by MENU, deleteChannel removes the playing local channel once
        // the positive button is pressed, and deleteAllLayout then clears the rest.
        choose(4, "Local2");
        press(KeyEvent.KEYCODE_MENU);
        activity.findViewById(R.id.deleteChannel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> manager.getChannelCount(4) == 2 && !names(page(activity, 4)).contains("Local2"));
        press(KeyEvent.KEYCODE_MENU);
        activity.findViewById(R.id.deleteAllLayout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> manager.getChannelCount(4) == 0);
    }

    @Test
    public void networkLossShowsTheErrorAndItsReturnResumesPlayback() throws Exception {
        open(true);
        choose("CCTV-5");
        View error = activity.findViewById(R.id.livetv_network_error);
        // With the network marked down, the error from the last created player shows the network
        // error view and stops playback.
        LiveTvHost.network(false);
        shadowOf(LiveTvHost.PLAYERS.get(LiveTvHost.PLAYERS.size() - 1)).invokeErrorListener(1, 0);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertFalse(tv.isPlaying());
        LiveTvHost.network(true);
        // When the network returns, the error view hides and the same channel plays again.
        waitFor(() -> error.getVisibility() == View.GONE && tv.isPlaying());
        assertEquals("CCTV-5", manager.getCurrentChannel().channelName);
    }

    @Test
    public void aLocalChannelLineWithoutAnAddressIsSkippedAndTheLinesAfterItAreRead() throws Exception {
        File storage = storage();
        Files.write(new File(storage, "tv.txt").toPath(), ("No Address,\n"
                + "Local Four,http://live.stream.example/gslb?stream_id=local4\n").getBytes("UTF-8"));
        open(false);
        // The line with a name and a comma but no address gives no channel, and the line after it
        // is still imported.
        waitFor(() -> manager.getChannelCount(4) > 0);
        assertEquals(Arrays.asList("Local Four"), names(page(activity, 4)));
    }

    @Test
    public void localChannelsStayStoredWhenTheServerListIsStoredAfterARestart() throws Exception {
        File storage = storage();
        File list = new File(storage, "tv.txt");
        Files.write(list.toPath(), "Local One,http://live.stream.example/gslb?stream_id=local1\n".getBytes("UTF-8"));
        open(false);
        waitFor(() -> {
            try (Cursor rows = activity.getContentResolver().query(Channel.CONTENT_URI_CHANNEL, null, null, null, null)) {
                return rows.getCount() == 1;
            }
        });
        // The storage is gone; the next start reads the local channel from the database alone.
        list.delete();
        // Launching with the server list stores six channels in all, the server's five plus the
        // local one, so storing the server list keeps the local row.
        manager = ChannelManager.getInstance(LiveTvHost.openWithChannels().get());
        waitFor(() -> manager.getChannelCount(-1) == 6);
        open(false);
        // A plain open then finds the local channel in the database alone.
        waitFor(() -> manager.getChannelCount(4) == 1);
    }

    @Test
    public void upOnTheEmptyFavouritesListLeavesCenterOpeningTheManager() throws Exception {
        open(true);
        menu();
        ListView favourites = page(activity, 1);
        // UP on the empty favourites list must leave focus there, so CENTER still reaches the list
        // and opens the manager.
        key(favourites, KeyEvent.KEYCODE_DPAD_UP);
        key(favourites, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.collection_manage_view).getVisibility());
    }

    @Test
    public void aDigitOnAThreeDigitChannelNumberStartsANewNumber() throws Exception {
        File storage = storage();
        StringBuilder lines = new StringBuilder();
        // One hundred local channels make number 100 three digits long.
        for (int i = 1; i <= 100; i++) {
            lines.append("Local ").append(i).append(",http://live.stream.example/gslb?stream_id=local").append(i)
                    .append('\n');
        }
        Files.write(new File(storage, "tv.txt").toPath(), lines.toString().getBytes("UTF-8"));
        open(false);
        waitFor(() -> manager.getChannelCount(4) == 100);
        menu();
        choose(4, "Local 100");
        assertEquals(3, text(R.id.channel_number).length());
        // With three digits already shown, pressing 2 starts a new number instead of appending, so
        // after the 1.5 s window channel index 2 plays.
        press(KeyEvent.KEYCODE_2);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitFor(() -> manager.getCurrentChannelIndex(-1) == 2 && tv.isPlaying());
    }

    @Test
    public void aRetryAfterAPlayErrorReleasesTheFailedPlayer() throws Exception {
        open(true);
        // As on a device, a player refuses calls that its state does not allow.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            LiveTvHost.PLAYERS.add(player);
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        });
        menu();
        ListView all = page(activity, -1);
        all.performItemClick(null, names(all).indexOf("Offline TV"), 0);
        waitFor(() -> activity.getString(R.string.play_error_switch_to_next).equals(text(R.id.prompt)));
        waitFor(() -> manager.getCurrentChannelIndex(-1) == 1 && tv.isPlaying());
    }

    @Test
    public void closingRightAfterTheFavouritesManagerOpens() throws Exception {
        open(true);
        menu();
        page(activity, 1).performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.collection_manage_view).getVisibility());
        // The activity is destroyed 100 ms after the manager opens, and another second of looper
        // time runs whatever the manager queued; the test passes if nothing throws.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(100));
        controller.pause().stop().destroy();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
