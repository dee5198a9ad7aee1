/*
 * ServiceConnection that hands the bound play-history service to the activity. On connect it
 * unwraps the binder and stores the service in the activity's historyService field; on disconnect
 * it does nothing.
 */
package com.letv.browser.pad.videoplayer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.letv.browser.pad.download.database.SavePlayHistoryBinder;

class HistoryServiceConnection implements ServiceConnection {

    /**
     * The owning activity, which receives historyService.
     */
    final VideoPlayerActivity activity;

    HistoryServiceConnection(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    /**
     * The cast works only when the bound service returns a SavePlayHistoryBinder. historyService
     * stays set after a disconnect.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.historyService = ((SavePlayHistoryBinder) service).getService();
    }

}
