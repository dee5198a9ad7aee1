/*
 * Sizes a video SurfaceView on screen to match a display mode saved in shared preferences.
 * setDisplayMode reads the stored mode string and maps it to a DisplayMode. It then reads the
 * default display's pixel size and, for each mode, computes a target width and height, sets the
 * view's layout params and fixes the surface buffer to that size. Nothing happens when the
 * Parameters carry no player, and the lazily created singleton keeps no state between calls.
 */
package com.letv.browser.pad.liveTV.porting;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;

import com.letv.browser.pad.R;
import com.letv.browser.pad.liveTV.util.Constants;
import com.letv.browser.pad.liveTV.util.LetvLog;

public class MediaPlayerHelper implements MediaPlayerInterface {
    private static MediaPlayerHelper mHelper;

    private MediaPlayerHelper() {
    }

    public static MediaPlayerHelper getInstance() {
        if (mHelper == null) {
            mHelper = new MediaPlayerHelper();
        }
        return mHelper;
    }

    @Override
    public void setDisplayMode(Parameters params) {
        if (params.player == null) {
            LetvLog.w(getClass(), "player is null");
        } else {
            SharedPreferences sharedPrefs = params.context.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
            // A missing preference yields "0", which reaches xDefault unless one of the two
            // resource strings also equals "0".
            String mode = sharedPrefs.getString(Constants.PREF_KEY_DISPLAY_MODE, "0");
            // A stored value that matches no branch keeps this 16:9 fallback.
            DisplayMode displayMode = DisplayMode.x16VS9;
            // The two ratio modes are matched against resource strings before the fixed digit
            // strings, so a resource string equal to a digit wins.
            if (params.context.getString(R.string.setting_display_16vs9).equals(mode)) {
                displayMode = DisplayMode.x16VS9;
            } else if (params.context.getString(R.string.setting_display_4vs3).equals(mode)) {
                displayMode = DisplayMode.x4VS3;
            } else if (mode.equals("2")) {
                displayMode = DisplayMode.xFull;
            } else if (mode.equals("1")) {
                displayMode = DisplayMode.xOriginal;
            } else if (mode.equals("0")) {
                displayMode = DisplayMode.xDefault;
            }
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) params.context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            int W = dm.widthPixels;
            int H = dm.heightPixels;
            // This is the screen height-to-width ratio, e.g. 1080/1920 = 0.5625, used only by the
            // two video-size modes.
            float ratio = (float) H / (float) W;
            int width, height;
            LayoutParams lp = params.surfaceView.getLayoutParams();
            switch (displayMode) {
                case x16VS9:
                    // A screen taller than 16:9 keeps full width, e.g. 1280x800 (0.625) gives
                    // 1280x720. Otherwise it keeps full height, e.g. 1920x1080 (0.5625, not
                    // greater) gives 1080 and 16*1080/9 = 1920.
                    if ((float) H / (float) W > 9f / 16f) {
                        width = W;
                        height = (int) (width * 9f / 16f);
                    } else {
                        height = H;
                        width = 16 * height / 9;
                    }
                    // Wrap-content with the fixed surface size lets the computed box, not the
                    // parent, set the view's size.
                    lp.width = LayoutParams.WRAP_CONTENT;
                    lp.height = LayoutParams.WRAP_CONTENT;
                    params.surfaceView.setLayoutParams(lp);
                    params.surfaceView.getHolder().setFixedSize(width, height);
                    break;
                case xFull:
                    width = W;
                    height = H;
                    // Full mode fills the parent and fixes the buffer to the whole screen,
                    // stretching the picture regardless of video shape.
                    lp.width = LayoutParams.MATCH_PARENT;
                    lp.height = LayoutParams.MATCH_PARENT;
                    params.surfaceView.setLayoutParams(lp);
                    params.surfaceView.getHolder().setFixedSize(width, height);
                    break;
                case x4VS3:
                    // Same rule at 4:3. On 1920x1080, 0.5625 is not above 0.75, so height stays
                    // 1080 and width becomes 4*1080/3 = 1440.
                    if ((float) H / (float) W > 3f / 4f) {
                        width = W;
                        height = (int) (width * 3f / 4f);
                    } else {
                        height = H;
                        width = 4 * height / 3;
                    }
                    lp.width = LayoutParams.WRAP_CONTENT;
                    lp.height = LayoutParams.WRAP_CONTENT;
                    params.surfaceView.setLayoutParams(lp);
                    params.surfaceView.getHolder().setFixedSize(width, height);
                    break;
                case xOriginal:
                    int videoW = params.player.getVideoWidth();
                    int videoH = params.player.getVideoHeight();
                    // An unknown video size (zero) leaves the view as it was, which also avoids
                    // dividing by zero below.
                    if (videoW == 0 || videoH == 0) {
                        break;
                    }
                    // The video's own shape is fitted inside the screen. A 720x576 video (0.8) on
                    // 1920x1080 is not wider than the screen, so height is 1080 and width is
                    // 1080*720/576 = 1350.
                    if ((float) videoH / (float) videoW < ratio) {
                        width = W;
                        height = width * videoH / videoW;
                    } else {
                        height = H;
                        width = height * videoW / videoH;
                    }
                    lp.width = LayoutParams.WRAP_CONTENT;
                    lp.height = LayoutParams.WRAP_CONTENT;
                    params.surfaceView.setLayoutParams(lp);
                    params.surfaceView.getHolder().setFixedSize(width, height);
                    break;
                case xDefault:
                    // Width is always the full screen width. A 1280x720 video on 1920x1080 gets
                    // height 1920*720/1280 = 1080, while a taller 720x576 video gets the full 1080
                    // height and is stretched to 1920 wide.
                    videoW = params.player.getVideoWidth();
                    videoH = params.player.getVideoHeight();
                    width = W;
                    if ((float) videoH / (float) videoW <= ratio) {
                        height = width * videoH / videoW;
                    } else {
                        height = H;
                    }
                    lp.width = LayoutParams.WRAP_CONTENT;
                    lp.height = LayoutParams.WRAP_CONTENT;
                    params.surfaceView.setLayoutParams(lp);
                    params.surfaceView.getHolder().setFixedSize(width, height);
                    break;
            }
        }
    }
}
