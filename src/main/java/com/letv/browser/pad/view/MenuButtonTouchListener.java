/*
 * Turns the menu button's background into the focus drawable when a touch starts, and back to
 * transparent when the touch ends or is cancelled. It does this only while the button is
 * touchable.
 */
package com.letv.browser.pad.view;

import android.view.MotionEvent;
import android.view.View;

import com.letv.browser.pad.R;

class MenuButtonTouchListener implements View.OnTouchListener {
	final MenuButton menuButton;
	
	MenuButtonTouchListener(MenuButton mb){
		menuButton=mb;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (menuButton.touchable) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				menuButton.backgroundView.setBackgroundResource(R.drawable.browser_bar_focus);
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				menuButton.backgroundView.setBackgroundResource(R.color.transparent);
			}
		}
		// Returning false leaves the event unconsumed, so the view's own touch and click handling
		// still runs after this.
		return false;
	}

}
