/*
 * Switches the pager to the downloading page, index 0, when its tab title is clicked.
 */
package com.letv.browser.pad.download;

import android.view.View;

class DownloadingTabListener implements View.OnClickListener {

    final DownloadActivity owner;

    DownloadingTabListener(DownloadActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.pager.setCurrentItem(0);
    }
}
