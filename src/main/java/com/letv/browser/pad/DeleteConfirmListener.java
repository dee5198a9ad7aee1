/*
 * Confirms deleting one play history entry: the item is removed from stored data, then from the
 * list adapter, and the empty-list tip is refreshed.
 */
package com.letv.browser.pad;

import android.content.DialogInterface;

import com.letv.browser.pad.playhistory.data.PlayHistoryItem;

class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener
{

    private final int position;
    final PlayHistoryView playHistoryView;
    
    DeleteConfirmListener(PlayHistoryView playHistoryView, int position)
    {
        super();
        this.playHistoryView = playHistoryView;
        this.position = position;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // A position past the end, e.g. 5 when only 3 items remain, is ignored so get() cannot
        // throw.
        if(position < playHistoryView.historyItems.size())
        {
            PlayHistoryItem item = playHistoryView.historyItems.get(position);
            playHistoryView.dataManager.deleteHistory(item);
            // The adapter counts the same historyItems list, so removeItem also drops the entry
            // from it.
            if(position < playHistoryView.adapter.getCount())
                playHistoryView.adapter.removeItem(position);
            playHistoryView.updateEmptyTip();
        }
    }
}
