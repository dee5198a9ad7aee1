/*
 * VideoPlayer is a SurfaceView that owns at most one MediaPlayer at a time. It turns the caller's
 * PlayArgs into a local playback URI and forwards playback events to registered
 * StateChangeListeners. play() stores the arguments, and play_l() releases any old player, builds
 * the URI and buffer sizes when none exist, then calls openVideo(). openVideo() opens a player
 * only once both a URI and a surface exist, so either play_l() or surfaceCreated() can be the call
 * that starts playback. Errors go through MyHandler, which restarts playback up to
 * MAX_RESTART_TIMES and then reports OnStop. mCurrentState is shared by the player callbacks, the
 * surface callback and the handler.
 */
package com.letv.browser.pad.liveTV.view;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.letv.browser.pad.Browser;
import com.letv.browser.pad.liveTV.porting.HelperInstance;
import com.letv.browser.pad.liveTV.porting.MediaPlayerInterface;
import com.letv.browser.pad.liveTV.util.Product;
import com.letv.browser.pad.liveTV.util.ProductUtil;
import com.letv.pp.url.PlayUrl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 视频显示
 *
 */
public class VideoPlayer extends SurfaceView {
    private static final String TAG = "VideoPlayer";

    /**
     * Callbacks compare these values numerically: onInfo treats anything below STATE_PREPARED
     * (error, idle, preparing) as not ready yet.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Iterated with for-each inside callbacks, so adding or removing a listener from within one of
     * those callbacks can throw ConcurrentModificationException.
     */
    List<StateChangeListener> mStateChangeListeners;
    /**
     * Non-null only from openVideo() until release(), which sets it back to null.
     */
    MediaPlayer mMediaPlayer;
    /**
     * Null means the URI must be rebuilt; play() and stop() clear it, but a handler restart keeps
     * it, so retries reuse the same URI and buffer sizes.
     */
    private Uri mUri;
    SurfaceHolder mSurfaceHolder;
    Parameters.PlayArgs mPlayArgs;
    private Parameters.StopArgs mStopArgs;
    private Context mContext;
    private MediaPlayerInterface mHelper;
    
