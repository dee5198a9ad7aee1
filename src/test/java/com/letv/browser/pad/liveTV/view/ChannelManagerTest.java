/*
 * Checks ChannelManager on a live TV screen loaded with the server's five channels: the history
 * keeps only the twenty newest entries, the current index is read as a position in each typed
 * list, and after release() a fresh manager loads the list again.
 */
package com.letv.browser.pad.liveTV.view;

import static com.letv.browser.pad.liveTV.LiveTvHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.letv.browser.pad.liveTV.LiveTvHost;
import com.letv.browser.pad.liveTV.model.ChannelModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class ChannelManagerTest {

    @Test
    public void historyKeepsTheTwentyNewestChannels() throws Exception {
        ChannelManager manager = ChannelManager.getInstance(LiveTvHost.openWithChannels().get());
        List<ChannelModel> history = manager.getChannelList(0);
        // Each channel is awaited before the next is added, so the order of the history is fixed.
        for (int i = 1; i <= 22; i++) {
            ChannelModel channel = new ChannelModel("Channel " + i, "" + i, "http://live.stream.example/gslb", "c" + i);
            channel.channelId = "id" + i;
            manager.addHistoryChannel(channel);
            waitFor(() -> history.contains(channel));
        }
        // The channel playing meanwhile may have joined the history too.
        assertEquals(20, history.size());
        for (ChannelModel channel : history) {
            // String.matches needs a whole match, so this rejects "Channel 1" and "Channel 2" but
            // not "Channel 12".
            assertFalse(channel.channelName, channel.channelName.matches("Channel [12]"));
        }
    }

    @Test
    public void currentIndexIsThePositionInTheAskedList() throws Exception {
        ChannelManager manager = ChannelManager.getInstance(LiveTvHost.openWithChannels().get());
        manager.addCollectionChannel("501");
        waitFor(() -> manager.isCollectionChannel("501"));
        manager.addCollectionChannel("701");
        waitFor(() -> manager.isCollectionChannel("701"));
        // Index 5 is set on the full list (type -1).
        manager.setCurrentChannelIndex(5);
        assertEquals(5, manager.getCurrentChannelIndex(-1));
        assertEquals(2, manager.getCurrentChannelIndex(1));
        // -1 means the current channel has no position in the type 4 list.
        assertEquals(-1, manager.getCurrentChannelIndex(4));
    }

    @Test
    public void aReleasedManagerGivesWayToAFreshOne() throws Exception {
        ChannelManager old = ChannelManager.getInstance(LiveTvHost.openWithChannels().get());
        old.release();
        // Asked for through the application, not the activity, after the old manager is released.
        ChannelManager manager = ChannelManager.getInstance(RuntimeEnvironment.getApplication());
        // The fresh manager must reach the same five channels on its own.
        waitFor(() -> manager.getChannelList(-1).size() == 5);
    }
}
