/*
 * Posted 100 ms after UP at the top of the playback list; it refocuses the playback title and
 * keeps playback mode.
 */
package com.letv.browser.pad;

class PlayFocusRunnable implements Runnable {
    final HistoryPanel panel;
    PlayFocusRunnable(HistoryPanel historyPanel) {
        this.panel = historyPanel;
    }
    @Override
    public void run() {
        panel.playTitle.requestFocus();
        panel.setReviewMode(false);
    }
}
