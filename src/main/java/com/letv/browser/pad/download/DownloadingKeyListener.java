/*
 * Handles remote keys in the downloading list, in the same way as the completed list. Up from the
 * top row, or back, returns focus to the downloading tab. Left and right choose between the toggle
 * and delete targets. Center or enter either toggles the task's status or asks to delete it.
 */
package com.letv.browser.pad.download;

import android.view.KeyEvent;
import android.view.View;

import com.letv.browser.pad.download.item.DownloadItemView;

class DownloadingKeyListener implements View.OnKeyListener {

	final DownloadingTaskView owner;

	DownloadingKeyListener(DownloadingTaskView downloadingTaskView) {
		this.owner = downloadingTaskView;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean consumed = false;
		int currentSelection = owner.taskList.getSelectedItemPosition();
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			if (owner.taskList.getSelectedItemPosition() == 0
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				owner.owner.requestTabFocus(true);
				if(currentSelection>=0){
					((DownloadItemView) owner.adapter.getItem(currentSelection))
							.setDeleteButtonVisibility(View.INVISIBLE);
				}
				owner.inListMode = false;
				owner.adapter.notifyDataSetChanged();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			owner.onRightButton = false;
			// Unlike the completed list, this marks the list's current selection rather than the
			// tracked index.
			owner.adapter.setFocusedPosition(currentSelection);
			consumed = true;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			owner.onRightButton = true;
			owner.adapter.setFocusedPosition(currentSelection);
			consumed = true;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			if (event.getAction() == KeyEvent.ACTION_UP) {
				// The selected row view is passed along because toggleTaskStatus reads its status
				// to choose the new state.
				DownloadItemView item = (DownloadItemView) (owner.taskList
						.getSelectedItem());
				if (owner.onRightButton) {
					owner.confirmDelete(currentSelection);
				} else {
					owner.toggleTaskStatus(item, currentSelection);
				}
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			if (owner.inListMode) {
				owner.owner.requestTabFocus(true);
				owner.inListMode = false;
				if(currentSelection>=0){
					((DownloadItemView) owner.adapter.getItem(currentSelection))
							.setDeleteButtonVisibility(View.INVISIBLE);
				}
				// The tracked row can differ from the current selection, so both delete buttons
				// are hidden before the rows redraw.
				if(owner.selectedIndex>=0){
				((DownloadItemView) owner.adapter
						.getItem(owner.selectedIndex))
						.setDeleteButtonVisibility(View.INVISIBLE);
				}
				owner.adapter.notifyDataSetChanged();
				consumed = true;
			}
			break;
		}
		return consumed;
	}
}
