/*
 * Checks ChannelProvider through the ContentResolver after live TV has loaded its channel list.
 * The first test fills the history and favourites through ChannelManager and reads them back by
 * ordering and by selection arguments. The second reads and deletes single rows through row URIs.
 */
package com.letv.browser.pad.liveTV.db;

import static com.letv.browser.pad.liveTV.LiveTvHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.letv.browser.pad.liveTV.LiveTvActivity;
import com.letv.browser.pad.liveTV.LiveTvHost;
import com.letv.browser.pad.liveTV.model.ChannelModel;
import com.letv.browser.pad.liveTV.view.ChannelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class ChannelProviderTest {

    /** The column's values, row by row. */
    private static List<String> column(Cursor rows, String column) {
        // Closes the cursor in the finally block even when the column is missing and
        // getColumnIndexOrThrow throws.
        List<String> values = new ArrayList<>();
        try {
            while (rows.moveToNext()) {
                values.add(rows.getString(rows.getColumnIndexOrThrow(column)));
            }
        } finally {
            rows.close();
        }
        return values;
    }

    @Test
    public void historyFavouritesAndStreamsAreReadInTheAskedOrderAndByTheSelectionArguments() throws Exception {
        LiveTvActivity activity = LiveTvHost.openWithChannels().get();
        ChannelManager manager = ChannelManager.getInstance(activity);
        ContentResolver resolver = activity.getContentResolver();
        // Channels are added in the order of the full list, and each one is awaited before the
        // next, so the later one gets the later showtime.
        for (ChannelModel channel : LiveTvHost.allChannels(manager)) {
            if (channel.channelName.matches("CCTV-5|Hunan TV")) {
                manager.addHistoryChannel(channel);
                waitFor(() -> manager.getChannelList(0).contains(channel));
            }
        }
        manager.addCollectionChannel("501");
        waitFor(() -> manager.isCollectionChannel("501"));
        // The playing channel may have joined the history too.
        List<String> oldestFirst = column(resolver.query(Channel.CONTENT_URI_CHANNEL_HISTORY, null, null, null,
                "showtime ASC"), "channelName");
        // The assertion message prints the whole list, which may also hold the playing channel.
        assertTrue(oldestFirst.toString(), oldestFirst.indexOf("CCTV-5") < oldestFirst.indexOf("Hunan TV"));
        assertEquals(Arrays.asList("Hunan TV"), column(resolver.query(Channel.CONTENT_URI_CHANNEL_HISTORY, null,
                "channel_ename = ?", new String[] { "hunantv" }, null), "channelName"));
        // The favourite added as "501" is expected to be the row with channel_ename letv_sports,
        // named "Sports Live".
        assertEquals(Arrays.asList("Sports Live"), column(resolver.query(Channel.CONTENT_URI_CHANNEL_COLLECTION, null,
                "channel_ename = ?", new String[] { "letv_sports" }, null), "channelName"));
        // cctv5 is expected to have three stream rows, counted by the rate column.
        assertEquals(3, column(resolver.query(Channel.CONTENT_URI_CHANNEL_STREAM, null, "channelEname = ?",
                new String[] { "cctv5" }, null), "rate").size());
    }

    @Test
    public void aRowUriReachesItsRowAlone() throws Exception {
        ContentResolver resolver = LiveTvHost.openWithChannels().get().getContentResolver();
        Uri cctv5 = Uri.withAppendedPath(Channel.CONTENT_URI_CHANNEL, column(resolver.query(Channel.CONTENT_URI_CHANNEL,
                null, "channel_ename = ?", new String[] { "cctv5" }, null), "id").get(0));
        // The row URI already picks CCTV-5, and the extra selection on sourceId still returns only
        // that row.
        assertEquals(Arrays.asList("CCTV-5"), column(resolver.query(cctv5, null, "sourceId = ?", new String[] { "2" },
                null), "channelName"));
        Uri stream = Uri.withAppendedPath(Channel.CONTENT_URI_CHANNEL_STREAM, column(resolver.query(
                Channel.CONTENT_URI_CHANNEL_STREAM, null, null, null, null), "stream_id").get(0));
        assertEquals(1, column(resolver.query(stream, null, null, null, null), "stream_id").size());
        assertEquals(1, resolver.delete(cctv5, null, null));
        // The server list has five channels, so one deletion leaves 5 − 1 = 4.
        assertEquals(4, column(resolver.query(Channel.CONTENT_URI_CHANNEL, null, null, null, null), "id").size());
    }
}
