/*
 * Animation callback that posts message 2 to the activity's handler when the clock's fade-in ends;
 * the start and repeat callbacks do nothing.
 */
package com.letv.browser.pad.videoplayer;

import android.view.animation.Animation;

/**
 * Once the clock has faded in, message 2 fades it out again five seconds later.
 */
class ClockShowListener implements Animation.AnimationListener {

    final VideoPlayerActivity activity;

    ClockShowListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The 5000 ms delay counts from the end of the fade-in, not its start, so the clock stays
        // fully shown for the whole five seconds.
        activity.handler.sendEmptyMessageDelayed(2, 5000);
    }
}
