/*
 * After all browsing entries are deleted, moves focus to the browsing title icon instead of the
 * emptied list.
 */
package com.letv.browser.pad;

class ReviewDeleteListener implements AllDeleteListener {
    final HistoryPanel panel;
    ReviewDeleteListener(HistoryPanel historyPanel) {
        this.panel = historyPanel;
    }
    @Override
    public void onAllDelete() {
        panel.reviewIcon.requestFocus();
    }
}
