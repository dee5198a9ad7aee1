/*
 * Tests the video tip on BrowserActivity. load drives the current tab's WebViewClient directly
 * with page-start and page-finish events, idles the main looper and counts the parse requests the
 * stub received in between. The tests compare that count and the tip's visibility. AsyncTasks run
 * on the calling thread, so any request made through one is complete when the count is read.
 */
package com.letv.browser.pad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class VideoTipTest {

    private BrowserActivity activity;
    private View tip;

    @Before
    public void start() {
        StubServer.start();
        // Using Runnable::run as the executor makes AsyncTask background work run inline.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        tip = activity.findViewById(R.id.video_tip);
    }

    /** The engine starts and finishes the page in the current tab; returns the parse requests it caused. */
    private int load(String url, boolean finish) {
        // Counting before and after isolates this load's requests from any made earlier.
        int before = StubServer.requests("vpsea.flvcd.com", "/parse-le.php").size();
        WebView view = activity.controller.getCurrentWebView();
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        // With finish false only onPageStarted runs, as when a new page has just begun loading.
        if (finish) {
            shadowOf(view).getWebViewClient().onPageFinished(view, url);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return StubServer.requests("vpsea.flvcd.com", "/parse-le.php").size() - before;
    }

    @Test
    public void onlyPagesOfEnabledSourcesAreParsedAndOnlyAVideoIsOffered() {
        // Pages that are not from an enabled source make no parse request and show no tip.
        assertEquals(0, load("http://clips.example/v/1.html", true));
        assertEquals(0, load("http://example.com/", true));
        assertEquals(View.GONE, tip.getVisibility());
        // A source page with no video on it.
        assertEquals(1, load("http://tv.video.example/play/none.html", true));
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void anotherPageOrTabTakesTheOfferAway() {
        load("http://tv.video.example/play/101.html", true);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // Starting another page hides the tip, and so does opening a new tab.
        load("http://example.com/", false);
        assertEquals(View.GONE, tip.getVisibility());

        load("http://tv.video.example/play/101.html", true);
        activity.controller.openNewTab();
        assertEquals(View.GONE, tip.getVisibility());
    }
}
