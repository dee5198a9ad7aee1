/*
 * Keeps the title bar's visibility in step with one boolean in the default shared preferences.
 * Construction applies the stored value at once, and each toggle flips the value, saves it and
 * applies it again.
 */
package com.letv.browser.pad;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Full screen: while the pref all_nevershow is set the title bar is never shown.
 */
public class FullscreenController {

    private final SharedPreferences prefs;
    private final BrowserControls controls;

    FullscreenController(Context context, BrowserControls controls) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.controls = controls;
        apply(getNeverShow());
    }

    public boolean getNeverShow() {
        return prefs.getBoolean("all_nevershow", false);
    }

    /** Switches full screen over and keeps the choice in all_nevershow. */
    public void toggleFullscreen() {
        boolean neverShow = !getNeverShow();
        // commit writes synchronously, so the stored value is already flipped before the bar
        // changes, and any later getNeverShow reads the new value.
        prefs.edit().putBoolean("all_nevershow", neverShow).commit();
        apply(neverShow);
    }

    private void apply(boolean neverShow) {
        if (neverShow) {
            controls.hideTitleBar();
        } else {
            controls.showTitleBar();
        }
    }
}
