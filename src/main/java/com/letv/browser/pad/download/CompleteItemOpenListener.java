/*
 * Handles the open part of one completed row by opening that row's file through the owning view,
 * using the row index captured when the row was bound.
 */
package com.letv.browser.pad.download;

import android.view.View;

class CompleteItemOpenListener implements View.OnClickListener {

    final CompleteTaskAdapter owner;
    private final int position;

    CompleteItemOpenListener(CompleteTaskAdapter owner, int index) {
        this.owner = owner;
        this.position = index;
    }

    @Override
    public void onClick(View v) {
        owner.owner.openTask(position);
    }

}