    private int mTerminalID;
    
    
    /**
     * When true, onMeasure reports one pixel less than the spec size in each dimension.
     */
    private boolean mNeedMeasure;//是否需要宽高减一
    private boolean mNeedSetBufferSize;
    boolean mNeedEchoFirstFrame;//第一帧的回调
    private boolean mNeedFirstSizeChange;
    boolean mIgnoreOnVideoSizeChanged;
    private int mMinSize = DEFAULT_MIN_SIZE;
    private int mMaxSize = DEFAULT_MAX_SIZE;
    boolean mNeedSetBufferWatermark;//缓冲区阈值设置
    /**
     * 512 * 1024 = 524288 bytes; the default maximum is three times that, 1572864 bytes.
     */
    private static final int DEFAULT_MIN_SIZE = 512 * 1024;//默认缓冲区512kb
    private static final int DEFAULT_MAX_SIZE = 512 * 1024 * 3;
    /**
     * Seconds of stream data; calculateBufferSize multiplies them by the per-second byte rate.
     */
    private static final int MIN_BUFFER_DURATION = 3;//3秒最小缓冲时间
    private static final int MAX_BUFFER_DURATION = 3 * 5;//15秒最大缓冲时间
    private static final int LOW_WATERMARK_DURATION = 100;//水位设置
    private static final int PREPARE_BUFFER_DURATION = 2000;//prepare时的缓存2秒
    /**
     * Milliseconds after onPrepared before WHAT_BUFFER_WATERMARK_SET is posted.
     */
    private static final int WATERMARK_RESET_INTERVAL = 15000;
    private static final int WHAT_PLAYER_ERROR = 1;
    private static final int WHAT_PLAYER_RESTART = 2;
    private static final int WHAT_BUFFER_WATERMARK_SET = 10;//水位设置
    /**
     * Holds the view through a WeakReference so delayed messages do not keep it alive; once the
     * view is collected, its messages are ignored.
     */
    static class MyHandler extends Handler {
        private WeakReference<VideoPlayer> mVideoPlayer;
        public MyHandler(VideoPlayer videoPlayer) {
            mVideoPlayer = new WeakReference<VideoPlayer>(videoPlayer);
        }
        @Override
        public void handleMessage(Message msg) {
            VideoPlayer videoPlayer = mVideoPlayer.get();
            if (videoPlayer != null) {
                switch (msg.what) {
                    case WHAT_PLAYER_ERROR:{
                        // arg1 and arg2 carry the framework and implementation error codes from
                        // onError. With a limit of 3, the first three errors of one play() each
                        // trigger a restart, and the fourth ends playback.
                        if (videoPlayer.mRestartTimes < MAX_RESTART_TIMES) {
                            videoPlayer.mRestartTimes++;
                            // Sent with no delay, because the error message was already held back
                            // by ERROR_CHECK_INTERVAL.
                            sendMessage(obtainMessage(WHAT_PLAYER_RESTART, msg.arg1, msg.arg2));
                        } else {
                            for (StateChangeListener listener : videoPlayer.mStateChangeListeners) {
                                listener.OnStop(videoPlayer.mMediaPlayer, msg.arg1, msg.arg2);
                            }
                            // Listeners are told first, so the failed player is still in
                            // mMediaPlayer when OnStop runs.
                            videoPlayer.stop_l();
                        }
                        break;
                    }
                    case WHAT_PLAYER_RESTART:{
                        for (StateChangeListener listener : videoPlayer.mStateChangeListeners) {
                            listener.onRestart(videoPlayer.mMediaPlayer, msg.arg1, msg.arg2);
                        }
                        // play_l() keeps mUri, so the restart reopens the same stream without
                        // rebuilding the URI.
                        videoPlayer.play_l();
                        break;
                    }
                }
            }
        }
    }
    //3次重试机制
    private static final int ERROR_CHECK_INTERVAL = 500;
    MyHandler mHandler;
    private static final int MAX_RESTART_TIMES = 3;//预定为3次
    /**
     * Reset only by play(), so the count runs across every restart of one play session.
     */
    int mRestartTimes;

    int mCurrentState = STATE_IDLE;
    //尺寸变化的计数
    int mSizeChangedTimes=0;

    public VideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor ends here. The ProductUtil flags are read once, so a later product change
     * needs a new view.
     */
    private void init(Context context) {
        mContext = context;
        mCurrentState = STATE_IDLE;
        setFocusable(false);
        setFocusableInTouchMode(false);
        // The surface callback opens the player when the surface appears and releases it when the
        // surface goes away.
        getHolder().addCallback(mSHCallback);
        mHandler = new MyHandler(this);
        mHelper = HelperInstance.getInstance().getHelper();
        mStateChangeListeners = new ArrayList<StateChangeListener>();
        mNeedMeasure = ProductUtil.resizeVideo(mContext);
        mTerminalID = ProductUtil.terminalID(mContext);
        mNeedSetBufferSize = ProductUtil.resizeBuffer(mContext);
        mNeedSetBufferWatermark = ProductUtil.checkBuffer(mContext);
        mNeedEchoFirstFrame = ProductUtil.firstFrame(mContext);
        mIgnoreOnVideoSizeChanged = ProductUtil.enterChannel(mContext);
        mNeedFirstSizeChange = ProductUtil.firstVideoSizeChange(mContext);
    }

    @Override
    protected void onMeasure(int w, int h) {
        super.onMeasure(w, h);
        if (mNeedMeasure) {
            // Uses the spec sizes rather than the super result; for example, 1920x1080 specs
            // measure as 1919x1079.
            setMeasuredDimension(
                    MeasureSpec.getSize(w) - 1,
                    MeasureSpec.getSize(h) - 1);
        }
    }

    public void addStateChangeListener(StateChangeListener listener) {
        mStateChangeListeners.add(listener);
    }
    public void removeStateChangeListener(StateChangeListener listener) {
        mStateChangeListeners.remove(listener);
    }

