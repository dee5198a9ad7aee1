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
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.browser.pad.Browser;
import com.letv.browser.pad.R;
import com.letv.browser.pad.liveTV.db.Channel;
import com.letv.browser.pad.liveTV.view.ChannelManager;
import com.letv.browser.pad.liveTV.view.LiveTvView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class LiveTvActivityTest {

    private LiveTvActivity activity;
    private ChannelManager manager;
    private LiveTvView tv;

    private void open(boolean withChannels) throws Exception {
        ActivityController<LiveTvActivity> controller = withChannels ? LiveTvHost.openWithChannels()
                : LiveTvHost.open();
        activity = controller.get();
        manager = ChannelManager.getInstance(activity);
        tv = activity.findViewById(R.id.livetv_desktop);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void menu() {
        activity.sendBroadcast(new Intent("com.letv.browser.pad.liveTV.view").putExtra("resultcode", 1));
        shadowOf(activity.getMainLooper()).idle();
    }

    /** Picks a channel in the menu's page of all channels and waits until it plays. */
    private void choose(String name) throws Exception {
        if (!tv.getmChannelListViewIsShowing()) {
            menu();
        }
        ListView all = page(activity, -1);
        all.performItemClick(null, names(all).indexOf(name), 0);
        waitFor(() -> name.equals(manager.getCurrentChannel().channelName) && tv.isPlaying());
    }

    @Test
    public void opensAndLeavesOnTwoBacksWithinTwoSeconds() throws Exception {
        open(false);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.exit_zhibo), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelListComesFromTheServerIntoTheProviderAndTheMenu() throws Exception {
        open(false);
        // Before the server answers, the built-in default channel plays.
        waitFor(() -> tv.isPlaying());
        assertEquals(activity.getString(R.string.default_channel), manager.getCurrentChannel().channelName);
        waitFor(() -> {
            LiveTvHost.runServices();
            return manager.getChannelCount(-1) == 5;
        });
        try (Cursor rows = activity.getContentResolver().query(Channel.CONTENT_URI_CHANNEL, null, null, null, "id asc")) {
            assertEquals(5, rows.getCount());
        }
        menu();
        assertTrue(tv.getmChannelListViewIsShowing());
        ListView all = page(activity, -1);
        // Channels of source 5 and 7 follow the others, in the server's order.
        assertEquals(Arrays.asList("Sports Live", "Offline TV"), names(all).subList(3, 5));
        assertEquals(new HashSet<>(Arrays.asList("CCTV-1", "CCTV-5", "Hunan TV")), new HashSet<>(names(all).subList(0, 3)));
        View row = all.getAdapter().getView(3, null, all);
        assertEquals("004", ((TextView) row.findViewById(R.id.text_channel_number)).getText().toString());
    }

    @Test
    public void hourlyRefreshIsSetWhileLiveTvIsOpen() throws Exception {
        ActivityController<LiveTvActivity> controller = LiveTvHost.open();
        AlarmManager alarms = controller.get().getSystemService(AlarmManager.class);
        LiveTvHost.runServices();
        assertEquals(1, hourly(alarms));
        controller.pause().stop().destroy();
        LiveTvHost.runServices();
        assertEquals(0, hourly(alarms));
    }

    private static long hourly(AlarmManager alarms) {
        return shadowOf(alarms).getScheduledAlarms().stream().filter(a -> a.getIntervalMs() == 60 * 60 * 1000).count();
    }

    @Test
    public void playsTheChosenStreamThroughTheLocalProxy() throws Exception {
        open(true);
        choose("CCTV-5");
        String played = PLAYED.get(PLAYED.size() - 1);
        assertTrue(played, played.startsWith("http://127.0.0.1:" + Browser.mUtp.getServicePort() + "/play?"));
        // pref_key_stream_mode is "1" (standard): the second best of 800, 1300 and 3000.
        assertTrue(stream(played).startsWith("http://live.stream.example/gslb?stream_id=cctv5_1300&"));
    }

    @Test
    public void failingChannelIsRetriedThenTheNextOnePlays() throws Exception {
        open(true);
        choose("Sports Live");
        menu();
        ListView all = page(activity, -1);
        all.performItemClick(null, names(all).indexOf("Offline TV"), 0);
        waitFor(() -> activity.getString(R.string.play_error_switch_to_next).equals(text(R.id.prompt)));
        long tries = PLAYED.stream().filter(url -> stream(url).contains("stream_id=offline_tv_1300")).count();
        assertEquals(4, tries);
        // Offline TV is the last channel: the next one is the first.
        waitFor(() -> manager.getCurrentChannelIndex(-1) == 1 && tv.isPlaying());
    }

    @Test
    public void whenEveryChannelFailsThePlayErrorStaysAndHoppingStops() throws Exception {
        open(true);
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        menu();
        ListView all = page(activity, -1);
        all.performItemClick(null, 1, 0);
        waitFor(() -> activity.getString(R.string.play_error).equals(text(R.id.prompt)));
        int tries = PLAYED.size();
        shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofSeconds(20));
        assertEquals(tries, PLAYED.size());
        assertEquals(activity.getString(R.string.play_error), text(R.id.prompt));
    }
}
