/*
 * Handles the cancel button of the completed-task delete dialog by dismissing the dialog, so the
 * task record and its file stay in place.
 */
package com.letv.browser.pad.download;

import android.view.View;

import com.letv.browser.pad.ConfirmDialog;

class CompleteDeleteCancelListener implements View.OnClickListener {

	private final ConfirmDialog dialog;
	final CompleteTaskView owner;

	CompleteDeleteCancelListener(CompleteTaskView completeTaskView, ConfirmDialog dialog) {
		this.owner = completeTaskView;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
