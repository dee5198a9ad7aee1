/*
 * Clears the completed list's focus mark when a touch ends. It returns false so the list still
 * handles the touch itself.
 */
package com.letv.browser.pad.download;

import android.view.MotionEvent;
import android.view.View;

class CompleteTaskTouchListener implements View.OnTouchListener {

    final CompleteTaskView owner;

    CompleteTaskTouchListener(CompleteTaskView owner) {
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
