/*
 * Shows a cell's focus overlay while a finger is down and hides it on release.
 */
package com.letv.browser.pad;

import android.view.MotionEvent;
import android.view.View;

class HighlightTouchListener implements View.OnTouchListener {
	private final View focusView;
	final BookmarkAdapter adapter;
	HighlightTouchListener(BookmarkAdapter adapter, View focusView) {
		this.adapter = adapter;
		this.focusView = focusView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			focusView.setVisibility(View.VISIBLE);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			focusView.setVisibility(View.GONE);
		}
		// Returning false leaves the event unconsumed, so the click and long-click listeners still
		// fire.
		return false;
	}
}
