/*
 * Passes a click on a download row's delete control to the owning view's confirmDelete, together
 * with the row index DownloadAdapter gave it.
 */
package com.letv.browser.pad.download;

import android.view.View;

/**
 * Asks for confirmation before deleting the task at the index captured when the row was bound.
 */
class DownloadItemDeleteListener implements View.OnClickListener {
    final DownloadingTaskView owner;
    private final int position;
    DownloadItemDeleteListener(DownloadingTaskView owner, int index) {
        this.owner = owner;
        this.position = index;
    }
    @Override
    public void onClick(View v) {
        owner.confirmDelete(position);
    }
}
