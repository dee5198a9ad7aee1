package com.letv.browser.pad.liveTV.view;

import static com.letv.browser.pad.liveTV.LiveTvHost.PLAYED;
import static com.letv.browser.pad.liveTV.LiveTvHost.names;
import static com.letv.browser.pad.liveTV.LiveTvHost.page;
import static com.letv.browser.pad.liveTV.LiveTvHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.letv.browser.pad.R;
import com.letv.browser.pad.liveTV.LiveTvActivity;
import com.letv.browser.pad.liveTV.LiveTvHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The live TV screen's views and player, opened from the browser's launch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class LiveTvViewsTest {

    private ActivityController<LiveTvActivity> controller;
    private LiveTvActivity activity;
    private ChannelManager manager;
    private LiveTvView tv;

    private void open(boolean withChannels) throws Exception {
        controller = withChannels ? LiveTvHost.openWithChannels() : LiveTvHost.open();
        activity = controller.get();
        manager = ChannelManager.getInstance(activity);
        tv = activity.findViewById(R.id.livetv_desktop);
    }

    private void idle(long millis) {
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void key(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(500);
    }

    private void menu() {
        activity.sendBroadcast(new Intent("com.letv.browser.pad.liveTV.view").putExtra("resultcode", 1));
        idle(500);
    }

    @Test
    public void upOnTheEmptyFavouritesListLeavesCenterOpeningTheManager() throws Exception {
        open(true);
        menu();
        ListView favourites = page(activity, 1);
        idle(500);
        favourites.requestFocus();
        key(KeyEvent.KEYCODE_DPAD_UP);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.collection_manage_view).getVisibility());
    }

    @Test
    public void aDigitOnAThreeDigitChannelNumberStartsANewNumber() throws Exception {
        File storage = Files.createTempDirectory("storage").toFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StringBuilder lines = new StringBuilder();
        for (int i = 1; i <= 100; i++) {
            lines.append("Local ").append(i).append(",http://live.stream.example/gslb?stream_id=local").append(i)
                    .append('\n');
        }
        Files.write(new File(storage, "tv.txt").toPath(), lines.toString().getBytes("UTF-8"));
        open(false);
        waitFor(() -> manager.getChannelCount(4) == 100);
        menu();
        ListView locals = page(activity, 4);
        int played = PLAYED.size();
        locals.performItemClick(null, names(locals).indexOf("Local 100"), 0);
        waitFor(() -> "Local 100".equals(manager.getCurrentChannel().channelName) && PLAYED.size() > played
                && tv.isPlaying());
        assertEquals(3, text(R.id.channel_number).length());
        key(KeyEvent.KEYCODE_2);
        idle(1500);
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
        idle(100);
        controller.pause().stop().destroy();
        idle(1000);
    }
}
