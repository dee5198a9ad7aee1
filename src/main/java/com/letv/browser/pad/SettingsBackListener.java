/*
 * Click handler for the settings title bar that finishes the hosting SettingActivity, closing the
 * settings screen.
 */
package com.letv.browser.pad;

import android.view.View;

class SettingsBackListener implements View.OnClickListener {

    final SettingsView settingsView;

    SettingsBackListener(SettingsView view) {
        settingsView = view;
    }

    @Override
    public void onClick(View v) {
        settingsView.activity.finish();
    }
}
