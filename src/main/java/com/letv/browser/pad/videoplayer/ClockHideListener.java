/*
 * Animation callback that hides the activity's clock view when its fade-out animation ends; the
 * start and repeat callbacks do nothing.
 */
package com.letv.browser.pad.videoplayer;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the clock once it has faded out.
 */
class ClockHideListener implements Animation.AnimationListener {

    final VideoPlayerActivity activity;

    ClockHideListener(VideoPlayerActivity activity) {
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
        // INVISIBLE rather than GONE, so the clock keeps its layout space, unlike
        // ControllerHideListener, which sets it GONE.
        activity.clockView.setVisibility(View.INVISIBLE);
    }
}
