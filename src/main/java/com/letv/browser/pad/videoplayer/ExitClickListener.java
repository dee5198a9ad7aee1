/*
 * Exit button handler. It saves history, shows an exiting toast, clears stopOnPause, reports
 * stopPlay for the current file and URL, and finishes the activity.
 */
package com.letv.browser.pad.videoplayer;

import android.view.View;
import android.widget.Toast;

import com.letv.browser.pad.R;
import com.letv.browser.pad.task.StatsReporter;

class ExitClickListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    ExitClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveHistory();
        activity.exitToast.setMessage(R.string.is_exiting);
        activity.exitToast.setDuration(Toast.LENGTH_SHORT);
        activity.exitToast.show();
        activity.stopOnPause = false;
        StatsReporter.getInstance().stopPlay(activity.fileName, activity.url);
        activity.finish();
        // finish only requests the close, so the toast is cancelled within the same click.
        activity.exitToast.cancel();
    }
}
