/*
 * Selection listener for the settings list whose two callbacks are empty, so moving the selection
 * with keys or focus triggers no settings action.
 */
package com.letv.browser.pad;

import android.view.View;
import android.widget.AdapterView;

class SettingsItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final SettingsView settingsView;

    SettingsItemSelectedListener(SettingsView view) {
        settingsView = view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
