/*
 * Play/pause button handler that acts only on a prepared, seekable player. Pausing sets
 * pausedByUser, shows the pause icon, cancels the pending auto-hide (message 0) and keeps the
 * controller shown. Resuming clears the flag and pause tip and queues the auto-hide after 3 s. The
 * button image is swapped to match each state.
 */
package com.letv.browser.pad.videoplayer;

import android.view.View;

import com.letv.browser.pad.R;

class PlayPauseListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    PlayPauseListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.player.isPrepared() && activity.player.canSeek()) {
            if (activity.player.isPlaying()) {
                activity.player.pause();
                activity.pausedByUser = true;
                activity.showPauseIcon();
                activity.playButton.setBackgroundResource(R.drawable.ic_browser_play);
                activity.handler.removeMessages(0);
                activity.showController(false);
            } else {
                activity.player.resume();
                activity.pausedByUser = false;
                activity.playButton.setBackgroundResource(R.drawable.ic_browser_shop);
                activity.hidePauseTip();
                activity.handler.sendEmptyMessageDelayed(0, 3000);
            }
        }
    }
}
