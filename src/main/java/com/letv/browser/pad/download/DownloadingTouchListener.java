/*
 * Clears the downloading list's focus mark when a touch ends. Returning false leaves the list to
 * handle the touch as usual.
 */
package com.letv.browser.pad.download;

import android.view.MotionEvent;
import android.view.View;

class DownloadingTouchListener implements View.OnTouchListener {

	final DownloadingTaskView owner;

	DownloadingTouchListener(DownloadingTaskView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP) {
			owner.adapter.setFocusedPosition(-1);
		}

		return false;
	}

}
