/*
 * Reports stopPlay for the activity's file name and URL, then finishes the activity; unlike the
 * exit button, it saves no history.
 */
package com.letv.browser.pad.videoplayer;

import com.letv.browser.pad.task.StatsReporter;

class ExitRunnable implements Runnable {

    final VideoPlayerActivity activity;

    ExitRunnable(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        StatsReporter.getInstance().stopPlay(activity.fileName, activity.url);
        activity.finish();
    }
}
