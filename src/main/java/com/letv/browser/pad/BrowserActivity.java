package com.letv.browser.pad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The browser's main screen: the tab bar, the navigation bar and the current tab's page.
 */
public class BrowserActivity extends Activity {

    BrowserController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new BrowserController(this);
    }

    /** A bookmark opened from the favorites loads in the current tab. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            controller.search(intent.getDataString());
        }
    }
}
