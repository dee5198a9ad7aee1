/*
 * On confirm, clears the browsing history when the panel is in browsing mode, or the playback
 * history otherwise. It then reloads the panel's current date tab so the emptied list is shown.
 */
package com.letv.browser.pad;

import android.content.DialogInterface;

import com.letv.browser.pad.playhistory.data.PlayHistoryManager;

class ClearConfirmListener implements DialogInterface.OnClickListener {
    final HistoryPanel panel;
    ClearConfirmListener(HistoryPanel historyPanel) {
        this.panel = historyPanel;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (panel.reviewMode) {
            HistoryManager.getInstance().clearAllHistory();
        } else {
            new PlayHistoryManager(panel.getContext()).clearHistory();
        }
        panel.loadCurrentList();
    }
}
