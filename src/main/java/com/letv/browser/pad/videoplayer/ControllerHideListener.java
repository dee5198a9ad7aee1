/*
 * Animation callback that sets the bottom controller, the top info bar and the clock to GONE
 * together when the bars' slide-out animation ends.
 */
package com.letv.browser.pad.videoplayer;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the top and bottom bars and the clock once they have slid out.
 */
class ControllerHideListener implements Animation.AnimationListener {

    final VideoPlayerActivity activity;

    ControllerHideListener(VideoPlayerActivity activity) {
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
        // GONE removes the views from layout as well as from sight, so they must be made visible
        // again before a later show animation can be seen.
        activity.controllerLayout.setVisibility(View.GONE);
        activity.topInfoLayout.setVisibility(View.GONE);
        activity.clockView.setVisibility(View.GONE);
    }
}
