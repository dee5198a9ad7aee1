package com.letv.browser.pad.videoplayer;

import android.util.Log;
import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {

    final VideoPlayerActivity activity;

    SurfaceCallback(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.v("AndroidRuntime", "surfaceCreated");
        activity.handler.sendEmptyMessage(6);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.v("AndroidRuntime", "surfaceDestroyed");
        // The player is released with the surface. A new surface restarts playback through
        // surfaceCreated.
        if (activity.player != null) {
            activity.player.release();
        }
    }
}
