/*
 * Handles a click on a history row's delete button by asking the history view to confirm deleting
 * the row whose position was given when the row was bound.
 */
package com.letv.browser.pad;

import android.view.View;

class DeleteClickListener implements View.OnClickListener
{

    private final int position;
    final PlayHistoryAdapter adapter;
    
    
    DeleteClickListener(PlayHistoryAdapter adapter, int position)
    {
        super();
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClick(View v)
    {
        adapter.playHistoryView.showDeleteConfirm(position);
    }
}
