/*
 * Keeps the adapter's focus state in step with the list's focus. Gaining focus marks row 0 as
 * focused, and losing it sets the focused position to -1.
 */
package com.letv.browser.pad;

import android.view.View;

class PlayHistoryFocusListener implements android.view.View.OnFocusChangeListener
{
    final PlayHistoryView playHistoryView;
    
    PlayHistoryFocusListener(PlayHistoryView playHistoryView)
    {
        super();
        this.playHistoryView = playHistoryView;
    }
    
    @Override
    public void onFocusChange(View control, boolean hasFocus)
    {
        if(hasFocus)
        {
            playHistoryView.adapter.setHasFocus(true);
            playHistoryView.adapter.setFocusedPosition(0);
        } else
        {
            playHistoryView.adapter.setHasFocus(false);
            playHistoryView.adapter.setFocusedPosition(-1);
        }
    }
}
