/*
 * Tests the settings screen, a ListView of SettingItem rows in SettingActivity. The helpers find a
 * row by its item's key, scroll it into view when needed, click it through the list and read its
 * current value from the ViewFlipper inside the row. Dialogs are taken as the latest AlertDialog
 * and answered by pressing a button. The main looper is idled after each step so posted work lands
 * before the asserts. The tests inspect shared preferences, the cookie manager, content providers,
 * toasts, started intents and the requests the HTTP stub receives for version checks.
 */
package com.letv.browser.pad;

import static com.letv.browser.pad.MainLooper.idle;
import static com.letv.browser.pad.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.letv.browser.pad.d.UpdateDialog;
import com.letv.browser.pad.playhistory.data.PlayHistoryColumns;
import com.letv.browser.pad.playhistory.data.PlayHistoryContentProvider;
import com.letv.browser.pad.provider.HistoryContract;
import com.letv.browser.pad.view.TwoPartSelectView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class SettingsViewTest {

    private SettingActivity activity;
    private ListView list;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // The HTTP stub is started before every test because the version-check tests read the
        // requests it records.
        StubServer.start();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * A test may call open again to build a fresh activity, which is how it checks that values
     * persisted; activity and list then refer to the new screen.
     */
    private void open() {
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.settingList);
        idle();
    }

    /**
     * Searches the adapter items in order. An unknown key fails with the key as its message
     * instead of returning -1.
     */
    private int position(String key) {
        for (int i = 0; i < list.getCount(); i++) {
            if (key.equals(((SettingItem) list.getItemAtPosition(i)).key)) {
                return i;
            }
        }
        throw new AssertionError(key);
    }

    /**
     * A ListView has child views only for visible positions. An off-screen row is scrolled in with
     * setSelection, idling runs the layout, and the child index is the position minus the first
     * visible one; for example, position 9 with 4 first visible is child 5.
     */
    private View row(String key) {
        int position = position(key);
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            idle();
        }
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void click(String key) {
        int position = position(key);
        // The position is passed both as the position and as the id, and these arguments reach the
        // list's item click listener.
        list.performItemClick(row(key), position, position);
        idle();
    }

    private String value(String key) {
        ViewFlipper flipper = (ViewFlipper) row(key).findViewById(R.id.myview);
        // The value comes from the flipper's current child, so it shows the option the row
        // displays right now.
        return ((TextView) flipper.getCurrentView().findViewById(R.id.tv)).getText().toString();
    }

    private AlertDialog confirm(String key, int message) {
        click(key);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A message id of 0 means the dialog is expected to have an empty message.
        assertEquals(message == 0 ? "" : activity.getString(message), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void listShowsEveryRowWithItsValue_andSwitchesPersist() {
        open();
        int[] titles = {R.string.livetv_setting, R.string.set_text_size, R.string.pref_privacy_clear_cache,
                R.string.pref_privacy_clear_history, R.string.clear_play_recording_history,
                R.string.pref_security_show_security_warning, R.string.pref_security_accept_cookies,
                R.string.pref_privacy_clear_cookies, R.string.pref_extras_reset_default,
                R.string.about_us_title, R.string.check_new_version};
        // The count must equal the number of titles, and the titles are compared in list order, so
        // a missing, extra or reordered row fails.
        assertEquals(titles.length, list.getCount());
        for (int i = 0; i < titles.length; i++) {
            TextView title = (TextView) row(((SettingItem) list.getItemAtPosition(i)).key).findViewById(R.id.title);
            assertEquals(activity.getString(titles[i]), title.getText().toString());
        }
        // These are the values shown before any click.
        assertEquals("Off", value("start_livetv"));
        assertEquals("Normal", value("text_size"));
        assertEquals("On", value("show_security_warnings"));
        assertEquals("On", value("accept_cookies"));
        TextView version = (TextView) row("upgrade").findViewById(R.id.summary);
        // The version summary joins the current-version label and the version name the package
        // reports.
        assertEquals(activity.getString(R.string.current_version) + "1.2", version.getText().toString());

        // Each switch row flips on a click. The preferences are read with the opposite default so
        // a missing key would fail.
        click("start_livetv");
        click("show_security_warnings");
        click("accept_cookies");
        assertEquals("On", value("start_livetv"));
        assertTrue(prefs.getBoolean("start_livetv", false));
        assertFalse(prefs.getBoolean("show_security_warnings", true));
        assertFalse(prefs.getBoolean("accept_cookies", true));
        // The cookie row also applies its value to CookieManager, and a second click turns
        // acceptance back on.
        assertFalse(CookieManager.getInstance().acceptCookie());
        click("accept_cookies");
        assertTrue(CookieManager.getInstance().acceptCookie());

        // A new activity reads the stored values, so the switches must survive a fresh screen.
        open();
        assertEquals("On", value("start_livetv"));
        assertEquals("Off", value("show_security_warnings"));
    }

    @Test
    public void textSizeStepsThroughItsValuesAndReachesTheWebViews() {
        open();
        // The tab is registered with HistoryManager so the test can check that the settings reach
        // it.
        WebView tab = new WebView(activity);
        HistoryManager.getInstance().registerWebView(tab);
        // The three arrays are parallel. Each click moves the text size one step, Normal to Large,
        // then Small, then back to Normal, and checks the text shown, the value stored and the
        // zoom applied to the tab (150, 75, 100).
        String[] shown = {"Large", "Small", "Normal"};
        String[] stored = {"LARGER", "SMALLER", "NORMAL"};
        int[] zoom = {150, 75, 100};
        for (int i = 0; i < shown.length; i++) {
            click("text_size");
            assertEquals(shown[i], value("text_size"));
            assertEquals(stored[i], prefs.getString("text_size", null));
            assertEquals(zoom[i], tab.getSettings().getTextZoom());
        }
    }

    @Test
    public void clearRowsAskAndThenClear() throws Exception {
        open();
        WebView tab = new WebView(activity);
        HistoryManager.getInstance().registerWebView(tab);
        // The file sits in the cache's WebView folder, and clearing must remove the folder itself.
        File cached = new File(activity.getCacheDir(), "WebView/page");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        press(confirm("privacy_clear_cache", R.string.pref_privacy_clear_cache_dlg), AlertDialog.BUTTON_POSITIVE);
        assertFalse(cached.getParentFile().exists());
        // The registered tab's clearCache must also have been called.
        assertTrue(shadowOf(tab).wasClearCacheCalled());

        CookieManager.getInstance().setCookie("http://example.com/", "a=b");
        // The negative button leaves the cookie in place; the positive button removes it, after
        // which CookieManager returns null for the URL.
        press(confirm("privacy_clear_cookies", R.string.pref_privacy_clear_cookies_dlg), AlertDialog.BUTTON_NEGATIVE);
        assertNotNull(CookieManager.getInstance().getCookie("http://example.com/"));
        press(confirm("privacy_clear_cookies", R.string.pref_privacy_clear_cookies_dlg), AlertDialog.BUTTON_POSITIVE);
        assertEquals(null, CookieManager.getInstance().getCookie("http://example.com/"));

        ContentValues visited = new ContentValues();
        visited.put(HistoryContract.URL, "http://example.com/");
        // A visit is inserted through the history provider so clearing has a row to delete.
        activity.getContentResolver().insert(HistoryContract.CONTENT_URI, visited);
        press(confirm("privacy_clear_history", R.string.pref_privacy_clear_history_dlg), AlertDialog.BUTTON_POSITIVE);
        try (Cursor left = activity.getContentResolver().query(HistoryContract.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, left.getCount());
        }

        // The play-history provider is registered with Robolectric under its authority before use.
        // Its confirmation dialog has an empty message, hence the 0.
        Robolectric.setupContentProvider(PlayHistoryContentProvider.class, PlayHistoryColumns.CONTENT_URI.getAuthority());
        ContentValues played = new ContentValues();
        played.put(PlayHistoryColumns.VIDEO_URL, "http://video.example/1");
        activity.getContentResolver().insert(PlayHistoryColumns.CONTENT_URI, played);
        press(confirm("clear_play_recording_history", 0), AlertDialog.BUTTON_POSITIVE);
        try (Cursor left = activity.getContentResolver().query(PlayHistoryColumns.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, left.getCount());
        }
        // Only the latest toast is checked, which is the one shown after play history was cleared.
        assertEquals(activity.getString(R.string.clear_finished), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetAsksResetsAndRestartsTheBrowser() {
        // Every preference is set away from its default before launch, so reset has to change each
        // one.
        prefs.edit().putBoolean("start_livetv", true).putBoolean("accept_cookies", false)
                .putBoolean("show_security_warnings", false).putString("text_size", "LARGER").commit();
        open();
        press(confirm("reset_default_preferences", R.string.pref_extras_reset_default_dlg), AlertDialog.BUTTON_POSITIVE);
        assertTrue(CookieManager.getInstance().acceptCookie());
        // Reset starts BrowserActivity with the restart action; a new settings screen then shows
        // every default again.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals("--restart--", restart.getAction());
        assertEquals("com.letv.browser.pad.BrowserActivity", restart.getComponent().getClassName());
        open();
        assertEquals("Off", value("start_livetv"));
        assertEquals("On", value("accept_cookies"));
        assertEquals("On", value("show_security_warnings"));
        assertEquals("Normal", value("text_size"));
    }

    @Test
    public void aboutShowsTheTextAndTheVersion() {
        open();
        click("about_us");
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        // The about message is the about text, a newline, the version label and the version name.
        assertEquals(activity.getString(R.string.about_us_message) + "\n"
                + activity.getString(R.string.current_version) + "1.2", shadowOf(about).getMessage().toString());
        press(about, AlertDialog.BUTTON_POSITIVE);
        assertFalse(about.isShowing());
    }

    @Test
    public void checkForNewVersionShowsTheUpdateDialog() throws Exception {
        // The installed version name is lowered to 1.0 so that the stub's reply counts as newer
        // and the check should show the UpdateDialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.0";
        open();
        // Counting earlier requests first lets the test pick out the request this click made,
        // whose version parameter must be the installed 1.0.
        int before = StubServer.requests("update.tvbrowser.example", "/browser/update").size();
        click("upgrade");
        // The check answers from another thread, so the dialog is awaited by idling instead of
        // being asserted at once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertEquals("1.0", StubServer.requests("update.tvbrowser.example", "/browser/update").get(before).query.get("version"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void checkForNewVersionWhenUpToDateSaysSo() throws Exception {
        open();
        click("upgrade");
        // Without the lowered version the reply counts as current, and a toast says so instead of
        // a dialog appearing.
        waitFor(() -> activity.getString(R.string.is_new).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    @Test
    public void titleLeavesTheScreen() {
        open();
        activity.findViewById(R.id.title).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRowDeclaredInALayoutShowsItsAttributes() {
        open();
        // Builds the attribute set a layout would pass, including the preference key and the value
        // array reference, to create the row directly and not through the list adapter.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.title, "Cookies")
                .addAttribute(R.attr.summary, "Let sites save cookies").addAttribute(R.attr.prefKey, "accept_cookies")
                .addAttribute(R.attr.array, "@array/switch_value").build();
        TwoPartSelectView row = new TwoPartSelectView(activity, attrs);
        row.setFocusState(true);
        assertEquals("Cookies", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("Let sites save cookies", ((TextView) row.findViewById(R.id.summary)).getText().toString());
        ViewFlipper flipper = (ViewFlipper) row.findViewById(R.id.myview);
        // With the key set to accept_cookies, the flipper shows On, the same value that row shows
        // by default in the first test.
        assertEquals("On", ((TextView) flipper.getCurrentView().findViewById(R.id.tv)).getText().toString());
    }
}
