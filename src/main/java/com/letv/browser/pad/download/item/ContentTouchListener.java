/*
 * Shows the owning CompleteItemView's leftFocus view when a press starts on the content area and
 * hides it on release or cancel. Returning false leaves the event unconsumed, so the row's click
 * listener still runs.
 */
package com.letv.browser.pad.download.item;

import android.view.MotionEvent;
import android.view.View;

 class ContentTouchListener implements View.OnTouchListener {
	final CompleteItemView owner;

	 ContentTouchListener(CompleteItemView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			owner.leftFocus.setVisibility(View.VISIBLE);
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			owner.leftFocus.setVisibility(View.INVISIBLE);
		}
		return false;
	}
}
