/*
 * Hosts a VideoPlayer and a PromptView inflated from one layout, forwards play, stop and listener
 * calls to the player, and listens to the player's state itself so that playback callbacks show or
 * hide the loading and buffering prompts. All touches go to a gesture detector whose taps and
 * flings drive the LiveTvView given through setLiveTvView, switching layers or channels.
 * setLiveTvView must be called before the first touch, and play before any buffering-speed
 * callback, because those paths read fields that only these calls set.
 */
package com.letv.browser.pad.liveTV.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.letv.browser.pad.R;

/// Stupid controller, just for sub-events delegation & intercept
public class VideoPlayerController extends FrameLayout
        implements VideoPlayer.StateChangeListener {

    private static final String TAG = "VideoPlayerController";
    private VideoPlayer mVideoPlayer;
    private PromptView mPromptView;
    private GestureDetector mGestureDetector;
    private VideoPlayer.Parameters.PlayArgs mPlayArgs;

    /**
     * Picture-in-picture flag set by setPIP; play copies it into every PlayArgs it passes on.
     */
    private boolean mPip = false;

    public VideoPlayerController(Context context) {
        super(context);
        init(context);
    }

    public VideoPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoPlayerController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setFocusable(false);
        setFocusableInTouchMode(false);
        // Inflating into this makes the layout's views children of the controller, so the lookups
        // below find the prompt and the player by id.
        LayoutInflater.from(context).inflate(R.layout.video_play_view, this);

        mPromptView = (PromptView) findViewById(R.id.prompt);
        mVideoPlayer = (VideoPlayer) findViewById(R.id.video);

        mVideoPlayer.addStateChangeListener(this);

        mGestureDetector = new GestureDetector(getContext(), mSimpleOnGestureListener);

    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Super is never called and true is always returned, so every touch is claimed here, child
        // views receive none, and input is read only through the gesture detector.
        mGestureDetector.onTouchEvent(ev);
        return true;
    }

    public void releaseView() {
        mVideoPlayer.removeStateChangeListener(this);
    }

    public void addStateChangeListener(VideoPlayer.StateChangeListener listener) {
        mVideoPlayer.addStateChangeListener(listener);
    }

    public void removeStateChangeListener(VideoPlayer.StateChangeListener listener) {
        mVideoPlayer.removeStateChangeListener(listener);
    }


    public void updateProgramWater() {

    }

    public void hideProgramWaterView() {

    }

    public void play(VideoPlayer.Parameters.PlayArgs args) {
        // The caller's args object is kept for later speed updates, and its pip field is
        // overwritten with the current flag before the player gets it.
        mPlayArgs = args;
        mPlayArgs.pip = mPip;
        mVideoPlayer.setVisibility(View.VISIBLE);
        mVideoPlayer.play(args);
        // The loading prompt stays up until onPlay, OnStop or a buffering callback replaces or
        // hides it.
        showPrompt(PromptView.PromptType.LOADING, R.string.loading_video);
    }

    public void stop(VideoPlayer.Parameters.StopArgs stopArgs) {
        hidePrompt();
        mVideoPlayer.stop(stopArgs);
        mVideoPlayer.setVisibility(View.GONE);
    }

    public boolean isPlaying() {
        return mVideoPlayer.isPlaying();
    }

    public boolean isAlive() {
        return mVideoPlayer.isAlive();
    }

    public void changeDisplayMode() {
        mVideoPlayer.changeDisplayMode();
    }

    /**
     * Only enabling changes the surface z-order and the prompt's PIP mode; passing false just
     * clears the flag that the next play copies.
     */
    public void setPIP(boolean enable) {
        mPip = enable;
        if (mPip) {
            mVideoPlayer.setZOrderOnTop(true);
            mVideoPlayer.setZOrderMediaOverlay(true);
            mPromptView.setPIP(true);
        }
    }

    public void showPrompt(PromptView.PromptType type, int text_id) {
        mPromptView.showPrompt(type, text_id);
    }

    public void hidePrompt() {
        mPromptView.hidePrompt();
    }

    @Override
    public void onPlay(MediaPlayer mp, int arg1, int arg2) {
        hidePrompt();
    }

    @Override
    public void OnBufferingStart(MediaPlayer mp, int arg1, int arg2) {
        showPrompt(PromptView.PromptType.SPEED, R.string.loading_video);
    }

    @Override
    public void OnBufferingEnd(MediaPlayer mp, int arg1, int arg2) {
        hidePrompt();
    }

    @Override
    public void OnStop(MediaPlayer mp, int arg1, int arg2) {
        hidePrompt();
    }

    @Override
    public void onBufferingChange(MediaPlayer mp, int speed) {
        // Reads the uri from the args stored by play, so this callback relies on play having run
        // on this controller.
        mPromptView.updateLoadingSpeed(speed, mPlayArgs.uri.toString());
    }

    @Override
    public void onRestart(MediaPlayer mp, int arg1, int arg2) {
        // The player is hidden only until the play_l that follows the restart shows it again; the
        // loading prompt stays up until the next state callback changes it.
        mVideoPlayer.setVisibility(View.GONE);
        showPrompt(PromptView.PromptType.LOADING, R.string.loading_video);
    }

    private GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap while neither the channel list nor the settings view is showing opens the
            // list; a tap while either is up returns to the main layer.
            if (mChannelSettingView.isShown() == false && mChannelListView.isShown() == false) {
                liveTvView.switchLayer(LiveTvView.LayerType.LAYER_LIST);
            } else {
                liveTvView.switchLayer(LiveTvView.LayerType.LAYER_MAIN);
            }

            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Either event can be null, and such flings are consumed without any action.
            if (e1 == null || e2 == null) {
                return true;
            }
            // The vertical and horizontal checks are independent, so one diagonal fling can both
            // change the channel and switch the layer. For example, moving from y=500 to y=350 at
            // a speed above 100 gives 150 > 100, an upward swipe, and calls channelUp.
            if (e1.getY() - e2.getY() > 100 && Math.abs(velocityY) > 100) {
                liveTvView.channelUp();
            } else if (e1.getY() - e2.getY() < -100 && Math.abs(velocityY) > 100) {
                liveTvView.channelDown();
            }

            // A left-to-right swipe of more than 100 pixels opens the channel list, and a
            // right-to-left one opens the settings layer; both also need a horizontal speed above
            // 100.
            if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 100) {
                liveTvView.switchLayer(LiveTvView.LayerType.LAYER_LIST);
            } else if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 100) {
                liveTvView.switchLayer(LiveTvView.LayerType.LAYER_SETTING);
            }

            return true;
        }
    };


    LiveTvView liveTvView;
    ChannelMenu mChannelListView;
    SettingView mChannelSettingView;

    public void setLiveTvView(LiveTvView liveTvView, ChannelMenu channelListView, SettingView channelSettingView) {
        this.liveTvView = liveTvView;
        this.mChannelListView = channelListView;
        this.mChannelSettingView = channelSettingView;
    }

}
