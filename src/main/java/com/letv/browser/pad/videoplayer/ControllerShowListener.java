/*
 * Animation callback that, when the bars' slide-in ends, either schedules message 0 on the
 * activity's handler or leaves the bars up; the autoHide flag given at construction decides which.
 */
package com.letv.browser.pad.videoplayer;

import android.view.animation.Animation;

/**
 * Once the bars have slid in, message 0 hides them again after 3 s when autoHide is set.
 */
class ControllerShowListener implements Animation.AnimationListener {

    final VideoPlayerActivity activity;
    /**
     * Fixed per listener; false keeps the bars on screen until some other code hides them.
     */
    private final boolean autoHide;

    ControllerShowListener(VideoPlayerActivity activity, boolean autoHide) {
        this.activity = activity;
        this.autoHide = autoHide;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (autoHide) {
            // The 3000 ms counts from the end of the slide-in, not from its start.
            activity.handler.sendEmptyMessageDelayed(0, 3000);
        }
    }
}
