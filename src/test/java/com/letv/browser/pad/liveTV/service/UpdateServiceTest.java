/*
 * Drives UpdateService's callbacks and start command directly against the running manager. An
 * empty channel list and a failed request must both leave the default channel as the only entry
 * and the current one, and a start while offline must send no channel-list request to the server.
 */
package com.letv.browser.pad.liveTV.service;

import static org.junit.Assert.assertEquals;

import com.letv.browser.pad.R;
import com.letv.browser.pad.liveTV.LiveTvActivity;
import com.letv.browser.pad.liveTV.LiveTvHost;
import com.letv.browser.pad.liveTV.http.HttpRequestFactory;
import com.letv.browser.pad.liveTV.view.ChannelManager;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class UpdateServiceTest {

    @Test
    public void emptyOrFailedListFallsBackToTheDefaultChannelAndNoNetworkAsksNothing() throws Exception {
        LiveTvActivity activity = LiveTvHost.openWithChannels().get();
        ChannelManager manager = ChannelManager.getInstance(activity);
        String fallback = activity.getString(R.string.default_channel);
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        // An empty result list collapses the manager to one channel, the default.
        service.onSuccess(HttpRequestFactory.CHANNELLIST, null, new ArrayList<Object>());
        assertEquals(1, manager.getChannelCount(-1));
        assertEquals(fallback, manager.getCurrentChannel().channelName);
        // A 404 error keeps that one-channel state.
        service.onError(HttpRequestFactory.CHANNELLIST, 404);
        assertEquals(1, manager.getChannelCount(-1));
        assertEquals(fallback, manager.getCurrentChannel().channelName);

        LiveTvHost.network(false);
        // Requests are counted before the start so the earlier loads from openWithChannels() do
        // not count.
        int asked = StubServer.requests("api.hdtv.example", "/iptv/api/live/playlist/channellist.json").size();
        service.onStartCommand(new Intent(UpdateService.ACTION_UPDATE_CHANNELLIST), 0, 2);
        // Real time for any background request to reach the server before the count is compared.
        Thread.sleep(300);
        assertEquals(asked, StubServer.requests("api.hdtv.example", "/iptv/api/live/playlist/channellist.json").size());
    }
}
