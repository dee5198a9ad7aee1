/*
 * Sets up and drives the live TV screen under Robolectric. open() clears static instances left by
 * an earlier test, starts the server, installs the media player hooks and then calls launch(),
 * which starts the browser so it forwards to LiveTvActivity and fires surfaceCreated. Every source
 * given to a player passes through fetch(), which records it in PLAYED and checks it over HTTP.
 * network(), runServices() and waitFor() let a test switch connectivity, run queued service starts
 * and pump the main looper, while page(), names() and allChannels() read back the channel menu and
 * the manager's lists.
 */
package com.letv.browser.pad.liveTV;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.letv.browser.pad.BrowserActivity;
import com.letv.browser.pad.MainLooper;
import com.letv.browser.pad.R;
import com.letv.browser.pad.liveTV.db.ChannelProvider;
import com.letv.browser.pad.liveTV.model.ChannelModel;
import com.letv.browser.pad.liveTV.view.ChannelManager;
import com.letv.browser.pad.liveTV.view.LiveTvView;
import com.letv.browser.pad.liveTV.view.VideoPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the host's part for live TV tests: a fresh process (no singletons left from an earlier
 * test), the stand-in servers, a network, a media player that fetches what it is given, the
 * surface the window system creates and the services the system starts.
 */
public final class LiveTvHost {

    /** Every URL the media player was given, oldest first. */
    public static final List<String> PLAYED = new ArrayList<>();
    /** Every media player made, oldest first. */
    public static final List<MediaPlayer> PLAYERS = new ArrayList<>();

    /**
     * Only static helpers; never instantiated.
     */
    private LiveTvHost() {
    }

