package com.letv.browser.pad.liveTV;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.letv.browser.pad.R;
import com.letv.browser.pad.liveTV.view.VideoPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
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

    private LiveTvHost() {
    }

    /** Opens live TV the way the browser does: new Intent(context, LiveTvActivity.class). */
    public static ActivityController<LiveTvActivity> open() throws Exception {
        for (String field : new String[] { "view.ChannelManager.sInstance", "util.ProgramForecastUtil.sInstance",
                "db.ChannelDatabaseHelper.mInstance" }) {
            int dot = field.lastIndexOf('.');
            Field f = Class.forName("com.letv.browser.pad.liveTV." + field.substring(0, dot))
                    .getDeclaredField(field.substring(dot + 1));
            f.setAccessible(true);
            f.set(null, null);
        }
        stubs.StubServer.start();
        PLAYED.clear();
        ShadowMediaPlayer.setMediaInfoProvider(LiveTvHost::fetch);
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ActivityController<LiveTvActivity> controller = Robolectric.buildActivity(LiveTvActivity.class,
                new Intent(app, LiveTvActivity.class)).setup();
        VideoPlayer video = controller.get().findViewById(R.id.video);
        SurfaceHolder holder = shadowOf(video).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(video).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return controller;
    }

    /** The player's fetch: the stream plays when the URL, through the proxy, answers 200. */
    private static ShadowMediaPlayer.MediaInfo fetch(DataSource source) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            String url = (String) f.get(source);
            PLAYED.add(url);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            connection.disconnect();
            return code == 200 ? new ShadowMediaPlayer.MediaInfo(-1, 0) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Starts the services that were asked for, as the system would, resolving by the manifest. */
    public static void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /** Lets the main thread and the background work run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
