/*
 * Wraps the call so it can be posted. The task's playHistoryView field is read when run executes,
 * not when the Runnable is built.
 */
package com.letv.browser.pad;

/**
 * Posted after a load; it requests list focus, passing false.
 */
class PlayListFocusRunnable implements Runnable
{

    final LoadHistoryTask task;
    
    PlayListFocusRunnable(LoadHistoryTask task)
    {
        super();
        this.task = task;
    }
    
    @Override
    public void run()
    {
        task.playHistoryView.requestListFocus(false);
    }
}