    public void changeDisplayMode() {
        // mMediaPlayer may be null here if no player is open.
        MediaPlayerInterface.Parameters parameters = new MediaPlayerInterface.Parameters();
        parameters.context = mContext;
        parameters.player = mMediaPlayer;
        parameters.surfaceView = this;
        mHelper.setDisplayMode(parameters);
    }

    /**
     * 播放器是否存活
     * @return 播放器存活返回true，否则false
     */
    public boolean isAlive() {
        // Unlike isInPlaybackState(), this also counts STATE_PREPARING as alive.
        return mMediaPlayer != null && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE;
    }

    /**
     * 播放中返回true
     */
    public boolean isPlaying() {
        // The state guard keeps MediaPlayer.isPlaying() from being called on a missing, idle or
        // failed player.
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }
    private boolean isInPlaybackState() {
        return (mMediaPlayer != null &&
                mCurrentState != STATE_ERROR &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_PREPARING);
    }

    public void play(Parameters.PlayArgs playArgs) {
        // Clearing mStopArgs, the retry count and mUri makes play_l() compute a fresh URI and
        // buffer sizes from these arguments.
        mPlayArgs = playArgs;
        mStopArgs = null;
        mRestartTimes = 0;
        mUri = null;
        play_l();
    }
    final void play_l() {
        setVisibility(VISIBLE);
        // Stopping first releases any previous player and cancels pending error or restart
        // messages before a new one opens.
        stop_l();
        if (mUri == null) {
            setVideoURI();
            calculateBufferSize();
        }
        // Without a surface yet, this does nothing, and surfaceCreated() opens the player later.
        openVideo();
    }
    public void stop(Parameters.StopArgs stopArgs) {
        mStopArgs = stopArgs;
        // stop_l() runs while mPlayArgs and mUri are still set; clearing mUri afterwards makes a
        // later surfaceCreated() open nothing.
        stop_l();
        mPlayArgs = null;
        mUri = null;
    }
    public void stop_l() {
        // Removing queued messages stops a delayed error or restart from reopening a player after
        // a stop.
        mHandler.removeMessages(WHAT_BUFFER_WATERMARK_SET);
        mHandler.removeMessages(WHAT_PLAYER_ERROR);
        mHandler.removeMessages(WHAT_PLAYER_RESTART);
        release();
        if (mStopArgs != null && mStopArgs.stopDownloadProxy && mUri != null) {
        }
        mSizeChangedTimes = 0;
        mCurrentState = STATE_IDLE;
    }

