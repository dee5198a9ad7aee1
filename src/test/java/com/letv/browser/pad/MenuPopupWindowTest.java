/*
 * Tests the browser's menu popup through BrowserActivity on a TV-sized landscape screen. Each test
 * builds the activity, clicks the menu button, takes the latest popup window from the application
 * shadow and clicks a row inside it. The checks then read shared preferences, view visibility, the
 * prompt popup that follows a toggle, the switch drawable a row shows and the next started
 * activity. The preferences are the default ones, which the activity also reads, so values written
 * before setup() are what it sees at launch.
 */
package com.letv.browser.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import com.letv.browser.pad.download.DownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class MenuPopupWindowTest {

    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * The application shadow records the popup window shown most recently, so after a click this
     * is whichever popup that click opened.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The menu button opens the menu; a row's action closes it and a prompt shows for 2 s. */
    private static PopupWindow pick(BrowserActivity activity, int row) {
        activity.findViewById(R.id.menu).performClick();
        PopupWindow menu = latestPopup();
        // Passes only if the popup is a MenuPopupWindow and is showing.
        assertTrue(menu instanceof MenuPopupWindow && menu.isShowing());
        menu.getContentView().findViewById(row).performClick();
        assertFalse(menu.isShowing());
        // The row's action has already dismissed the menu, so the latest popup is now the prompt
        // the action showed.
        return latestPopup();
    }

    /**
     * Returns the resource id the switch's background drawable was created from, which lets a test
     * tell the on art from the off art.
     */
    private static int switchArt(PopupWindow menu, int id) {
        return shadowOf(menu.getContentView().findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void fullscreenRowTurnsFullscreenOffAndOn() {
        // Fullscreen is seeded on before launch, so the activity starts with its title bar gone.
        prefs.edit().putBoolean("all_nevershow", true).commit();
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        View titleBar = activity.findViewById(R.id.title_bar);
        assertEquals(View.GONE, titleBar.getVisibility());

        PopupWindow prompt = pick(activity, R.id.fullscreeenLayout);
        // The default of true makes a missing key fail the check, so the row must have written
        // false.
        assertFalse(prefs.getBoolean("all_nevershow", true));
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        assertTrue(prompt instanceof GesturePopup && prompt.isShowing());
        assertEquals(activity.getString(R.string.out_fullscreen),
                ((TextView) prompt.getContentView().findViewById(R.id.seek_text)).getText().toString());
        // After 1999 ms of main-looper time the prompt is still up, and 1 ms more takes it down,
        // which pins its timeout at exactly 2000 ms.
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        assertTrue(prompt.isShowing());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertFalse(prompt.isShowing());

        activity.findViewById(R.id.menu).performClick();
        // With fullscreen now off, the reopened menu shows the off art; clicking the row again
        // turns fullscreen back on and hides the title bar.
        assertEquals(R.drawable.browsepad_switch_off, switchArt(latestPopup(), R.id.fullsceen_switch));
        latestPopup().getContentView().findViewById(R.id.fullscreeenLayout).performClick();
        assertTrue(prefs.getBoolean("all_nevershow", false));
        assertEquals(View.GONE, titleBar.getVisibility());
    }

    @Test
    public void noTraceRowStoresTheChoiceAndTheMenuShowsIt() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        PopupWindow prompt = pick(activity, R.id.notraceLayout);
        // This row starts off, so the first click stores true and the prompt shows the entering
        // text.
        assertTrue(prefs.getBoolean("no_trace", false));
        assertEquals(activity.getString(R.string.in_notrace),
                ((TextView) prompt.getContentView().findViewById(R.id.seek_text)).getText().toString());

        // A second pick toggles it back: the prompt shows the leaving text and the stored value
        // becomes false.
        assertEquals(activity.getString(R.string.out_notrace), ((TextView) pick(activity,
                R.id.notraceLayout).getContentView().findViewById(R.id.seek_text)).getText().toString());
        assertFalse(prefs.getBoolean("no_trace", true));

        activity.findViewById(R.id.menu).performClick();
        assertEquals(R.drawable.browsepad_switch_off, switchArt(latestPopup(), R.id.notrace_switch));
        // The menu is dismissed before the preference is written directly, so the reopened menu
        // shows the art for the stored value, not for the last click.
        latestPopup().dismiss();
        prefs.edit().putBoolean("no_trace", true).commit();
        activity.findViewById(R.id.menu).performClick();
        assertEquals(R.drawable.browsepad_switch_on, switchArt(latestPopup(), R.id.notrace_switch));
    }

    @Test
    public void screenRowsOpenTheirScreens() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        int[] rows = { R.id.historyLayout, R.id.favoriteLayout, R.id.downloadLayout, R.id.settingLayout };
        Class<?>[] screens = { HistoryActivity.class, BookmarkActivity.class, DownloadActivity.class,
                SettingActivity.class };
        // rows and screens are paired by index. Each row click must start the matching activity,
        // read from the activity shadow's queue of started intents.
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(R.id.menu).performClick();
            latestPopup().getContentView().findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
