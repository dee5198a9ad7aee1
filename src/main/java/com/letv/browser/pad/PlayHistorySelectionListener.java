/*
 * Tracks selection changes in the history list, but only while the list holds focus. It reaches
 * the history view through the runnable that installed it.
 */
package com.letv.browser.pad;

import android.view.View;
import android.widget.AdapterView;

class PlayHistorySelectionListener implements AdapterView.OnItemSelectedListener
{

    final PlayHistorySelectionRunnable runnable;
    
    PlayHistorySelectionListener(PlayHistorySelectionRunnable runnable)
    {
        super();
        this.runnable = runnable;
    }
    
    @Override
    public void onItemSelected(AdapterView<?> list, View control, int position, long id)
    {
        if(runnable.playHistoryView.historyList.hasFocus())
        {
            // The selection is stored before the mode is applied. setPlayMode and
            // setFocusedPosition each call notifyDataSetChanged, so one selection refreshes the
            // rows twice.
            runnable.playHistoryView.selection = position;
            if(runnable.playHistoryView.historyList.getListItem().getMode() == 1)
                runnable.playHistoryView.adapter.setPlayMode(true, position);
            else if(runnable.playHistoryView.historyList.getListItem().getMode() == 2)
                runnable.playHistoryView.adapter.setPlayMode(false, position);
            runnable.playHistoryView.adapter.setFocusedPosition(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapter)
    {
    }
}
