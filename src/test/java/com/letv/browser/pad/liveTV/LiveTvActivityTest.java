package com.letv.browser.pad.liveTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.TextView;

import com.letv.browser.pad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class LiveTvActivityTest {

    @Test
    public void opensAndLeavesOnTwoBacksWithinTwoSeconds() throws Exception {
        System.err.println("TARGET " + RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion);
        ActivityController<LiveTvActivity> controller = LiveTvHost.open();
        LiveTvActivity activity = controller.get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.exit_zhibo), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadsChannelListAndPlaysChannel() throws Exception {
        ActivityController<LiveTvActivity> controller = LiveTvHost.open();
        LiveTvHost.waitFor(() -> !LiveTvHost.PLAYED.isEmpty());
        System.err.println("PLAYED " + LiveTvHost.PLAYED);
        LiveTvHost.runServices();
        LiveTvHost.waitFor(() -> stubs.StubServer.requests("api.hdtv.example", "/iptv/api/live/playlist/channellist.json").size() > 0);
        LiveTvHost.waitFor(() -> com.letv.browser.pad.liveTV.view.ChannelManager.getInstance(RuntimeEnvironment.getApplication()).getChannelCount(-1) > 3);
        System.err.println("PLAYED " + LiveTvHost.PLAYED);
    }
}
