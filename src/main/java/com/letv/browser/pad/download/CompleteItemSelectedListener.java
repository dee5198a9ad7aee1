/*
 * Keeps the completed view's tracked row and the adapter's focus mark in step with the list's
 * selection as the remote moves it.
 */
package com.letv.browser.pad.download;

import android.view.View;
import android.widget.AdapterView;

class CompleteItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final CompleteTaskView owner;

    CompleteItemSelectedListener(CompleteTaskView completeTaskView) {
        this.owner = completeTaskView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        // The left, right and back keys read this tracked index later, so it has to follow every
        // selection change.
        this.owner.selectedIndex = position;
        owner.adapter.setFocusedPosition(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
