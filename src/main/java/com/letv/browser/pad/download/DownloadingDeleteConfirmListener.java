/*
 * Handles confirm in the downloading delete dialog. It removes the task through the adapter,
 * dismisses the dialog, and then lets the view reload and reselect.
 */
package com.letv.browser.pad.download;

import android.view.View;
import android.widget.Toast;

import com.letv.browser.pad.ConfirmDialog;
import com.letv.browser.pad.R;

class DownloadingDeleteConfirmListener implements View.OnClickListener {

	private final int position;
	private final ConfirmDialog dialog;
	final DownloadingTaskView owner;

	DownloadingDeleteConfirmListener(DownloadingTaskView owner, int position,
			ConfirmDialog dialog) {
		this.owner = owner;
		this.position = position;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// If deleting fails, a toast reports it, but the dialog is still dismissed and the view
		// still updated.
		try {
			owner.adapter.deleteTask(position);
		} catch (Exception e) {
			Toast.makeText(owner.context, R.string.choice_error,
					Toast.LENGTH_SHORT).show();
		}
		dialog.dismiss();
		try {
			owner.onTaskRemoved(position);
		} catch (Exception e) {
		}
	}

}
