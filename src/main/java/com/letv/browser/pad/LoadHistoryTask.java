/*
 * Loads play history for one date range in the background, then rebuilds the history list on the
 * UI thread. doInBackground unwraps the Integer date mode and stores the fetched list in the
 * view's historyItems. onPostExecute installs a fresh adapter over that list. While the list stays
 * empty it calls parentView.cycleTab(), up to three times; otherwise it updates the date label and
 * schedules focus on the list.
 */
package com.letv.browser.pad;

import android.os.AsyncTask;
import android.os.Handler;

class LoadHistoryTask extends AsyncTask 
{

    final PlayHistoryView playHistoryView;
    
    LoadHistoryTask(PlayHistoryView playHistoryView)
    {
        super();
        this.playHistoryView = playHistoryView;
    }
    
    /**
     * Runs off the UI thread. dateModes[0] picks the date range (1 today, 2 yesterday, 3
     * earlier), and nothing is fetched once the task is cancelled.
     */
    protected Void loadHistory(Integer[] dateModes)
    {
        if(!isCancelled())
            playHistoryView.historyItems = playHistoryView.dataManager.getHistoryList(dateModes[0]);
        return null;
    }

    protected void onHistoryLoaded(Void result)
    {
        if(!isCancelled())
        {
            playHistoryView.adapter = new PlayHistoryAdapter(playHistoryView);
            playHistoryView.historyList.setAdapter(playHistoryView.adapter);
            playHistoryView.updateEmptyTip();
            // retry at most three times while the list stays empty
            if(playHistoryView.position < 3 && 
        			playHistoryView.historyList.getCount() == 0 && 
        			playHistoryView.autoDisplay)
            {
    			playHistoryView.parentView.cycleTab();
    			playHistoryView.position++;
            } else
            {
            	playHistoryView.updateDateLabel();
            	playHistoryView.parentView.refresh();
                // A Handler created here binds to the UI thread's looper, so the focus runnable
                // runs there 500 ms later.
                new Handler().postDelayed(new PlayListFocusRunnable(this), 500L);
            }
            // Whatever autoDisplay was for this load, the next load sees it true.
            playHistoryView.autoDisplay = true;
        }
    }

    @Override
    protected Object doInBackground(Object[] objs) {
        // execute must be given an Integer as its first argument, or this cast throws
        // ClassCastException.
        return loadHistory(new Integer[] { (Integer) objs[0] });
    }

    @Override
    protected void onPostExecute(Object obj) {
        onHistoryLoaded((Void) obj);
    }
}
