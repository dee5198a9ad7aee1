/*
 * Handles the confirm button of the completed-task delete dialog.
 */
package com.letv.browser.pad.download;

import android.view.View;

import com.letv.browser.pad.ConfirmDialog;

class CompleteDeleteConfirmListener implements View.OnClickListener {

	private final int position;
	private final ConfirmDialog dialog;
	final CompleteTaskView owner;

	CompleteDeleteConfirmListener(CompleteTaskView completeTaskView,
			int position, ConfirmDialog dialog) {
		this.owner = completeTaskView;
		this.position = position;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The adapter removes the row before onTaskRemoved runs, because that method reads the new
		// row count to decide what gets selected next.
		owner.adapter.deleteTask(position);
		dialog.dismiss();
		owner.onTaskRemoved(position);
	}

}
