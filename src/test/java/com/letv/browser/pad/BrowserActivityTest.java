/*
 * Robolectric tests of the browser's main screen through its BrowserController. They cover the
 * starting tab and bars, typed input that becomes a URL or a search, back, forward and refresh,
 * page callbacks that feed the progress bar, tab title and favicon, opening, switching and closing
 * tabs, the LetvFish script bridge, and the tab switcher overlay. No engine runs: helpers such as
 * engineLoads call the WebView client and chrome client callbacks in the order a real load would.
 * ShadowWebView records the loads, back, forward, reload and destroy calls that the assertions
 * check. Timed UI work is moved forward with idle.
 */
package com.letv.browser.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.browser.pad.suggestHomePage.CustomHomePageInput;
import com.letv.browser.pad.suggestHomePage.CustomScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class BrowserActivityTest {

    private BrowserActivity activity;
    private BrowserController c;

    @Before
    public void start() {
        // setup runs create, start and resume, so the controller and its first tab exist before
        // each test.
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        c = activity.controller;
    }

    /** The engine's part of a page load: a history entry, then start, title and finish. */
    private void engineLoads(Tab tab, String url, String title) {
        WebView view = tab.getWebView();
        // The history entry is pushed before the callbacks, so the history they read already
        // includes this page.
        shadowOf(view).pushEntryToHistory(url);
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        // A null title skips onReceivedTitle, as for a page that reports no title.
        if (title != null) {
            shadowOf(view).getWebChromeClient().onReceivedTitle(view, title);
        }
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
    }

    private void type(String text) {
        CustomHomePageInput input = (CustomHomePageInput) activity.findViewById(R.id.url);
        input.requestFocus();
        input.setText(text);
        // IME_ACTION_GO takes the same path as confirming the input from the keyboard.
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    private String lastLoaded() {
        return shadowOf(c.getCurrentWebView()).getLastLoadedUrl();
    }

    private TabView tabView(Tab tab) {
        // The tab bar keeps one TabView for each Tab.
        return c.getUi().getTabBar().tabViews.get(tab);
    }

    private void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private int imageOf(int id) {
        // Returns the drawable resource id an image button currently shows, which tells the
        // enabled art from the disabled art.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startsWithOneTabAndTheBars() {
        assertEquals(1, c.getTabs().size());
        assertTrue(((ViewGroup) activity.findViewById(R.id.main_content)).getChildAt(0) instanceof CustomScrollView);
        assertEquals(1, c.getUi().getTabBar().getTabCount());
        // A new tab is titled New tab before any page loads.
        assertEquals("New tab", tabView(c.getCurrentTab()).titleText.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.taburlbar).getVisibility());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tabCount)).getText().toString());
    }

    @Test
    public void confirmingTheInputLoadsItInTheCurrentTab() {
        type("example.com");
        assertEquals("http://example.com", lastLoaded());
        type("tv shows");
        assertEquals("http://m.baidu.com/s?word=tv+shows", lastLoaded());
    }

    @Test
    public void typedTextIsAnAddressOrASearch() {
        String[][] cases = {
                { "https://a.example/x?y=1", "https://a.example/x?y=1" },
                { "  www.example.org/path ", "http://www.example.org/path" },
                { "weather", "http://m.baidu.com/s?word=weather" },
        };
        for (String[] t : cases) {
            c.search(t[0]);
            // The input is passed as the assertion message, so a failure names its case.
            assertEquals(t[0], t[1], lastLoaded());
        }
    }

    @Test
    public void backForwardAndRefreshActOnTheCurrentPage() {
        Tab tab = c.getCurrentTab();
        ShadowWebView engine = shadowOf(tab.getWebView());
        ImageButton back = (ImageButton) activity.findViewById(R.id.back);
        ImageButton forward = (ImageButton) activity.findViewById(R.id.forward);
        engineLoads(tab, "http://a.example/", "A");
        // With a single history entry, back is disabled and shows menu_backward_no.
        assertFalse(back.isClickable());
        assertEquals(R.drawable.menu_backward_no, imageOf(R.id.back));
        engineLoads(tab, "http://b.example/", "B");
        // The second entry enables back and gives it backward_style; forward stays disabled.
        assertTrue(back.isClickable());
        assertEquals(R.drawable.backward_style, imageOf(R.id.back));
        assertEquals(R.drawable.menu_forward_no, imageOf(R.id.forward));

        back.performClick();
        assertEquals(1, engine.getGoBackInvocations());
        // After going back, the page restarts at A: forward becomes available and back is disabled
        // again.
        engineLoadsAgain(tab, "http://a.example/");
        assertTrue(forward.isClickable());
        assertEquals(R.drawable.forward_style, imageOf(R.id.forward));
        assertFalse(back.isClickable());

        forward.performClick();
        assertEquals(1, engine.getGoForwardInvocations());
        activity.findViewById(R.id.refresh).performClick();
        assertEquals(1, engine.getReloadInvocations());

        // The back key walks the page history; a tab with none leaves the browser.
        activity.onBackPressed();
        // The current page can still go back, so the back key calls goBack and the activity stays
        // open.
        assertEquals(2, engine.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // The new tab has no history, so the back key finishes the activity.
        c.openNewTab();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private void engineLoadsAgain(Tab tab, String url) {
        WebView view = tab.getWebView();
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
    }

    @Test
    public void pageCallbacksReachProgressTitleAndFavicon() {
        Tab tab = c.getCurrentTab();
        WebView view = tab.getWebView();
        PageProgressView progress = (PageProgressView) activity.findViewById(R.id.progress);
        TabView tv = tabView(tab);

        shadowOf(view).getWebViewClient().onPageStarted(view, "http://www.news.example/today/", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("news.example/today", tv.titleText.getText().toString());
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
        // A progress of 40 out of 100 is held as 4000, which is 100 units per percent.
        assertEquals(4000, progress.progress);
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "Today's news");
        assertEquals("Today's news", tv.titleText.getText().toString());
        Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        shadowOf(view).getWebChromeClient().onReceivedIcon(view, icon);
        // The same bitmap object reaches both the tab's favicon and the URL bar icon.
        assertSame(icon, ((BitmapDrawable) tv.favicon.getDrawable()).getBitmap());
        assertSame(icon, ((BitmapDrawable) activity.findViewById(R.id.url_icon).getBackground()).getBitmap());
        shadowOf(view).getWebViewClient().onPageFinished(view, "http://www.news.example/today/");
        // Finishing the page hides the progress bar.
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void tabsOpenSwitchAndClose() {
        // Tapped, as on a tablet: in touch mode the URL box keeps the focus that typing gave it.
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
        // start runs again so the activity is rebuilt after touch mode has been set.
        start();
        Tab first = c.getCurrentTab();
        type("example.com");
        TextView url = (TextView) activity.findViewById(R.id.url);
        activity.findViewById(R.id.newtab).performClick();
        assertEquals(2, c.getTabs().size());
        Tab second = c.getCurrentTab();
        View homePage = ((ViewGroup) activity.findViewById(R.id.main_content)).getChildAt(0);
        assertTrue(homePage instanceof CustomScrollView);
        assertEquals("2", ((TextView) activity.findViewById(R.id.tabCount)).getText().toString());
        // The new tab's URL box is empty; switching back below restores the first tab's URL.
        assertEquals("", url.getText().toString());

        tabView(first).performClick();
        assertSame(first, c.getCurrentTab());
        assertEquals("http://example.com", url.getText().toString());
        // Only the current tab is in the foreground.
        assertTrue(first.inForeground());
        assertFalse(second.inForeground());

        tabView(first).closeButton.performClick();
        // Ten ms is enough for the tab list and the content to update. The tab bar's count is
        // checked only after 300 more ms, because it removes the view later.
        idle(10);
        assertEquals(1, c.getTabs().size());
        assertSame(second, c.getCurrentTab());
        // The second tab's existing home page view stays as the content; it is not rebuilt.
        assertSame(homePage, ((ViewGroup) activity.findViewById(R.id.main_content)).getChildAt(0));
        idle(300);
        assertEquals(1, c.getUi().getTabBar().getTabCount());
        // The closed tab's WebView is destroyed.
        assertTrue(shadowOf(first.getWebView()).wasDestroyCalled());

        tabView(second).closeButton.performClick();
        idle(10);
        // Closing the last tab finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingAnotherTabKeepsTheCurrentOne() {
        Tab first = c.getCurrentTab();
        c.openNewTab();
        c.openNewTab();
        Tab third = c.getCurrentTab();
        // Closing a tab that is not current leaves the current tab unchanged.
        tabView(first).closeButton.performClick();
        assertSame(third, c.getCurrentTab());
        assertEquals(2, c.getTabs().size());
        // The list is now second, third. Closing second, the current tab, selects third, the next
        // one in the list.
        c.switchToTab(c.getTabs().get(0));
        c.closeTab(c.getCurrentTab());
        assertSame(third, c.getCurrentTab());
    }

    @Test
    public void pageScriptNavigatesAndGoesBack() {
        Tab tab = c.getCurrentTab();
        ShadowWebView engine = shadowOf(tab.getWebView());
        // The bridge object registered under the name LetvFish.
        Tab.LetvFishJavaScript bridge = (Tab.LetvFishJavaScript) engine.getJavascriptInterface("LetvFish");
        bridge.navigate("http://video.example/play");
        // navigate hands its work to the main thread, so idle runs before its effect is checked.
        idle(10);
        assertEquals("http://video.example/play", engine.getLastLoadedUrl());
        engineLoads(tab, "http://a.example/", null);
        engineLoads(tab, "http://video.example/play", null);
        // The string back calls goBack instead of loading a URL; the two loads above give a page
        // to go back to.
        bridge.navigate("back");
        idle(10);
        assertEquals(1, engine.getGoBackInvocations());
        // A null argument does nothing, so the goBack count stays 1.
        bridge.navigate(null);
        idle(10);
        assertEquals(1, engine.getGoBackInvocations());
    }

    private TabSwitcherView openSwitcher() {
        activity.findViewById(R.id.tab_switcher).performClick();
        idle(10);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The switcher view is added as the last child of the content frame.
        return (TabSwitcherView) content.getChildAt(content.getChildCount() - 1);
    }

    private void key(View v, int code) {
        // A down event then an up event, as in a real key press.
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    @Test
    public void tabSwitcherListsSwitchesAndClosesTabs() {
        Tab first = c.getCurrentTab();
        c.openNewTab();
        c.openNewTab();
        Tab third = c.getCurrentTab();
        TabSwitcherView switcher = openSwitcher();
        CustomGallery gallery = (CustomGallery) switcher.findViewById(R.id.gallery);
        // Three tabs give four gallery items, one more than the tabs, and the current third tab is
        // selected at position 2.
        assertEquals(4, gallery.getAdapter().getCount());
        assertEquals(2, gallery.getSelectedItemPosition());

        // Clicking position 0 switches to the first tab and removes the switcher.
        gallery.performItemClick(null, 0, 0);
        assertSame(first, c.getCurrentTab());
        assertNull(switcher.getParent());

        switcher = openSwitcher();
        gallery = (CustomGallery) switcher.findViewById(R.id.gallery);
        assertEquals(0, gallery.getSelectedItemPosition());
        // DPAD_UP closes the selected tab, which here is the first.
        key(switcher, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(2, c.getTabs().size());
        assertFalse(c.getTabs().contains(first));
        // BACK removes the switcher and leaves the first remaining tab current.
        key(switcher, KeyEvent.KEYCODE_BACK);
        assertNull(switcher.getParent());
        assertSame(c.getTabs().get(0), c.getCurrentTab());
        assertEquals(2, c.getUi().getTabBar().getTabCount());
        assertTrue(c.getTabs().contains(third));
    }

    @Test
    public void switcherWithOneTabLeavesOnPushUp() {
        TabSwitcherView switcher = openSwitcher();
        // With one tab, the count label shows the exit tip instead of a number.
        assertEquals(activity.getString(R.string.all_tabs_exittip),
                ((TextView) switcher.findViewById(R.id.tab_count)).getText().toString());
        // Pushing up on the only tab finishes the activity.
        key(switcher, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(activity.isFinishing());
    }
}
