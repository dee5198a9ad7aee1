/*
 * The activity is only a shell. It builds the SettingsView in code and becomes its dismiss
 * listener, so a dismiss from the view finishes the activity and returns to the screen that opened
 * it.
 */
package com.letv.browser.pad;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts the settings screen; opened by the browser's menu (controller.openSettings()). The screen
 * closes when SettingsView reports a dismiss (it has opened another screen) or on Back.
 */
public class SettingActivity extends Activity implements OnDismissSettingListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SettingsView settingsView = new SettingsView(this);
		settingsView.setOnDismissSettingListener(this);
		setContentView(settingsView);
	}

	@Override
	public void onDismiss() {
		finish();
	}
}