    /** Opens live TV in a fresh process, from the browser's launch. */
    public static ActivityController<LiveTvActivity> open() throws Exception {
        // What an earlier test left running (requests, the manager's threads) ends and answers that
        // test's singletons before they go, so none of it reaches this test's provider or manager.
        MainLooper.settle("com.letv.browser.pad.liveTV.");
        // Each entry is a class path relative to the liveTV package plus a static field name,
        // split at the last dot: "view.ChannelManager.sInstance" becomes class
        // com.letv.browser.pad.liveTV.view.ChannelManager and field sInstance.
        for (String field : new String[] { "view.ChannelManager.sInstance", "util.ProgramForecastUtil.sInstance",
                "db.ChannelDatabaseHelper.mInstance" }) {
            int dot = field.lastIndexOf('.');
            Field f = Class.forName("com.letv.browser.pad.liveTV." + field.substring(0, dot))
                    .getDeclaredField(field.substring(dot + 1));
            f.setAccessible(true);
            // Static fields take a null receiver, so this clears the shared instance for the whole
            // process.
            f.set(null, null);
        }
        // A provider that such work made before the reset still holds the old database.
        Robolectric.buildContentProvider(ChannelProvider.class).create();
        stubs.StubServer.start();
        // Both lists are static and outlive a test, so they are emptied before this test's player
        // can add to them.
        PLAYED.clear();
        PLAYERS.clear();
        // Installed before launch() so the player built during the launch already goes through
        // fetch().
        ShadowMediaPlayer.setMediaInfoProvider(LiveTvHost::fetch);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> PLAYERS.add(player));
        Application app = RuntimeEnvironment.getApplication();
        // Sticky, so a connectivity receiver that registers later in the launch still receives it
        // on registering.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return launch();
    }

    /**
     * Starts the live TV screen in the running process as the browser's launch does with "start
     * live TV" on, with the surface the window system makes.
     */
    public static ActivityController<LiveTvActivity> launch() {
        // commit() writes synchronously, so the flag is stored before BrowserActivity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("start_livetv", true).commit();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // Runs the browser's posted work so the start of LiveTvActivity is recorded before
        // getNextStartedActivity() reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<LiveTvActivity> controller = Robolectric.buildActivity(LiveTvActivity.class,
                shadowOf(browser).getNextStartedActivity()).setup();
        VideoPlayer video = controller.get().findViewById(R.id.video);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(video).getFakeSurfaceHolder();
        // Iterates over a copy because a callback may add or remove callbacks on the holder while
        // it runs.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return controller;
    }

    /** The player's fetch: the stream plays when the URL, through the proxy, answers 200. */
    private static ShadowMediaPlayer.MediaInfo fetch(DataSource source) {
        Application app = RuntimeEnvironment.getApplication();
        // With no active network the source is rejected before it is recorded, so offline attempts
        // never appear in PLAYED.
        if (app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo() == null) {
            return null;
        }
        try {
            // The URL is read from the DataSource's private field by reflection.
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            String url = (String) f.get(source);
            PLAYED.add(url);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            connection.disconnect();
            // A 200 gives media info with a one-day duration (24 × 60 × 60 × 1000 = 86,400,000 ms)
            // and no preparation delay; any other code, or an exception such as a refused
            // connection, returns null, yet the URL stays in PLAYED.
            return code == 200 ? new ShadowMediaPlayer.MediaInfo(24 * 60 * 60 * 1000, 0) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Takes the network away, or gives it back, and tells the app as the system does. */
    public static void network(boolean connected) {
        Application app = RuntimeEnvironment.getApplication();
        // Connected means an active, connected Wi-Fi network; disconnected means no active network
        // at all, which fetch() also checks.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED)
                : null);
        // Unlike the sticky one in open(), this reaches only receivers registered right now.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected));
    }

    /** The base64 stream URL inside a play-proxy URL. */
    public static String stream(String playUrl) {
        String b64 = Uri.parse(playUrl).getQueryParameter("url");
        // Query decoding turns the base64 '+' into a space, so spaces are turned back before
        // decoding.
        return new String(Base64.getDecoder().decode(b64.replace(' ', '+')));
    }

    /** Starts the services that were asked for, as the system would, resolving by the manifest. */
    public static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Pops started-service intents until none are left, so a service that asks for another in
        // its own startCommand is run in the same call.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
                // Builds the resolved class with the original intent, creates it and delivers one
                // start with flags 0 and startId 1.
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens live TV and lets the channel list come from the server. */
    public static ActivityController<LiveTvActivity> openWithChannels() throws Exception {
        ActivityController<LiveTvActivity> controller = open();
        ChannelManager manager = ChannelManager.getInstance(controller.get());
        // Services are run on every poll because the activity and its background work may ask for
        // them at any point while the list loads.
        waitFor(() -> {
            runServices();
            // Type -1 is the full list; at least five channels means the server's list has
            // arrived.
            return manager.getChannelCount(-1) >= 5;
        });
        // Lets the switch to the loaded list settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LiveTvView tv = controller.get().findViewById(R.id.livetv_desktop);
        // Only returns once the loaded list's channel is playing.
        waitFor(tv::isPlaying);
        return controller;
    }

    /**
     * A copy of the manager's full channel list, taken under the list's lock as the manager's
     * readers do, since a load may still be swapping it in the background.
     */
    public static List<ChannelModel> allChannels(ChannelManager manager) {
        List<ChannelModel> channels = manager.getChannelList(-1);
        // Locks the list object itself, so the copy cannot interleave with a swap under the same
        // lock.
        synchronized (channels) {
            return new ArrayList<>(channels);
        }
    }

    /** The page of the channel menu that lists channels of the type (ChannelManager.getChannelList). */
    public static ListView page(Activity activity, int type) {
        // If the channel menu is hidden, a broadcast with resultcode 1 is sent to show it first.
        if (!activity.findViewById(R.id.channel_list).isShown()) {
            activity.sendBroadcast(new Intent("com.letv.browser.pad.liveTV.view").putExtra("resultcode", 1));
        }
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(Arrays.asList(0, -1, 1, 4).indexOf(type));
        shadowOf(Looper.getMainLooper()).idle();
        List<ChannelModel> channels = ChannelManager.getInstance(activity).getChannelList(type);
        for (ListView list : lists(activity.findViewById(R.id.pager))) {
            boolean header = list.getHeaderViewsCount() > 0;
            // A list without an adapter counts as empty; header rows are not counted as channels.
            int count = list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount();
            // A page matches when it has header rows exactly when the type is 1, shows as many
            // channels as the manager's list of that type, and its first channel has the same
            // channel_ename; two empty lists match on count alone.
            if (header == (type == 1) && count == channels.size() && (count == 0
                    || ((ChannelModel) list.getItemAtPosition(list.getHeaderViewsCount())).channel_ename
                            .equals(channels.get(0).channel_ename))) {
                return list;
            }
        }
        throw new AssertionError("no page for type " + type);
    }

    /**
     * Collects every ListView under the view depth-first, in child order, without looking inside a
     * ListView's own children.
     */
    private static List<ListView> lists(View view) {
        List<ListView> found = new ArrayList<>();
        if (view instanceof ListView) {
            found.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(lists(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** The text of the rows of a list, header rows left out. */
    public static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Starts after the header rows, so position getHeaderViewsCount() is the first channel.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            names.add(((ChannelModel) list.getItemAtPosition(i)).channelName);
        }
        return names;
    }

    /** Lets the main thread and the background work run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Real time limit of ten seconds, checked only after a failed poll.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each poll advances the main looper's clock by 100 ms and runs whatever falls due,
            // then checks the condition.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Real sleep so background threads get time to run between polls.
            Thread.sleep(20);
        }
    }
}