    /**
     * Requires mPlayArgs to be set. The rate is treated as kilobits per second (rate*1024/8 bytes
     * per second); empty, non-numeric or non-positive values fall back to the defaults. Example:
     * rate 1300 gives 1300*1024*3/8 = 499200 and 1300*1024*15/8 = 2496000 bytes. Rates above about
     * 139810 overflow int in the maximum.
     */
    private void calculateBufferSize() {
        int rate = 0;
        try {
            if (!TextUtils.isEmpty(mPlayArgs.rate)) {
                rate = Integer.parseInt(mPlayArgs.rate);
            }
        } catch (NumberFormatException ignored) {}
        if (rate <= 0) {
            mMinSize = DEFAULT_MIN_SIZE;
            mMaxSize = DEFAULT_MAX_SIZE;
        } else {
            mMinSize = rate * 1024 * MIN_BUFFER_DURATION / 8;
            mMaxSize = rate * 1024 * MAX_BUFFER_DURATION / 8;
        }
    }
    private void release() {
        if (mMediaPlayer != null) {
            // stop() is allowed only once the player is prepared; in error, idle or preparing it
            // throws, so those go straight to release().
            if (isInPlaybackState()) {
                mMediaPlayer.stop();
            }
            // Setting the field to null afterwards is what makes isAlive() and isInPlaybackState()
            // report no player.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void setVideoURI() {
        StringBuilder originalUrl = new StringBuilder();
        // The parameters begin with '&', so the caller's URI is expected to already carry a query
        // string.
        originalUrl.append(mPlayArgs.uri.toString());
        originalUrl.append("&pay=0&ostype=android&hwtype=")
                .append(Product.getProductName())
                .append("&termid=").append(mTerminalID)
                .append("&platid=10&splatid=1016");
        originalUrl.append(".m3u8");
        String url = "http://127.0.0.1:"+ 6990 +"/play?type=box&enc=base64&ext=m3u8&url=" + Base64.encodeToString(originalUrl.toString().getBytes(), Base64.NO_WRAP);

        if (mPlayArgs.pip) {
            url += "&pip=1";
        }

        // The URI actually played is the one PlayUrl returns, built from the service port and the
        // full parameterised URL.
        PlayUrl playUrl = new PlayUrl(Browser.mUtp.getServicePort(), originalUrl.toString(), "", "");
        String path = playUrl.getPlay();
        mUri = Uri.parse(path);
    }

    final void openVideo() {
        // Called from both play_l() and surfaceCreated(); whichever finds both the URI and the
        // surface present opens the player.
        if (mUri != null && mSurfaceHolder != null) {

            //添加音频焦点，若音乐或音频在播放，则暂停
            Intent intent = new Intent("com.android.music.musicservicecommand");
            // The broadcast asks a music service to pause; a failure to get audio focus is
            // swallowed and playback still proceeds.
            intent.putExtra("command", "pause");
            getContext().sendBroadcast(intent);
            AudioManager am = null;
            try {
                am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            } catch (Exception e) {}

            try {
                mMediaPlayer = new MediaPlayer();
                // All listeners are attached before prepareAsync() so no early event is missed.
                mMediaPlayer.setOnPreparedListener(mPreparedListener);
                mMediaPlayer.setOnCompletionListener(mCompletionListener);
                mMediaPlayer.setOnErrorListener(mErrorListener);
                mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
                mMediaPlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
                mMediaPlayer.setOnInfoListener(mInfoListener);
                mMediaPlayer.setDisplay(mSurfaceHolder);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setScreenOnWhilePlaying(true);

                //如果是pip播放，设置音量为0
                if (mPlayArgs.pip) {
                    // A picture-in-picture player plays muted.
                    mMediaPlayer.setVolume(0, 0);
                }
                mMediaPlayer.setDataSource(getContext(), mUri, mPlayArgs.headers);

                if (mNeedSetBufferWatermark) {
                }
                // Preparation finishes later in onPrepared. Any exception up to this point goes to
                // mErrorListener as MEDIA_ERROR_UNKNOWN and enters the retry path.
                mMediaPlayer.prepareAsync();
                mCurrentState = STATE_PREPARING;
            } catch (Exception e) {
                // The state becomes STATE_ERROR, so release() skips stop() on this half-built
                // player.
                mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private MediaPlayer.OnPreparedListener mPreparedListener
            = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer pl) {
            // Playback starts as soon as preparation ends, so STATE_PREPARED is only held briefly.
            mCurrentState = STATE_PREPARED;
            //播放
            pl.start();
            mCurrentState = STATE_PLAYING;

            if (mNeedSetBufferWatermark) {
                mHandler.sendEmptyMessageDelayed(WHAT_BUFFER_WATERMARK_SET, WATERMARK_RESET_INTERVAL);
            }

            for (StateChangeListener listener : mStateChangeListeners) {
                // onPlay with 0, 0 marks preparation done. The first-frame info and the first two
                // size changes can call onPlay again, so listeners must accept repeated onPlay
                // calls.
                listener.onPlay(pl, 0, 0);
            }
        }
    };

    private MediaPlayer.OnCompletionListener mCompletionListener =
            new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Completion only records the state; no listener is told and no restart
                    // happens.
                    mCurrentState = STATE_PLAYBACK_COMPLETED;
                }
            };

