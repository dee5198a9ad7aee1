/*
 * Handles remote keys inside the completed list. Up from the top row, or back, leaves list mode
 * and hands focus to the completed tab. Left and right choose between the open and delete targets
 * of a row, and center or enter acts on that target. The method returns true only for keys it
 * handles fully, so all other keys still reach the list and the activity.
 */
package com.letv.browser.pad.download;

import android.view.KeyEvent;
import android.view.View;

import com.letv.browser.pad.download.item.CompleteItemView;

class CompleteKeyListener implements View.OnKeyListener {

    final CompleteTaskView owner;

    CompleteKeyListener(CompleteTaskView completeTaskView) {
        this.owner = completeTaskView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean consumed = false;

        // Read once, before the switch. It is -1 when the list has nothing selected, which is why
        // the steps that hide delete buttons check it first.
        int currentSelection = owner.taskList.getSelectedItemPosition();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // This branch runs only on key down and only from the first row, so up on any
                // other row still moves the selection normally because consumed stays false.
                if (owner.taskList.getSelectedItemPosition() == 0
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    owner.inListMode = false;
                    if (currentSelection >= 0) {
                        ((CompleteItemView) owner.adapter.getItem(currentSelection))
                                .setDeleteButtonVisibility(View.INVISIBLE);
                    }
                    owner.adapter.notifyDataSetChanged();
                    owner.owner.requestTabFocus(false);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                owner.onRightButton = false;
                // Re-applies the focused position and redraws every row; consuming the key keeps
                // the list from moving focus sideways.
                owner.adapter.setFocusedPosition(owner.selectedIndex);                
                consumed = true;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                owner.onRightButton = true;
                owner.adapter.setFocusedPosition(owner.selectedIndex);
                consumed = true;
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // The key acts only on key up, so a held key, whose repeats arrive as down events,
                // cannot open the file or the delete dialog more than once.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (owner.onRightButton) {
                        owner.confirmDelete(currentSelection);
                    } else {
                        owner.openTask(currentSelection);
                    }
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed only in list mode; otherwise it falls through to the activity's
                // own handling.
                if (owner.inListMode) {
                    owner.owner.requestTabFocus(false);
                    owner.inListMode = false;
                    if (currentSelection >= 0) {
                        ((CompleteItemView) owner.adapter.getItem(currentSelection))
                                .setDeleteButtonVisibility(View.INVISIBLE);
                    }
                    // The tracked row can differ from the list's current selection, so its delete
                    // button is hidden as well before the rows redraw.
                    if (owner.selectedIndex >= 0) {
                        ((CompleteItemView) owner.adapter.getItem(owner.selectedIndex))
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
