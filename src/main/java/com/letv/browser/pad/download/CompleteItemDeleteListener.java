/*
 * Handles the delete button on one completed row, using the row index captured at bind time. It
 * goes through the adapter to its view, which asks for confirmation before anything is removed.
 */
package com.letv.browser.pad.download;

import android.view.View;

class CompleteItemDeleteListener implements View.OnClickListener {

    final CompleteTaskAdapter owner;
    private final int position;

    CompleteItemDeleteListener(CompleteTaskAdapter owner, int index) {
        this.owner = owner;
        this.position = index;
    }

    @Override
    public void onClick(View v) {
        owner.owner.confirmDelete(position);
    }

}
