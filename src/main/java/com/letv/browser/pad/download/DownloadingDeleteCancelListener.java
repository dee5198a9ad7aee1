/*
 * Handles cancel in the downloading delete dialog by dismissing the dialog and leaving the task
 * untouched.
 */
package com.letv.browser.pad.download;

import android.view.View;

import com.letv.browser.pad.ConfirmDialog;

class DownloadingDeleteCancelListener implements View.OnClickListener {

	private final ConfirmDialog dialog;
	final DownloadingTaskView owner;

	DownloadingDeleteCancelListener(DownloadingTaskView owner, ConfirmDialog dialog) {

		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
