/*
 * Switches the pager to the completed page, index 1, when its tab title is clicked; the
 * page-change listener then updates the tab highlight.
 */
package com.letv.browser.pad.download;

import android.view.View;

class CompleteTabListener implements View.OnClickListener {
    final DownloadActivity owner;

    CompleteTabListener(DownloadActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.pager.setCurrentItem(1);
    }

}
