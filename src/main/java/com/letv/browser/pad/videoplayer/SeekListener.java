/*
 * Drives seeking from the controller's seek bar, treating progress as thousandths of the player
 * duration. Touch start stops the player's progress updates and cancels the pending controller
 * hide. Dragging redraws the thumb with the target time. Release seeks, clears the user pause,
 * queues the hide after 1 s and calls scheduleLoading.
 */
package com.letv.browser.pad.videoplayer;

import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

import com.letv.browser.pad.R;

class SeekListener implements SeekBar.OnSeekBarChangeListener {

    final VideoPlayerActivity activity;

    SeekListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        if (activity.player != null) {
            // Example: progress 250 on a 200000 ms duration seeks to 50000.
            int seekTo = (int) ((double) seekBar.getProgress() / 1000 * activity.player.getDuration());
            activity.player.seekTo(seekTo);
            activity.playButton.setBackgroundResource(R.drawable.ic_browser_shop);
        }
        activity.handler.sendEmptyMessageDelayed(0, 1000);
        activity.pausedByUser = false;
        activity.hidePauseTip();
        activity.scheduleLoading();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.player.stopProgressUpdates();
        activity.handler.removeMessages(0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            int duration = activity.player.getDuration();
            // Duration is divided first: 200000 / 1000 * 250 = 50000, matching the seek; a
            // duration remainder below 1000 is dropped. prevTotalTime is added to the shown time.
            int currentTime = (duration / 1000) * progress;
            String time = activity.formatTime(activity.prevTotalTime + currentTime);
            Drawable thumb = activity.createThumbDrawable(time);
            activity.seekBar.setThumb(thumb);
        }
    }
}
