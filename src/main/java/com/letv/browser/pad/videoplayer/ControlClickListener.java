/*
 * Toggles the player's control overlay on a tap. With the controls visible, a prepared, seekable,
 * paused player is resumed first: pausedByUser and the pause tip are cleared, the button image is
 * swapped, and message 0 is queued to auto-hide the controls after 3 s. The controls are then
 * hidden. Otherwise they are shown.
 */
package com.letv.browser.pad.videoplayer;

import android.view.View;

import com.letv.browser.pad.R;

class ControlClickListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    ControlClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.controllerVisible) {
            if (activity.player.isPrepared() && activity.player.canSeek() && !activity.player.isPlaying()) {
                activity.player.resume();
                activity.pausedByUser = false;
                activity.hidePauseTip();
                activity.playButton.setBackgroundResource(R.drawable.ic_browser_shop);
                activity.handler.sendEmptyMessageDelayed(0, 3000);
            }
            activity.hideController();
        } else {
            activity.showController(true);
        }
    }
}
