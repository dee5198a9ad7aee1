/*
 * The row is looked up by position in the view's settingItems, so that list's order must match the
 * adapter's. A row with options is changed in place through the SelectView inside the clicked row:
 * text_size gets the three-value change keyed by the pref, and other rows showNext. Rows without
 * options are matched on their key. Any unknown key falls through to the confirmation dialog,
 * which gets the title, message and key.
 */
package com.letv.browser.pad;

import android.view.View;
import android.widget.AdapterView;

import com.letv.browser.pad.view.SelectView;

/**
 * A click on a row with options steps it to its next value; "upgrade" starts the update check,
 * "about_us" shows the about dialog, "download" opens the downloads, and any other row asks for
 * confirmation before its action runs.
 */
class SettingsItemClickListener implements AdapterView.OnItemClickListener {
	final SettingsView settingsView;

	SettingsItemClickListener(SettingsView view) {
		settingsView = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SettingItem item = settingsView.settingItems.get(position);
		if (item.hasOptions) {
			SelectView selectView = (SelectView) view.findViewById(R.id.selectView);
			if ("text_size".equals(item.key)) {
				selectView.setThreeViewChange(item.key);
			} else {
				selectView.showNext();
			}
		} else if ("upgrade".equals(item.key)) {
			settingsView.checkForUpdate();
		} else if ("about_us".equals(item.key)) {
			settingsView.showSettingDialog();
		} else if ("download".equals(item.key)) {
			settingsView.openDownloads();
		} else {
			settingsView.showConfirmDialog(item.title, item.dialogMessage, item.key);
		}
	}
}
