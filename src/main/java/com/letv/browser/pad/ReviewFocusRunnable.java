/*
 * Posted 100 ms after UP at the top of the browsing list; it refocuses the browsing title and
 * reapplies browsing mode.
 */
package com.letv.browser.pad;

class ReviewFocusRunnable implements Runnable {
    final HistoryPanel panel;
    ReviewFocusRunnable(HistoryPanel historyPanel) {
        this.panel = historyPanel;
    }
    @Override
    public void run() {
        panel.reviewTitle.requestFocus();
        panel.setReviewMode(true);
    }
}
