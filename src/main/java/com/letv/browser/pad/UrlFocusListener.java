/*
 * Tells the navigation bar each time the URL input gains or loses focus.
 */
package com.letv.browser.pad;

import android.view.View;

/**
 * Passes the URL input's focus changes to its navigation bar.
 */
class UrlFocusListener implements View.OnFocusChangeListener {

    final NavigationBarBase bar;

    UrlFocusListener(NavigationBarBase bar) {
        this.bar = bar;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // true when focus is gained, false when it is lost.
        bar.setFocusState(hasFocus);
    }
}