    private MediaPlayer.OnErrorListener mErrorListener =
            new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
                    mCurrentState = STATE_ERROR;
                    // A burst of errors within 500 ms yields a single retry decision.
                    if (!mHandler.hasMessages(WHAT_PLAYER_ERROR)) {
                        Message msg = mHandler.obtainMessage(WHAT_PLAYER_ERROR, framework_err, impl_err, mp);
                        mHandler.sendMessageDelayed(msg, ERROR_CHECK_INTERVAL);
                    }
                    // Returning true tells MediaPlayer the error was handled, so its completion
                    // listener is not called.
                    return true;
                }
            };

    private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener =
            new MediaPlayer.OnBufferingUpdateListener() {
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                }

            };

    private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // The three buffering codes fall through to default only after preparation; before it
            // they are dropped. Other codes go straight to default.
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                case 704://缓冲进度
                    if (mCurrentState < STATE_PREPARED) break;//准备好之后才生效
                default:
                    if (what == 1000) {//第一帧
                        // Runs on every 1000 code, whether or not mNeedEchoFirstFrame is set.
                        changeDisplayMode();
                    }
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            for (StateChangeListener listener : mStateChangeListeners) {
                                listener.OnBufferingStart(mp, what, extra);
                            }
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            for (StateChangeListener listener : mStateChangeListeners) {
                                listener.OnBufferingEnd(mp, what, extra);
                            }
                            break;
                        case 704:
                            for (StateChangeListener listener : mStateChangeListeners) {
                                listener.onBufferingChange(mp, extra);
                            }
                            break;
                        case 1000:
                            if (mNeedEchoFirstFrame) {
                                for (StateChangeListener listener : mStateChangeListeners) {
                                    listener.onPlay(mp, what, extra);
                                }
                            }
                            break;
                    }
                    break;
            }
            // Returning false marks the info as not handled by this listener.
            return false;
        }
    };

    private MediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener =
            new MediaPlayer.OnVideoSizeChangedListener() {

                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    // Counted even when size changes are ignored; only the first and second
                    // changes call onPlay.
                    mSizeChangedTimes++;
                    if (!mIgnoreOnVideoSizeChanged) {
                        if (mSizeChangedTimes ==1) {
                            for (StateChangeListener listener : mStateChangeListeners) {
                                listener.onPlay(mp, width, height);
                            }
                        } else if (mSizeChangedTimes == 2) {
                            for (StateChangeListener listener : mStateChangeListeners) {
                                listener.onPlay(mp, width, height);
                            }
                        }

                        // A picture-in-picture player skips the display-mode change.
                        if (!mPlayArgs.pip) {
                            changeDisplayMode();
                        }
                    }
                }
            };

    private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {

        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        }

        public void surfaceCreated(SurfaceHolder holder) {
            mSurfaceHolder = holder;
            // Reopens the stream when mUri is still set, for example after the surface was
            // destroyed while playing.
            openVideo();

        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceHolder = null;
            // Releases the player but keeps mPlayArgs, mUri and mRestartTimes, so a recreated
            // surface reopens the same stream.
            stop_l();
        }
    };

    public static class Parameters {
        public static class PlayArgs {
            public Uri uri;
            public Map<String, String> headers;
            public boolean pip;
            /**
             * Parsed with Integer.parseInt by calculateBufferSize; it must be a plain decimal
             * integer.
             */
            public String rate;
        }

        public static class StopArgs {
            public boolean stopDownloadProxy;
        }
    }

    /**
     * Called from the player callbacks and from MyHandler.
     */
    public static interface StateChangeListener {
        void onPlay(MediaPlayer mediaPlayer, int width, int height);
        /**
         * Receives the error codes of the failed player, which is passed in before play_l()
         * releases it.
         */
        void onRestart(MediaPlayer mediaPlayer, int arg1, int arg2);
        /**
         * Called once the retries are used up, just before the player is released.
         */
        void OnStop(MediaPlayer mediaPlayer, int arg1, int arg2);
        void OnBufferingStart(MediaPlayer mediaPlayer, int arg1, int arg2);
        void OnBufferingEnd(MediaPlayer mediaPlayer, int arg1, int arg2);
        /**
         * Receives the extra value of info code 704.
         */
        void onBufferingChange(MediaPlayer mp, int percent);
    }
}
