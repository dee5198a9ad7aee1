/*
 * Handles the cancel button of the clear-history confirmation. It does nothing, so pressing it
 * only closes the dialog.
 */
package com.letv.browser.pad;

import android.content.DialogInterface;

class ClearCancelListener implements DialogInterface.OnClickListener {
    final HistoryPanel panel;
    ClearCancelListener(HistoryPanel historyPanel) {
        this.panel = historyPanel;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
