/*
 * Mirrors the downloading list's selection into the view's tracked row and the adapter's focus
 * mark, but not while the view's deleting flag is set; onTaskRemoved clears that flag.
 */
package com.letv.browser.pad.download;

import android.view.View;
import android.widget.AdapterView;

class DownloadingItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final DownloadingTaskView owner;

    DownloadingItemSelectedListener(DownloadingTaskView owner) {
        this.owner = owner;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        if (owner.deleting == false) {
            this.owner.selectedIndex = position;
            this.owner.adapter.setFocusedPosition(position);
        }
    }
}
