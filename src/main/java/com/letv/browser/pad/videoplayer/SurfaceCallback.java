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
        // The player is released with the surface. A new surface resumes the current part
        // through surfaceCreated, with a new player, at the last position.
        if (activity.player != null) {
            activity.player.release();
            activity.player = null;
            if (activity.partIndex > 0) {
                activity.partIndex--;
            }
            activity.firstLoad = true;
        }
    }
}
