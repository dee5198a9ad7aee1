/*
 * Passes a click on a download row's start/pause control to the owning view's toggleTaskStatus,
 * together with the row view and the index it was made with.
 */
package com.letv.browser.pad.download;

import android.view.View;

import com.letv.browser.pad.download.item.DownloadItemView;

/**
 * Starts or pauses the task of the row at the index captured when the row was last bound.
 */
class DownloadItemToggleListener implements View.OnClickListener {
    final DownloadingTaskView owner;
    private final DownloadItemView item;
    private final int position;
    DownloadItemToggleListener(DownloadingTaskView owner, DownloadItemView item, int index) {
        this.owner = owner;
        this.item = item;
        this.position = index;
    }
    @Override
    public void onClick(View v) {
        owner.toggleTaskStatus(item, position);
    }
}
