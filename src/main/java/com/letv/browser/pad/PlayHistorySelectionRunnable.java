/*
 * Puts the history list into its focused state: the adapter is marked focused, the selection
 * listener is installed, then row 0 is selected.
 */
package com.letv.browser.pad;

class PlayHistorySelectionRunnable implements Runnable
{
    
    final PlayHistoryView playHistoryView;
    
    PlayHistorySelectionRunnable(PlayHistoryView playHistoryView)
    {
        super();
        this.playHistoryView = playHistoryView;
    }
    
    @Override
    public void run()
    {
        playHistoryView.adapter.setHasFocus(true);
        playHistoryView.historyList.setOnItemSelectedListener(new PlayHistorySelectionListener(this));
        playHistoryView.historyList.setSelection(0);
    }
}
