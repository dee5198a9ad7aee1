/*
 * A Runnable that downloads the preview image named by the activity's videoCapture and stores the
 * result in the activity's captureBitmap field, where other code can read it once run has
 * finished.
 */
package com.letv.browser.pad.videoplayer;

import com.letv.browser.pad.suggestHomePage.NavigationLoader;

/**
 * 下载视频预览图
 */
class CaptureLoader implements Runnable {

    final VideoPlayerActivity activity;

    CaptureLoader(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Blocking download, so run it off the UI thread. captureBitmap becomes null on failure.
        activity.captureBitmap = NavigationLoader.downloadBitmap(activity.videoCapture);
    }
}
