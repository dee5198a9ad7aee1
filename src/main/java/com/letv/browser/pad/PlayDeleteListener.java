/*
 * After all playback entries are deleted, moves focus to the playback title icon instead of the
 * emptied list.
 */
package com.letv.browser.pad;

class PlayDeleteListener implements AllDeleteListener {
    final HistoryPanel panel;
    PlayDeleteListener(HistoryPanel historyPanel) {
        this.panel = historyPanel;
    }
    @Override
    public void onAllDelete() {
        panel.playIcon.requestFocus();
    }
}
