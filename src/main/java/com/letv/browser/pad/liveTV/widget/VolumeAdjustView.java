/*
 * A settings row that changes the media stream volume with the left and right keys and mirrors the
 * level on a seek bar scaled to the stream's maximum. It keeps its own copy of the level, which
 * initVolume loads from the audio service; each step writes the new value and reads it back,
 * showing a toast if it was not applied. On focus it also moves or shows the settings focus frame
 * found in the root view.
 */
package com.letv.browser.pad.liveTV.widget;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.letv.browser.pad.R;

public class VolumeAdjustView extends LinearLayout {
    private static final String TAG = "VolumeAdjustView";
    private SeekBar mVolumnSeek;
    private AudioManager mAudioManager;
    /**
     * Cached level that the key handlers step; it is 0 until initVolume reads the real value, so
     * initVolume should run before the first step.
     */
    private int mMediaVolume;
    private int mMaxMediaVolume;
    private ImageView mVolumeIcon;

    public VolumeAdjustView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.volume_adjust_view, this);
        mVolumnSeek = (SeekBar) findViewById(R.id.volume_seek);

        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mMaxMediaVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The seek bar's range matches the stream's range, so its progress values are volume
        // levels directly.
        mVolumnSeek.setMax(mMaxMediaVolume);

        mVolumeIcon = (ImageView) findViewById(R.id.volume_icon);
    }

    public VolumeAdjustView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeAdjustView(Context context) {
        this(context, null, 0);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        mVolumeIcon.setSelected(gainFocus);
        mVolumnSeek.setSelected(gainFocus);
        // The frame is looked up from the root on each focus change, and the delayed task below
        // uses that same reference.
        final FocusView view = (FocusView) getRootView().findViewById(R.id.setting_focusview);
        if (gainFocus) {
            if (view.isShown()) {
                view.moveFocus(this);
            } else {
                // When the frame is not yet visible, showing it waits 500 ms and is skipped if
                // this view has been hidden in the meantime.
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (isShown()) {
                            view.showSettingMenuFocus();
                            view.setAnthorView(VolumeAdjustView.this);
                        }
                    }
                }, 500);
            }
        }
    }

    public void initVolume() {
        mMediaVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mVolumnSeek.setProgress(mMediaVolume);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                volumeDown();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                volumeUp();
                break;
            default:
                break;
        }
        // Passing the key on to super after adjusting lets it keep its default handling.
        return super.onKeyDown(keyCode, event);
    }

    public void volumeUp() {
        mMediaVolume++;
        // Clamps at the top: with a maximum of 15 and a level of 15, the step gives 16 and is set
        // back to 15.
        if (mMediaVolume >= mMaxMediaVolume) {
            mMediaVolume = mMaxMediaVolume;
        }
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mMediaVolume,
                AudioManager.FLAG_PLAY_SOUND);
        // Reading the level back catches a change the system did not apply; in that case the seek
        // bar keeps its old position while the cached value keeps the requested one.
        if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == mMediaVolume) {
            mVolumnSeek.setProgress(mMediaVolume);
        } else {
            Toast.makeText(getContext(), R.string.does_not_adjust_volume, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public void volumeDown() {
        mMediaVolume--;
        // Clamps at zero in the same way, so repeated presses at 0 keep writing 0.
        if (mMediaVolume < 0) {
            mMediaVolume = 0;
        }
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mMediaVolume,
                AudioManager.FLAG_PLAY_SOUND);
        if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == mMediaVolume) {
            mVolumnSeek.setProgress(mMediaVolume);
        } else {
            Toast.makeText(getContext(), R.string.does_not_adjust_volume, Toast.LENGTH_SHORT)
                    .show();
        }
    }

}
