/*
 * Turns drags on the video surface into brightness, volume or seek gestures. While playing and not
 * seeking, a vertical drag past a threshold adjusts brightness on the right half and volume on the
 * left half. A horizontal drag past 1/51 of the width seeks unless volumeAdjusting is set. Lifting
 * commits a seek, or schedules the hint popup's dismissal 2 s later through PlayerHandler codes 9,
 * 10 or 11.
 */
package com.letv.browser.pad.videoplayer;

import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

class VideoTouchListener implements View.OnTouchListener {

    final VideoPlayerActivity activity;

    VideoTouchListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Touches on other views fall through to return false.
        if (v == activity.surfaceView) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                activity.lastSeekX = event.getRawX();
                // Deltas are measured from the down point, and from the last step once a gesture
                // has taken one, not from the previous move.
                activity.lastTouchY = event.getRawY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                activity.seekDeltaX = event.getRawX() - activity.lastSeekX;
                activity.touchDeltaY = event.getRawY() - activity.lastTouchY;
                if (activity.player != null) {
                    if (!activity.seeking) {
                        // The side comes from where the finger went down, not from its current
                        // position.
                        if (activity.lastSeekX > screenWidth / 2) {
                            // Brightness needs vertical travel above 1/20 of the screen height and
                            // volume above 1/12. On a 1200 px tall screen that is 60 px and 100
                            // px.
                            if ((Math.abs(activity.touchDeltaY) > screenHeight / 20)
                                    && activity.player.isPlaying()) {
                                activity.adjustBrightness(event.getRawY());
                                return true;
                            }
                        } else {
                            if ((Math.abs(activity.touchDeltaY) > screenHeight / 12) && activity.player.isPlaying()) {
                                activity.handleVolumeGesture(event.getRawY());
                                return true;
                            }
                        }
                    }
                    // When no vertical gesture returned, the seek check runs on the same move. The
                    // threshold is 1/51 of the width, for example 2048 / 51 = 40 px.
                    if (!activity.volumeAdjusting
                            && (Math.abs(activity.seekDeltaX) > (screenWidth / 51))
                            && activity.player.canSeek()) {
                        // Records the position just before each seek step.
                        activity.lastProgress = activity.player.getPosition();
                        activity.handleSeekGesture(event.getRawX());
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // A seek takes priority over volume on lift; both branches consume the event.
                if (activity.seeking) {
                    activity.commitSeek();
                    activity.handler.sendEmptyMessageDelayed(9, 2000);
                    activity.seeking = false;
                    return true;
                } else if (activity.volumeAdjusting) {
                    if (activity.hintPopup != null) {
                        if (activity.hintPopup.getMode() == 1) {
                            activity.handler.sendEmptyMessageDelayed(10, 2000);
                        }else if (activity.hintPopup.getMode() == 2) {
                            activity.handler.sendEmptyMessageDelayed(11, 2000);
                        }
                    }
                    activity.volumeAdjusting = false;
                    return true;
                }
            }
        }
        // Down events and moves that adjusted neither brightness nor volume return false, so they
        // also reach the view's own touch handling.
        return false;
    }
}
