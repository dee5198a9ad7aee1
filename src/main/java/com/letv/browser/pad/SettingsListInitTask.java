/*
 * Wraps listFocus as a Runnable so it can be queued. The SettingsView is held and used only when
 * run executes.
 */
package com.letv.browser.pad;

/**
 * Runs once the settings list is attached: the list takes the focus, so the keys move through it.
 */
class SettingsListInitTask implements Runnable {
	final SettingsView settingsView;

	SettingsListInitTask(SettingsView view) {
		settingsView = view;
	}

	@Override
	public void run() {
		settingsView.listFocus();
	}
}
