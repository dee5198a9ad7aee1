/*
 * Plain data. SettingsListAdapter reads it to build the row and SettingsItemClickListener reads it
 * on a click. valuesRes matters only when hasOptions is true.
 */
package com.letv.browser.pad;

/**
 * One row of the settings list. A row with options shows the values of valuesRes and stores the
 * chosen one under key; a row without options runs the action for key when clicked.
 */
class SettingItem {
	final SettingsView settingsView;
	String title;
	String summary;
	String key;
	String dialogMessage;
	boolean hasOptions;
	int valuesRes;
	int iconRes;

	SettingItem(SettingsView view) {
		settingsView = view;
	}
}
