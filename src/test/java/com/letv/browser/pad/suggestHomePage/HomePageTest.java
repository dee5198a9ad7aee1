/*
 * Robolectric tests that drive BrowserActivity's home page against StubServer. They cover the
 * three tile grids filled from the portal's navigator JSON, the JSON cache and icon folders kept
 * under the app's files directory, tile clicks and the scrolling tile title. They also cover the
 * search box's suggestion popup and its key handling. Each test starts the stub server, settles
 * work left from earlier tests, clears recorded requests and then launches the activity. It then
 * polls with await, which alternately advances the paused main looper and sleeps so the app's
 * worker threads can finish. Assertions check both the views and the requests StubServer recorded.
 */
package com.letv.browser.pad.suggestHomePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;


import com.letv.browser.pad.BrowserActivity;
import com.letv.browser.pad.MainLooper;
import com.letv.browser.pad.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.StubServer;

/**
 * The qualifiers give every test a 1280 by 720 dp landscape screen, so the grids and the search
 * box are laid out the same way each run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class HomePageTest {

    /**
     * Host whose "/navigator/<type>.json" files, read through StubServer.file, are the data the
     * app fetches; type 0 ends up cached as json/web.json and type 1 matches json/video.json.
     */
    private static final String PORTAL = "api.tvportal.example";
    /**
     * The application's files directory; tests seed and inspect the json/ and icon/ folders under
     * it.
     */
    private File files;
    private Activity activity;

    @Before
    public void setUp() throws InterruptedException {
        StubServer.start();
        // Icon downloads an earlier test left running would otherwise land among this test's requests.
        MainLooper.settle("com.letv.browser.pad.suggestHomePage.");
        // Clearing only after the settle step means request counts, such as the single missing.png
        // request, come from this test alone.
        StubServer.clearRequests();
        files = RuntimeEnvironment.getApplication().getFilesDir();
    }

    private void launch() {
        // setup() takes the activity through create, start and resume, so its first tab shows the
        // home page before the test looks at it.
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
    }

    /** Lets the worker threads and the main looper run until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds, each advancing the looper clock 20 ms and sleeping 20 ms, so a
        // condition gets about 10 s of both simulated and real time. Idling comes before the
        // check, so results that worker threads already posted are applied first.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // The real sleep leaves the fetch and download threads time to post their next result.
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    private SuggestGrid grid(int id) {
        return (SuggestGrid) activity.findViewById(id);
    }

    private int count(int id) {
        // The adapter is null until data arrives, which counts as zero tiles.
        return grid(id).getAdapter() == null ? 0 : grid(id).getAdapter().getCount();
    }

    private String title(int id, int position) {
        // The child index equals the position only while every tile is laid out, which is why
        // callers first wait on getChildCount.
        return ((TextView) grid(id).getChildAt(position).findViewById(R.id.nav_title)).getText().toString();
    }

    private View content() {
        // The first child of main_content is whatever the current tab shows: a CustomScrollView
        // for the home page and a WebView once a site is opened.
        return ((ViewGroup) activity.findViewById(R.id.main_content)).getChildAt(0);
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static void write(File f, String text) throws Exception {
        // Parent folders are created so tests can seed json/ and icon/webs/ in a fresh files
        // directory.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String served(int type) throws Exception {
        return read(StubServer.file(PORTAL, "/navigator/" + type + ".json"));
    }

    @Test
    public void newTabShowsTheHomePageFilledFromTheServer() throws Exception {
        launch();
        assertTrue(content() instanceof CustomScrollView);
        // Adapter counts are set before layout, so the count wait is followed by a separate wait
        // for three laid-out children.
        await(() -> count(R.id.nav_web) == 3 && count(R.id.nav_video) == 2 && count(R.id.nav_other) == 2);
        await(() -> grid(R.id.nav_web).getChildCount() == 3);
        assertEquals("News Portal", title(R.id.nav_web, 0));
        assertEquals("Cartoons", title(R.id.nav_video, 1));
        assertEquals("Maps", title(R.id.nav_other, 1));
        // The first tile of nav_other has its icon view GONE.
        assertEquals(View.GONE, grid(R.id.nav_other).getChildAt(0).findViewById(R.id.nav_icon).getVisibility());
        // The fetched JSON is cached byte for byte as the served file.
        assertEquals(served(0), read(new File(files, "json/web.json")));

        // Downloaded icons are kept in the type's folder; an icon the server lacks leaves the placeholder.
        ImageView icon = (ImageView) grid(R.id.nav_web).getChildAt(0).findViewById(R.id.nav_icon);
        await(() -> icon.getDrawable() instanceof BitmapDrawable);
        // Icons are stored by tile position inside the type's folder, so the first web tile's icon
        // is icon/webs/0.png.
        assertTrue(new File(files, "icon/webs/0.png").isFile());
        await(() -> new File(files, "icon/videos/1.png").isFile());
        // Waiting for the one request for missing.png means the failed download has run before the
        // check that icon/webs/2.png was never written.
        await(() -> StubServer.requests(PORTAL, "/icons/missing.png").size() == 1);
        assertFalse(new File(files, "icon/webs/2.png").exists());

        // The newtab button opens another tab that again shows the home page.
        activity.findViewById(R.id.newtab).performClick();
        assertTrue(content() instanceof CustomScrollView);
    }

    @Test
    public void aFailedFetchShowsTheCachedCopy() throws Exception {
        // The web cache holds the served copy, so three web tiles are still expected. The video
        // cache holds a single entry that differs from the server's two, so a one-tile video grid
        // proves the cache was used.
        write(new File(files, "json/web.json"), served(0));
        write(new File(files, "json/video.json"), "[{\"name\":\"Cached TV\",\"url\":\"http://cached.example/\"}]");
        // With the server stopped every fetch fails. The finally block restarts it so that a
        // timeout in await does not leave it down for later tests.
        StubServer.stop();
        try {
            launch();
            await(() -> count(R.id.nav_web) == 3 && count(R.id.nav_video) == 1);
        } finally {
            StubServer.start();
        }
        await(() -> grid(R.id.nav_video).getChildCount() == 1);
        assertEquals("Cached TV", title(R.id.nav_video, 0));
    }

    @Test
    public void changedDataClearsTheIconsUnchangedDataKeepsThem() throws Exception {
        // The web cache "[]" differs from what the server now sends, so the web icon folder must
        // be emptied. The video cache equals served(1), so its icons must stay.
        write(new File(files, "json/web.json"), "[]");
        write(new File(files, "icon/webs/old.png"), "x");
        write(new File(files, "json/video.json"), served(1));
        File kept = new File(files, "icon/videos/0.png");
        kept.getParentFile().mkdirs();
        // A real PNG from the stub's icon files stands as the icon already downloaded for video
        // tile 0.
        Files.copy(StubServer.file(PORTAL, "/icons/news.png").toPath(), kept.toPath());
        launch();
        await(() -> count(R.id.nav_web) == 3 && count(R.id.nav_video) == 2);
        await(() -> new File(files, "icon/videos/1.png").isFile() && new File(files, "icon/webs/1.png").isFile());
        // Changed web data removed the old icon and replaced the cached JSON with the served copy.
        assertFalse(new File(files, "icon/webs/old.png").exists());
        assertEquals(served(0), read(new File(files, "json/web.json")));
        assertTrue(kept.isFile());
        // movies.png is named by both video tiles: only the one without a kept icon asks for it.
        assertEquals(1, StubServer.requests(PORTAL, "/icons/movies.png").size());
    }

    @Test
    public void clickingATileOpensItsSiteAndReportsIt() throws Exception {
        launch();
        await(() -> grid(R.id.nav_web).getChildCount() == 3);
        SuggestGrid web = grid(R.id.nav_web);
        // Position 1 is the second web tile, whose site is sports.example; the click opens it in
        // the current tab as a WebView.
        web.performItemClick(web.getChildAt(1), 1, 1);
        assertTrue(content() instanceof WebView);
        assertEquals("http://sports.example/", shadowOf((WebView) content()).getLastLoadedUrl());
        // The nav log is posted on another thread, so it is awaited; its JSON body carries the
        // opened URL.
        await(() -> StubServer.requests("log.tvbrowser.example", "/api/log/browser/nav").size() == 1);
        StubServer.Request log = StubServer.requests("log.tvbrowser.example", "/api/log/browser/nav").get(0);
        assertEquals("http://sports.example/", new JSONObject(log.bodyText()).getString("url"));
    }

    @Test
    public void theSelectedTileTitleScrolls() throws Exception {
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(false);
        launch();
        await(() -> grid(R.id.nav_web).getChildCount() == 3);
        SuggestGrid web = grid(R.id.nav_web);
        web.requestFocus();
        web.setSelection(1);
        await(() -> web.getChildAt(1).isSelected());
        View title = web.getChildAt(1).findViewById(R.id.nav_title);
        // Only the selected tile's title scrolls; the first tile's title stays at 0.
        await(() -> title.getScrollX() != 0);
        assertEquals(0, web.getChildAt(0).findViewById(R.id.nav_title).getScrollX());
        // Moving focus to the search box clears the grid's selection, and the title's scroll goes
        // back to 0.
        activity.findViewById(R.id.search_input).requestFocus();
        await(() -> !web.getChildAt(1).isSelected());
        assertEquals(0, title.getScrollX());
    }

    // --- the search box ---

    private CustomHomePageInput typeInSearchBox(String text) throws Exception {
        // The box is focused before the text is set, as a user would do; the text change is what
        // sends the suggestion request.
        CustomHomePageInput input = (CustomHomePageInput) activity.findViewById(R.id.search_input);
        input.requestFocus();
        input.setText(text);
        return input;
    }

    private static void key(View v, int code) {
        // Down and up go straight to dispatchKeyEvent with no pre-IME step, unlike back below.
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    private static SuggestAdapter suggestions(CustomHomePageInput input) {
        // A new adapter is set for each suggestion list, which is why a later test watches for a
        // change of identity.
        return (SuggestAdapter) input.getAdapter();
    }

    @Test
    public void typingShowsThreeSuggestionsAndEnterSearchesTheHighlightedOne() throws Exception {
        launch();
        CustomHomePageInput input = typeInSearchBox("tv");
        await(input::isPopupShowing);
        // The wd query parameter of the suggestion request carries the typed text.
        assertEquals("tv", StubServer.requests("m.baidu.com", "/su").get(0).query.get("wd"));
        assertEquals(3, suggestions(input).getCount());
        // The first DOWN highlights row 0, so four DOWNs over three rows reach row 2 ("tv guide"),
        // and the fourth leaves it there.
        for (int i = 0; i < 4; i++) {
            key(input, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals("tv guide", suggestions(input).getSelectedSuggestion());
        key(input, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("tv shows tonight", suggestions(input).getSelectedSuggestion());

        // Enter searches the highlighted row and closes the popup; spaces in the word parameter
        // are encoded as "+".
        key(input, KeyEvent.KEYCODE_ENTER);
        assertFalse(input.isPopupShowing());
        assertEquals("http://m.baidu.com/s?word=tv+shows+tonight", shadowOf((WebView) content()).getLastLoadedUrl());
    }

    @Test
    public void goOrEnterWithNoListSearchesWhatWasTyped() throws Exception {
        launch();
        // GO from the keyboard searches the typed text when there is no highlighted row.
        typeInSearchBox("harbour ferries").onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://m.baidu.com/s?word=harbour+ferries", shadowOf((WebView) content()).getLastLoadedUrl());

        // A new tab brings back the home page and its search box for the Enter case.
        activity.findViewById(R.id.newtab).performClick();
        key(typeInSearchBox("ferry times"), KeyEvent.KEYCODE_ENTER);
        assertEquals("http://m.baidu.com/s?word=ferry+times", shadowOf((WebView) content()).getLastLoadedUrl());
    }

    @Test
    public void okWithTheListShownAndNoRowHighlightedSearchesWhatWasTyped() throws Exception {
        launch();
        CustomHomePageInput input = typeInSearchBox("tv");
        await(input::isPopupShowing);
        // OK with the list showing but no row highlighted closes the popup and searches the typed
        // text "tv".
        key(input, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(input.isPopupShowing());
        assertEquals("http://m.baidu.com/s?word=tv", shadowOf((WebView) content()).getLastLoadedUrl());
    }

    @Test
    public void aNewListStartsUnhighlightedAndAClickSearchesItsRow() throws Exception {
        launch();
        CustomHomePageInput input = typeInSearchBox("tv");
        await(input::isPopupShowing);
        key(input, KeyEvent.KEYCODE_DPAD_DOWN);
        SuggestAdapter first = suggestions(input);
        // One DOWN highlights the first row, "tv series".
        assertEquals("tv series", first.getSelectedSuggestion());

        input.setText("weather");
        // The adapter changes identity when the list for "weather" arrives, and the new list
        // starts with "" selected.
        await(() -> suggestions(input) != first);
        assertEquals("", suggestions(input).getSelectedSuggestion());
        // Three DOWNs reach the third row, "weather tomorrow".
        for (int i = 0; i < 3; i++) {
            key(input, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals("weather tomorrow", suggestions(input).getSelectedSuggestion());
        List<StubServer.Request> asked = StubServer.requests("m.baidu.com", "/su");
        // The newest request carries the latest text.
        assertEquals("weather", asked.get(asked.size() - 1).query.get("wd"));

        // The row built for position 0 with a throwaway parent, when clicked, searches with
        // word=weather.
        View row = suggestions(input).getView(0, null, new FrameLayout(activity));
        row.performClick();
        assertEquals("http://m.baidu.com/s?word=weather", shadowOf((WebView) content()).getLastLoadedUrl());
    }

    @Test
    public void backHidesTheKeyboardThenTheListThenLeaves() throws Exception {
        launch();
        CustomHomePageInput input = typeInSearchBox("news");
        await(input::isPopupShowing);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so that the first Back has a keyboard to hide.
        imm.showSoftInput(input, 0);

        // Each Back does one thing: the first hides the keyboard, the second closes the list and
        // the third finishes the activity.
        back(input);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertTrue(input.isPopupShowing());
        back(input);
        assertFalse(input.isPopupShowing());
        assertFalse(activity.isFinishing());
        back(input);
        assertTrue(activity.isFinishing());
    }

    /** Back as the window hands it on: first to the input before the keyboard, then as a key. */
    private static void back(View v) {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // dispatchKeyEventPreIme returns true when the view took the key before the keyboard, and
        // only otherwise is the event dispatched as a normal key. This is done for both down and
        // up.
        if (!v.dispatchKeyEventPreIme(down)) {
            v.dispatchKeyEvent(down);
        }
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        if (!v.dispatchKeyEventPreIme(up)) {
            v.dispatchKeyEvent(up);
        }
    }
}
