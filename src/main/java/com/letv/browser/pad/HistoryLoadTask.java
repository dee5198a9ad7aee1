/*
 * Queries visited history rows for a chosen day range off the UI thread, then refreshes the
 * ReviewHistory screen. queryHistory filters the history content provider on the date column,
 * newest first. onHistoryLoaded rebuilds the adapter, then either cycles tabs when a repeat load
 * came back empty, or shows the list and clears the loading flag 500 ms later.
 */
package com.letv.browser.pad;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

import com.letv.browser.pad.provider.HistoryContract;

import java.text.SimpleDateFormat;
import java.util.Date;

class HistoryLoadTask extends AsyncTask {
    final ReviewHistory history;

    HistoryLoadTask(ReviewHistory hist) {
        history = hist;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The first element, an Integer, picks the date range.
        return queryHistory((Integer)params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        onHistoryLoaded((Cursor)result);
    }

    protected Cursor queryHistory(Integer... params) {
        Uri uri = HistoryContract.CONTENT_URI.buildUpon().build();
        String selection = "visits > 0";
        
        long now = System.currentTimeMillis();
        long today = startOfDayMillis();
        // 1000*60*60*24 is 86,400,000 ms, one day, which fits in an int; subtracting it gives the
        // start of yesterday.
        long yesterday = today - 1000 * 60 * 60 * 24;
        // The range code must not be null, since the switch unboxes it. 1 is today up to now, 2 is
        // all of yesterday, 3 is anything older, and any other value keeps only the visits filter.
        switch (params[0]) {
            case 1:
                selection += " and date between " + today + " AND " + now;
                break;
            case 2:
                selection += " and date between " + yesterday + " AND " + today;
                break;
            case 3:
                selection += " and date < " + yesterday;
                break;
            default:
                break;
        }

        ContentResolver cr = history.context.getContentResolver();

        return cr.query(uri, HistoryColumns.PROJECTION,
                selection, null, "date DESC");
    }
    
    private long startOfDayMillis() {
        // Formats now as date and time, keeps the part before the dash and parses it back with a
        // midnight time, giving the start of the local day; if parsing fails the current time is
        // returned instead.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd-HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        String formatted = format.format(date);
        String datePart = formatted.split("-")[0];
        String today = datePart + "-" + "00:00:00";
        long millis = System.currentTimeMillis();
        
        try {
			millis = format.parse(today).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        return millis;
    }

    protected void onHistoryLoaded(Cursor cur) {
        // A null cursor leaves the screen, retryCount and loadedOnce untouched.
        if (cur != null) {
            history.setupData(cur);
            history.historyAdapter = new HistoryAdapter(history, history.context);
            history.historyListView.setAdapter(history.historyAdapter);
            history.updateViews();

            // An empty result on the first load is shown as is; on later loads it triggers up to
            // three tab cycles, counted in retryCount.
            if (history.retryCount < 3 && history.historyListView.getCount() == 0 && history.loadedOnce) {
                history.loader.cycleTab();
                history.retryCount ++;
            } else {
                history.showHistoryList();
                history.loader.refresh();
                
                // The Handler is created here on the UI thread, where onPostExecute runs, so the
                // flag is cleared on that thread.
                new Handler().postDelayed(new DelayedRefreshTask(this), 500);
            }
            history.loadedOnce = true;
        }
    }
}
