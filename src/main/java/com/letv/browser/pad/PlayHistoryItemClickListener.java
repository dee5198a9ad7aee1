/*
 * Handles a tap on a history row by the list item's mode. Mode 1 plays the tapped entry, mode 2
 * asks to confirm deleting it, and any other mode ignores the tap.
 */
package com.letv.browser.pad;

import android.view.View;
import android.widget.AdapterView;

class PlayHistoryItemClickListener implements AdapterView.OnItemClickListener
{
    final PlayHistoryView playHistoryView;

    PlayHistoryItemClickListener(PlayHistoryView playHistoryView)
    {
        super();
        this.playHistoryView = playHistoryView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View control, int position, long id)
    {
        if (playHistoryView.historyList.getListItem().getMode() == 1)
            playHistoryView.playItem(position);
        else if (playHistoryView.historyList.getListItem().getMode() == 2)
            playHistoryView.showDeleteConfirm(position);
    }
}
