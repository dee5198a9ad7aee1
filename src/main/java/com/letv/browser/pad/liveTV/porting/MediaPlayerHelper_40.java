/*
 * Applies the saved display mode through the TV platform's picture manager rather than by resizing
 * the SurfaceView. It reads the same preference and maps it to a DisplayMode the same way as the
 * general helper. It then reads the screen and video sizes and, once both video dimensions are
 * nonzero, sets an aspect-ratio type on the PictureManager. Errors from the TV library are logged
 * and dropped, and the chosen mode is logged afterward.
 */
package com.letv.browser.pad.liveTV.porting;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.letv.browser.pad.R;
import com.letv.browser.pad.liveTV.util.Constants;
import com.letv.browser.pad.liveTV.util.LetvLog;
import com.tvos.common.PictureManager;
import com.tvos.common.TvManager;
import com.tvos.common.exception.TvCommonException;
import com.tvos.common.vo.TvOsType;

public class MediaPlayerHelper_40 implements MediaPlayerInterface {
    private static MediaPlayerHelper_40 mHelper;

    private MediaPlayerHelper_40() {
    }

    public static MediaPlayerHelper_40 getInstance() {
        if (mHelper == null) {
            mHelper = new MediaPlayerHelper_40();
        }
        return mHelper;
    }

    @Override
    public void setDisplayMode(Parameters params) {
        if (params.player == null) {
            LetvLog.w(getClass(), "player is null");
        } else {
            SharedPreferences sharedPrefs = params.context.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
            String mode = sharedPrefs.getString(Constants.PREF_KEY_DISPLAY_MODE, "0");
            // Unmatched stored values keep x16VS9, which leaves the aspect ratio untouched in the
            // switch below.
            DisplayMode displayMode = DisplayMode.x16VS9;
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

            // The video size is read before the switch because xDefault compares its ratio with
            // the screen's.
            int videoW = params.player.getVideoWidth();
            int videoH = params.player.getVideoHeight();
            LetvLog.d(getClass(), "width:" + videoW + " height:" + videoH);
            // When either video dimension is zero the method returns before touching the picture
            // manager, so the final mode log is skipped too.
            if (videoW == 0 || videoH == 0)
                return;
            float ratio = (float) H / (float) W;
            try {
                PictureManager pm = TvManager.getPictureManager();
                // 16:9 and 4:3 modes leave the aspect ratio unchanged here
                switch (displayMode) {
                    case xFull:
                        LetvLog.d(getClass(), "fullscreen mode");
                        pm.setAspectRatio(TvOsType.EnumVideoArcType.E_16x9);
                        break;
                    case xOriginal:
                        LetvLog.d(getClass(), "original mode");
                        pm.setAspectRatio(TvOsType.EnumVideoArcType.E_AUTO);
                        break;
                    case xDefault:
                        LetvLog.d(getClass(), "default mode");
                        // A video taller than the screen, e.g. 720x576 (0.8) on 1920x1080
                        // (0.5625), gets E_16x9. A 1280x720 video gives 0.5625, which is not
                        // greater, so it gets E_AUTO.
                        if ((float) videoH / (float) videoW > ratio) {
                            pm.setAspectRatio(TvOsType.EnumVideoArcType.E_16x9);
                        } else {
                            pm.setAspectRatio(TvOsType.EnumVideoArcType.E_AUTO);
                        }
                        break;
                    default:
                        break;
                }
            } catch (TvCommonException e) {
                LetvLog.d("LauncherLivePlayer", "set mode exception: ", e);
            }
            LetvLog.d("LauncherLivePlayer", " mode=" + displayMode);
        }
    }
}
