/*
 * Keeps the dialog it closes, because the DialogInterface passed to onClick is ignored. listFocus
 * then gives the key focus back to the list.
 */
package com.letv.browser.pad;

import android.content.DialogInterface;

/**
 * OK on the about dialog closes it and gives the focus back to the settings list.
 */
class SettingsDialogListener implements DialogInterface.OnClickListener {
	final SettingsView settingsView;
	final StyledDialog dialog;

	SettingsDialogListener(SettingsView view, StyledDialog styledDialog) {
		settingsView = view;
		dialog = styledDialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialog.dismiss();
		settingsView.listFocus();
	}
}
