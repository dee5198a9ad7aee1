package com.letv.browser.pad;

import android.app.Activity;
import android.content.res.Configuration;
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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        controller.dialogController.onConfigurationChanged(newConfig);
    }
}
