/*
 * Animation callback that removes the pause icon, the activity's flagView, from layout when its
 * fade-out animation ends; the start and repeat callbacks do nothing.
 */
package com.letv.browser.pad.videoplayer;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the pause icon once it has faded out.
 */
class PauseTipHideListener implements Animation.AnimationListener {

    final VideoPlayerActivity activity;

    PauseTipHideListener(VideoPlayerActivity activity) {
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
        // GONE rather than INVISIBLE, so the icon takes no space until it is shown again.
        activity.flagView.setVisibility(View.GONE);
    }
}
