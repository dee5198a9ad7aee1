/*
 * A dialog click listener that keeps a history view reference but does nothing when a button is
 * pressed.
 */
package com.letv.browser.pad;

import android.content.DialogInterface;

class EmptyDialogClickListener implements android.content.DialogInterface.OnClickListener
{

    final PlayHistoryView playHistoryView;
    
    EmptyDialogClickListener(PlayHistoryView playHistoryView)
    {
        super();
        this.playHistoryView = playHistoryView;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
