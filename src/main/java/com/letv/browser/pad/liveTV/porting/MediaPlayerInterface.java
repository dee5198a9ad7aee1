/*
 * Contract for applying a display mode to video: callers fill a Parameters holder with context,
 * player and surface view and pass it to setDisplayMode.
 */
package com.letv.browser.pad.liveTV.porting;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceView;

public interface MediaPlayerInterface {
    public class Parameters {
        public Context context;
        public MediaPlayer player;
        public SurfaceView surfaceView;
    }

    public enum DisplayMode {
        x16VS9, x4VS3, xFull, xOriginal, xDefault
    }

    void setDisplayMode(Parameters params);
}
