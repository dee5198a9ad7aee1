/*
 * Handler through which the player activity schedules UI work by message code: controller hide,
 * clock refresh, clock hide, exit, loading indicator, network speed sampling, part playback,
 * format list hide, error toast, and dismissal of the three gesture hint popups. Codes 1 and 5
 * repost themselves, so once started they repeat every 30 s and 500 ms.
 */
package com.letv.browser.pad.videoplayer;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.letv.browser.pad.R;

class PlayerHandler extends Handler {

    final VideoPlayerActivity activity;

    PlayerHandler(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: // hide controller
                // While the user has paused, the pending hide is dropped rather than deferred, and
                // the controls stay up.
                if (!activity.pausedByUser) {
                    if (activity.controllerVisible) {
                        activity.hideController();
                    }
                }
                break;
            case 1: // update clock
                String time = activity.currentClockTime();
                activity.clockView.setText(time);
                // The clock is shown only when currentClockTime's text ends in 00 or 30; at other
                // times only the text is updated.
                if (time.endsWith("00") || time.endsWith("30")) {
                    activity.showClock();
                }
                this.sendEmptyMessageDelayed(1, 30000);
                break;
            case 2:
                activity.hideClock();
                break;
            case 3:
                activity.scheduleExit();
                break;
            case 4:
                activity.centerLoading.setVisibility(View.VISIBLE);
                break;
            case 5: // update net speed
                long current = activity.readTrafficBytes(true) + activity.readTrafficBytes(false);
                // The first sample only records a baseline. The delta covers 500 ms, so doubling
                // it gives a per-second rate, e.g. 64000 bytes becomes 128000; formatSpeed takes
                // bits, hence the 8.
                if (activity.lastTrafficBytes != 0) {
                    String netSpeed = VideoPlayerActivity.formatSpeed((current - activity.lastTrafficBytes) * 2 * 8);
                    activity.netSpeedView.setText(netSpeed);
                }

                activity.lastTrafficBytes = current;
                this.sendEmptyMessageDelayed(5, 500);
                break;
            case 6:
                // Replays the part at partIndex; SurfaceCallback posts this code when a surface is
                // created.
                activity.playPart(activity.partIndex);
                break;
            case 7:
                if (activity.formatListView.isShown())
                    activity.formatListView.setVisibility(View.GONE);
                break;
            case 8:
                activity.showToast(R.string.play_error);
                break;
            case 9: // hide seek hint
                // Each hide code checks the popup's mode (0 seek, 1 volume, 2 brightness), so a
                // delayed hide leaves alone a different hint shown in the meantime.
                if (activity.hintPopup != null && activity.hintPopup.getMode() == 0) {
                    activity.hintPopup.dismiss();
                    activity.hintPopup = null;
                }
                break;
            case 10: // hide volume hint
                if (activity.hintPopup != null && activity.hintPopup.getMode() == 1) {
                    activity.hintPopup.dismiss();
                    activity.hintPopup = null;
                }
                break;
            case 11: // hide brightness hint
                if (activity.hintPopup != null && activity.hintPopup.getMode() == 2) {
                    activity.hintPopup.dismiss();
                    activity.hintPopup = null;
                }
                break;
        }
    }

}
