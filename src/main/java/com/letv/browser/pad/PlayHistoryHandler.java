/*
 * Handles UI messages for the play history list. Message 11 moves the adapter's focused row one
 * step up or down, following the list item's direction, and scrolls by one row height at the
 * list's ends. Message 12 only refreshes the adapter. Message 10 sets the adapter's play mode from
 * the list item's mode, where 1 means play and 2 means not play.
 */
package com.letv.browser.pad;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class PlayHistoryHandler extends Handler
{

    final PlayHistoryView playHistoryView;
    
    PlayHistoryHandler(PlayHistoryView playHistoryView)
    {
        super();
        this.playHistoryView = playHistoryView;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        switch(msg.what)
        {
        case 11:
            // Direction 3 moves up: a selection of 4 focuses row 3, while a selection of 0 leaves
            // focus unchanged.
            if(playHistoryView.historyList.getListItem().getDirection() == 3)
            {
                if(playHistoryView.selection > 0)
                    playHistoryView.adapter.setFocusedPosition(playHistoryView.selection - 1);
                int position = playHistoryView.historyList.getSelectedItemPosition();
                // Row height comes from the first visible child, so the list needs at least one
                // child here.
                View view = playHistoryView.historyList.getChildAt(0);
                int itemHeight = view.getHeight();
                if(position == 0)
                    playHistoryView.historyList.smoothScrollBy(-itemHeight, 800);
            } else if(playHistoryView.historyList.getListItem().getDirection() == 4)
            {
                // Direction 4 moves down and stops at the adapter's last row.
                if(playHistoryView.selection < playHistoryView.adapter.getCount() - 1)
                    playHistoryView.adapter.setFocusedPosition(playHistoryView.selection + 1);
                int position = playHistoryView.historyList.getSelectedItemPosition();
                View view = playHistoryView.historyList.getChildAt(0);
                int itemHeight = view.getHeight();
                if(position == playHistoryView.historyList.getCount() - 1)
                    playHistoryView.historyList.smoothScrollBy(itemHeight, 800);
            }
            break;

        case 12:
            playHistoryView.adapter.notifyDataSetChanged();
            break;

        case 10:
            if(playHistoryView.historyList.getListItem().getMode() == 1)
                playHistoryView.adapter.setPlayMode(true, -1);
            else if(playHistoryView.historyList.getListItem().getMode() == 2)
                playHistoryView.adapter.setPlayMode(false, -1);
            break;

        default:
            break;
        }
    }
}
