/*
 * Plays a video delivered as an ordered list of part URLs, full screen, with an overlay
 * controller, gesture and key controls, format switching and play-history saving. readIntent loads
 * the intent extras, and playPart prepares the part at partIndex on a VideoPlayer and advances the
 * index. The player's callbacks (onPrepared, onProgress, onCompletion) drive the UI and chain to
 * the next part, adding each finished part's length to prevTotalTime so that shown times cover the
 * whole video. The seek bar works in per mille (0 to 1000) of the current part, and seeks move in
 * steps until commitSeek applies them. Delayed UI work goes through handler message codes: 0 hides
 * the controller, 4 shows the loading view, 7 hides the format list and 12 exits.
 */
package com.letv.browser.pad.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.browser.pad.CustomToast;
import com.letv.browser.pad.GesturePopup;
import com.letv.browser.pad.MarqueeText;
import com.letv.browser.pad.R;
import com.letv.browser.pad.download.database.SavePlayHistoryService;
import com.letv.browser.pad.playhistory.data.PlayHistoryItem;
import com.letv.browser.pad.playhistory.data.PlayHistoryManager;
import com.letv.browser.pad.util.DeviceUtils;
import com.letv.browser.pad.task.StatsReporter;
import com.letv.browser.pad.videoplayer.parse.ParseCallback;
import com.letv.browser.pad.videoplayer.parse.ParseError;
import com.letv.browser.pad.videoplayer.parse.ParseTask;
import com.letv.browser.pad.videoplayer.parse.VideoResult;
import com.letv.browser.pad.videoplayer.player.VideoPlayerListener;
import com.letv.browser.pad.videoplayer.player.VideoPlayer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

/**
 * 播放器界面
 * 
 */
public class VideoPlayerActivity extends Activity implements ParseCallback, VideoPlayerListener, FormatSelectionListener {
    /**
     * Only the first prepare after the activity starts seeks to the saved position inside the
     * part (SurfaceCallback sets it again when a new surface resumes the part); later parts and
     * new intents start from their own beginning.
     */
    boolean firstLoad = true;
    /**
     * True only while advancing after a completion: playPart then adds the finished part's length
     * to prevTotalTime, loadCurrentPart skips showing the controller, and onPrepared clears it
     * again.
     */
    private boolean autoNext = false;
    private boolean firstPlay = true;
    /**
     * While true, onPause either pauses playback or finishes when there is no usable media player.
     * It is cleared before deliberate exits and before relaunching for a new format so that pause
     * does neither, and onStart sets it again.
     */
    boolean stopOnPause = true;
    private AudioManager audioManager;
    /**
     * The parse started by the last format choice; onFormatChosen cancels it if it is still
     * running before starting another.
     */
    private ParseTask formatTask;
    VideoPlayer player;

    /** 浏览器跳转过来的名字 */
    String fileName;
    /** 缩略图 */
    String videoCapture;
    /**
     * Bitmap that saveHistory attaches to the history record as the video capture.
     */
    Bitmap captureBitmap;
    /**
     * Page address of the video, used as the history and stats key and as the ParseTask input when
     * the format changes; relaunches carry it over unchanged.
     */
    String url;
    /** 播放点 单位ms */
    private int savedPosition;
    /** 当前分段内的播放点 */
    private int currentPartTime;
    /**
     * Total length in ms from the intent; when it is 0, onPrepared takes the first prepared part's
     * length instead. Its formatted text in durationView becomes the history item's total time.
     */
    private int duration;
    /**
     * Display names and the parallel codes of the available formats, handed with currentFormat to
     * the format list when the menu key is pressed.
     */
    private String[] formatList;
    private String[] formatCodeList;
    private String currentFormat;
    /** 播放视频的地址 */
    private String[] videoUrls;
    /**
     * Sum in ms of the parts that finished before the current one; adding it to a part position
     * gives the position in the whole video. A one-part list forces it to 0 whatever the intent
     * says.
     */
    int prevTotalTime;
    private String userAgent;
    /** 返回键第一次点击是提示退出  第二次点击才发生作用 */
    private long lastBackPressTime;
    long lastTrafficBytes;
    CustomToast exitToast;
    private PlayHistoryManager historyManager;

    // / 管理类 ///
    Handler handler = new PlayerHandler(this);
    /**
     * Bound in onCreate and unbound in onDestroy; saveHistory writes nothing while historyService
     * is still null.
     */
    private ServiceConnection serviceConnection = new HistoryServiceConnection(this);
    /** 播放历史记录 */
    SavePlayHistoryService historyService;
    /** 缓冲、播放状态界面 */
    LinearLayout centerLoading;
    TextView netSpeedView;
    /**
     * Index of the next part to prepare, not of the playing one: playPart prepares
     * videoUrls[partIndex] and then increments it. With intent part 0, part 0 plays and the field
     * becomes 1, which is why saveHistory stores partIndex - 1.
     */
    int partIndex = 0;
    int initialPart = 1;
    long startTime;

    // / view ///
    SurfaceView surfaceView;
    /**
     * One popup reused for three modes, 0 seek, 1 volume and 2 brightness; each show method
     * updates it in place when the mode matches, otherwise dismisses it and builds a new one.
     */
    GesturePopup hintPopup;
    private ImageButton backButton;
    RelativeLayout controllerLayout, topInfoLayout;
    TextView clockView;
    ImageButton playButton;
    ImageView flagView;
    private ProgressBar loadingProgress;
    private MarqueeText filenameView;
    LetvControllerSeekBar seekBar;
    FormatListView formatListView;

    // / view status ///
    boolean pausedByUser = false;
    /**
     * Flips as soon as a show or hide animation starts, so showController can tell whether a new
     * show is needed; key seeking also requires it.
     */
    boolean controllerVisible = false;
    /**
     * Set by every seek step and cleared only by onSeekComplete; while it is set, onProgress
     * leaves the seek bar alone and the center key is ignored.
     */
    boolean seeking = false;
    /**
     * While the pause tip is up, scheduleLoading does not queue the loading view, so the two never
     * overlap.
     */
    boolean pauseTipShown = false;
    /**
     * Drag tracking filled by the touch listener; the gesture handlers use only the sign of each
     * delta and store the new coordinate as the next reference.
     */
    float lastTouchY;
    float touchDeltaY;
    float lastSeekX;
    float seekDeltaX;
    /**
     * Marks that a key-down seek step ran, so that only the matching key-up commits, and does so
     * once.
     */
    private boolean seekingByKey = false;

    ImageView firstHelpView;

    /** 记录最后的进度值----主要是用于定位方向 **/
    int lastProgress = 0;

    // / animations ///
    private Animation bottomSlipIn, bottomSlipOut, alphaOut, alphaIn, topSlipIn, topSlipOut;

    /** 总时长 */
    private TextView durationView;

    /**
     * One builder shared by every formatTime call through timeFormatter; formatTime clears it
     * first, so each returned string holds only the latest time.
     */
    private StringBuilder timeBuilder;
    private Formatter timeFormatter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for the whole activity; the surface holder below asks for the same.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_player);
        // Extras must be read before initPlayer runs, because the player is built with the
        // intent's user agent; with no part list this also schedules the exit.
        readIntent(getIntent());
        // Binding creates the history service if needed; the connection object decides when
        // historyService becomes usable.
        bindService(new Intent(this, SavePlayHistoryService.class), serviceConnection, BIND_AUTO_CREATE);
        exitToast = new CustomToast(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        Display display = getWindowManager().getDefaultDisplay();
        // Screen size kept for onPrepared, which sizes the video surface from it.
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        timeBuilder = new StringBuilder();
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
        surfaceView = (SurfaceView) findViewById(R.id.mSurfaceView);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.setKeepScreenOn(true);
        holder.addCallback(new SurfaceCallback(this));
        initPlayer();
        topInfoLayout = (RelativeLayout) findViewById(R.id.mTopInfo);
        controllerLayout = (RelativeLayout) findViewById(R.id.mController);
        seekBar = (LetvControllerSeekBar) findViewById(R.id.progress);
        // Stays disabled until onPrepared, so the bar cannot be dragged before a part has a
        // duration.
        seekBar.setEnabled(false);
        centerLoading = (LinearLayout) findViewById(R.id.center_loading);
        netSpeedView = (TextView) findViewById(R.id.net_speed);
        flagView = (ImageView) findViewById(R.id.flag);
        loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);
        filenameView = (MarqueeText) findViewById(R.id.filename_tv);
        clockView = (TextView) findViewById(R.id.system_clock_tv);
        durationView = (TextView) findViewById(R.id.duration_tv);
        formatListView = (FormatListView) findViewById(R.id.mFormatView);

        formatListView.setOnFormatSelectedListener(this);

        // seek bar
        seekBar.setThumb(createThumbDrawable("00:00:00"));
        historyManager = new PlayHistoryManager(this);
        seekBar.setOnSeekBarChangeListener(new SeekListener(this));
        surfaceView.setOnClickListener(new ControlClickListener(this));
        surfaceView.setOnTouchListener(touchListener);
        playButton = (ImageButton) findViewById(R.id.controlBtn);
        playButton.setOnClickListener(new PlayPauseListener(this));
        backButton = (ImageButton) findViewById(R.id.goBack);
        backButton.setOnClickListener(new ExitClickListener(this));
        firstHelpView = (ImageView) findViewById(R.id.first_help);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The first-use help overlay shows until the "player_help" preference holds false; a
        // missing preference counts as first use.
        boolean firstUse = prefs.getBoolean("player_help", true);
        if (firstUse) {
            firstHelpView.setVisibility(View.VISIBLE);
        } else {
            firstHelpView.setVisibility(View.GONE);
        }

        firstHelpView.setOnClickListener(new HelpDismissListener(this));
        loadAnimations();
        // Starts handler message kinds 1 and 5; onDestroy removes them again.
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(5);
    }

    /**
     * Set by every volume or brightness step and blocks showController while set; a volume key
     * release clears it. Volatile because it is read and written from several handlers.
     */
    volatile boolean volumeAdjusting = false;

    private View.OnTouchListener touchListener = new VideoTouchListener(this);

    /**
     * Each call moves one step in the direction of seekDeltaX's sign whatever the drag distance,
     * and makes x the reference for the next delta.
     */
    void handleSeekGesture(float x) {
        seeking = true;
        if (!controllerVisible) {
            showController(false);
        }
        if (seekDeltaX < 0) {
            seekBackward();
        } else {
            seekForward();
        }
        lastSeekX = x;
    }

    private void showVolumeHint(final int volume) {
        if (hintPopup != null && hintPopup.getMode() == 1) {
            hintPopup.setProgress(volume);
        } else {
            if (hintPopup != null && hintPopup.isShowing()) {
                hintPopup.dismiss();
            }
            hintPopup = new GesturePopup(this, 1);
            hintPopup.setTouchable(false);
            hintPopup.setHeight(LayoutParams.WRAP_CONTENT);
            hintPopup.setWidth(LayoutParams.WRAP_CONTENT);
            hintPopup.setProgress(volume);
            hintPopup.showAtLocation(surfaceView, Gravity.CENTER, 0, 0);
        }
    }

    private void showBrightnessHint(final int value) {
        if (hintPopup != null && hintPopup.getMode() == 2) {
            hintPopup.setProgress(value);
        } else {
            if (hintPopup != null && hintPopup.isShowing()) {
                hintPopup.dismiss();
            }
            hintPopup = new GesturePopup(this, 2);
            hintPopup.setTouchable(false);
            hintPopup.setHeight(LayoutParams.WRAP_CONTENT);
            hintPopup.setWidth(LayoutParams.WRAP_CONTENT);
            hintPopup.setProgress(value);
            hintPopup.showAtLocation(surfaceView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Each call steps the volume by a single unit in the direction of the drag and hides the
     * controller so it does not cover the popup.
     */
    void handleVolumeGesture(float y) {
        if (controllerVisible) {
            hideController();
        }
        // A negative delta (an upward drag) raises the volume.
        int direction = touchDeltaY < 0 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
        adjustVolume(direction);
        lastTouchY = y;
    }

    private void adjustVolume(int direction) {
        volumeAdjusting = true;
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Flags 0 adjust the most relevant stream without the system volume panel; the popup then
        // shows the music stream's level instead.
        audioManager.adjustVolume(direction, 0);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        showVolumeHint(currentVolume);
    }

    /**
     * Steps the system brightness (0 to 255) by 15 toward the drag direction and clamps it: 250
     * raised gives 265, stored as 255. Any failure, such as a missing setting or a refused write,
     * skips the rest of the step without a popup.
     */
    void adjustBrightness(float y) {
        volumeAdjusting = true;
        if (controllerVisible) {
            hideController();
        }
        try {
            int oldBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            int newBrightness = oldBrightness;
            if (touchDeltaY < 0 && oldBrightness <= 255) {
                newBrightness = oldBrightness + 15;
                if (newBrightness > 255) {
                    newBrightness = 255;
                }
            } else if (touchDeltaY > 0 && oldBrightness >= 0) {
                newBrightness = oldBrightness - 15;
                if (newBrightness < 0) {
                    newBrightness = 0;
                }
            }
            lastTouchY = y;
            // Manual mode is written first, because an automatic mode would override the value
            // written next.
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, newBrightness);
            showBrightnessHint(newBrightness);
        } catch (Exception e) {
            // ignored
        }
    }

    private int screenWidth, screenHeight;

    /**
     * Builds a fresh player each time with the current userAgent, so readIntent must run first;
     * the listener and surface are attached before any prepare.
     */
    private void initPlayer() {
        player = new VideoPlayer(this, userAgent);
        player.setListener(this);
        player.setSurfaceHolder(surfaceView.getHolder());
    }

    /** 新的intent过来需要重新加载新的intent */
    @Override
    protected void onNewIntent(Intent intent) {
        // The old player is stopped before the new extras replace the part list it was playing
        // from.
        if (player != null) {
            player.stop();
        }
        readIntent(intent);
        initPlayer();
        playPart(partIndex);
    }

    private void readIntent(Intent intent) {
        if (intent != null) {
            fileName = intent.getStringExtra("file_name");
            duration = intent.getIntExtra("duration", 0);
            videoUrls = intent.getStringArrayExtra("videoList");
            userAgent = intent.getStringExtra("ua");
            videoCapture = intent.getStringExtra("video_capture");
            url = intent.getStringExtra("url");
            // Starts a capture thread for every intent read, including relaunches.
            new Thread(new CaptureLoader(this)).start();
            partIndex = intent.getIntExtra("part", 0);
            currentPartTime = intent.getIntExtra("current_part_time", 0);
            formatList = intent.getStringArrayExtra("formatList");
            formatCodeList = intent.getStringArrayExtra("formatCodeList");
            currentFormat = intent.getStringExtra("currentFormat");
            // Only multi-part lists keep the intent's previous-total; a single part always starts
            // from 0 in whole-video time.
            if (videoUrls != null && videoUrls.length == 1) {
                prevTotalTime = 0;
            } else {
                prevTotalTime = intent.getIntExtra("prev_total_time", 0);
            }
            // No part list means nothing can play, so the activity closes after the exit delay.
            if (videoUrls == null) {
                scheduleExit();
            }
        }
    }

    private void loadAnimations() {
        bottomSlipOut = AnimationUtils.loadAnimation(this, R.anim.bottom_slip_out);
        bottomSlipIn = AnimationUtils.loadAnimation(this, R.anim.bottom_slip_in);
        topSlipIn = AnimationUtils.loadAnimation(this, R.anim.top_slip_in);
        topSlipOut = AnimationUtils.loadAnimation(this, R.anim.top_slip_out);
        alphaIn = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
        alphaOut = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
    }

    /**
     * The listener is attached after the animation starts; it is the same shared alphaIn object
     * that the pause tip also uses.
     */
    final void showClock() {
        clockView.setVisibility(View.VISIBLE);
        clockView.startAnimation(alphaIn);
        alphaIn.setAnimationListener(new ClockShowListener(this));
    }

    final void hideClock() {
        clockView.clearAnimation();
        clockView.startAnimation(alphaOut);
        alphaOut.setAnimationListener(new ClockHideListener(this));
    }

    /**
     * Covers three cases: no usable player finishes the activity and stops the stats; a playing
     * part is paused as if by the user, with the controller shown and its pending hide removed;
     * anything else only loses the popup.
     */
    @Override
    protected void onPause() {
        if (stopOnPause) {
            if (player == null || player.isReleased() || !player.hasMediaPlayer()) {
                playButton.setBackgroundResource(R.drawable.ic_browser_shop);
                StatsReporter.getInstance().stopPlay(fileName, url);
                finish();
            } else if (player.isPrepared() && player.isPlaying()) {
                player.pause();
                playButton.setBackgroundResource(R.drawable.ic_browser_play);
                pausedByUser = true;
                showPauseIcon();
                handler.removeMessages(0);
                showController(false);
            }
        }
        // The popup is dismissed on every pause, so it does not stay on screen while the activity
        // is in the background.
        if (hintPopup != null) {
            hintPopup.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onStart() {
        // Re-arms the pause handling each time the activity becomes visible again, including after
        // a relaunch that cleared it.
        stopOnPause = true;
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player only once, then drops the reference so later callbacks see null.
        if (player != null) {
            if (!player.isReleased()) {
                player.release();
            }
            player = null;
        }
        // Removes the pending handler message kinds 1, 5, 9, 10 and 11 so that they do not run
        // after destruction.
        handler.removeMessages(1);
        handler.removeMessages(5);
        handler.removeMessages(11);
        handler.removeMessages(9);
        handler.removeMessages(10);
        unbindService(serviceConnection);
    }

    /**
     * Format time as string
     * 
     * @param ms
     *            time in millisecond.
     * @return string representing time in HH:MM:SS format.
     */
    final String formatTime(final int ms) {
        // Splits ms into fields, with hours not wrapped: 3,725,000 ms gives 1 h, 2 min and 5 s,
        // formatted as "01:02:05".
        final int s = ms / 1000 % 60;
        final int m = ms / 1000 / 60 % 60;
        final int h = ms / 1000 / 3600;
        timeBuilder.setLength(0);
        return timeFormatter.format("%02d:%02d:%02d", h, m, s).toString();
    }

    /** 隐藏顶部、底部布局 */
    final void hideController() {
        // The flag is cleared before the animation, so a showController during the slide-out is
        // not refused.
        controllerVisible = false;
        // Fill-after keeps the layouts at the animation's end position once it finishes.
        bottomSlipOut.setFillAfter(true);
        controllerLayout.clearAnimation();
        controllerLayout.startAnimation(bottomSlipOut);
        topInfoLayout.clearAnimation();
        topInfoLayout.startAnimation(topSlipOut);
        clockView.startAnimation(topSlipOut);
        topSlipOut.setFillAfter(true);
        bottomSlipOut.setAnimationListener(new ControllerHideListener(this));
    }

    /**
     * 显示顶部、底部布局
     * 
     * @param autoHide
     *            是否自动隐藏
     */
    void showController(boolean autoHide) {
        // No-op while the controller is already shown or a volume or brightness step is running;
        // removing message 0 drops a pending hide so it cannot cut the new show short.
        if (!controllerVisible && volumeAdjusting == false) {
            handler.removeMessages(0);
            controllerVisible = true;
            controllerLayout.setVisibility(View.VISIBLE);
            topInfoLayout.setVisibility(View.VISIBLE);
            clockView.setVisibility(View.VISIBLE);
            bottomSlipIn.setFillAfter(true);
            controllerLayout.clearAnimation();
            controllerLayout.startAnimation(bottomSlipIn);
            topInfoLayout.clearAnimation();
            topInfoLayout.startAnimation(topSlipIn);
            clockView.startAnimation(topSlipIn);
            topSlipIn.setFillAfter(true);
            bottomSlipIn.setAnimationListener(new ControllerShowListener(this, autoHide));
        }
    }

    /** 隐藏loading 显示flagview */
    final void showPauseIcon() {
        // Removes a queued loading view as well, so a delayed buffering indicator cannot replace
        // the pause tip.
        pauseTipShown = true;
        handler.removeMessages(4);
        flagView.setBackgroundResource(R.drawable.ic_tip_pause);
        showPauseTip();
    }

    private void showPauseTip() {
        // Hiding the loading indicator hides the whole centerLoading container.
        if (loadingProgress.isShown()) {
            hideLoading();
        }
        if (!flagView.isShown()) {
            flagView.setVisibility(View.VISIBLE);
            flagView.startAnimation(alphaIn);
        }
    }

    final void hidePauseTip() {
        pauseTipShown = false;
        flagView.startAnimation(alphaOut);
        alphaOut.setAnimationListener(new PauseTipHideListener(this));
    }
    
    private SpannableStringBuilder buildProgressText(int progress) {
        // The elapsed part is colored blue up to the slash, and the slash and the total white. A
        // progress of 65,000 ms with a 600,000 ms part gives "00:01:05/00:10:00", with blue over
        // characters 0 to 8.
        String time = formatTime(progress) + "/" + formatTime(player.getDuration());
        int slash = time.indexOf("/");
        SpannableStringBuilder seekHintText = new SpannableStringBuilder(time);
        seekHintText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 0, slash,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        seekHintText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.seek_white)), slash, time.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return seekHintText;
    }
    
    private void showSeekHint(int progress) {
        // The icon compares progress with lastProgress: greater shows fast-forward, otherwise
        // rewind. A new popup is shown before its message is set.
        if (hintPopup != null && hintPopup.getMode() == 0) {
            if (progress > lastProgress) {
                hintPopup.setIcon(R.drawable.ic_browsepad_prompt_fastforward);
            } else {
                hintPopup.setIcon(R.drawable.ic_browsepad_prompt_backoff);
            }
            hintPopup.setMessage(buildProgressText(progress));
        } else {
            if (hintPopup != null && hintPopup.isShowing()) {
                hintPopup.dismiss();
            }
            hintPopup = new GesturePopup(this, 0);
            hintPopup.setTouchable(false);
            hintPopup.setHeight(LayoutParams.WRAP_CONTENT);
            hintPopup.setWidth(LayoutParams.WRAP_CONTENT);
            if (progress > lastProgress) {
                hintPopup.setIcon(R.drawable.ic_browsepad_prompt_fastforward);
            } else {
                hintPopup.setIcon(R.drawable.ic_browsepad_prompt_backoff);
            }
            hintPopup.showAtLocation(surfaceView, Gravity.CENTER, 0, 0);
            hintPopup.setMessage(buildProgressText(progress));
        }
    }

    /** 加速参数 */
    private long lastSeekTime;

    /**
     * Moves the bar one step forward in per mille of the part, pausing progress updates and
     * keeping the controller up. lastSeekTime holds the last step's time, and 0 marks a new run.
     */
    private void seekForward() {
        int oldPos = 0;
        seeking = true;
        player.stopProgressUpdates();
        handler.removeMessages(0);
        
        int duration = player.getDuration();
        int delta;
        // Parts over 1,000,000 ms move 10 per mille (1%) per step. Steps within 200 ms of each
        // other move 20 once (progress - oldPos) of the part reaches 1.8e6 ms; oldPos is the
        // progress on a run's first step and 0 otherwise. For example, a 3,600,000 ms part at 600:
        // 0.6 × 3.6e6 = 2.16e6 gives 20.
        if (duration > 1000000L) {
            long now = System.currentTimeMillis();
            if (lastSeekTime == 0) {
                oldPos = seekBar.getProgress();
            }
            
            if (now - lastSeekTime < 200) {
                if ((seekBar.getProgress() - oldPos) / 1000.0F * duration >= 1.8E06F) {
                    delta = 20;
                } else {
                    delta = 10;
                }
            } else {
                delta = 10;
            }
            lastSeekTime = now;
        } else {
            // Shorter parts step a fixed 10 s expressed in per mille: a 300,000 ms part gives
            // 10000 / 300000 × 1000 = 33, about 9.9 s.
            delta = (int) (10000.0F / player.getDuration() * 1000.0F);
        }

        int progress = seekBar.getProgress();
        // Capped at 1000, the end of the part.
        int newProgress = progress + delta < 1000 ? progress + delta : 1000;
        seekBar.setProgress(newProgress);
        // Converts the new per mille back to ms within the part; the thumb and hint add
        // prevTotalTime to show whole-video time.
        int currentPosition = (int) (newProgress / 1000.0 * player.getDuration());
        seekBar.setThumb(createThumbDrawable(formatTime(prevTotalTime + currentPosition)));
        showSeekHint(currentPosition + prevTotalTime);
    }

    private void seekBackward() {
        seeking = true;
        player.stopProgressUpdates();
        handler.removeMessages(0);
        
        int delta;
        int duration = player.getDuration();
        // Same step rules as seekForward with negative deltas.
        if (duration > 1000000L) {
            long now = System.currentTimeMillis();
            int oldPos = (lastSeekTime == 0) ? seekBar.getProgress() : 0;
            
            if (now - lastSeekTime < 200) {
                if ((seekBar.getProgress() - oldPos) / 1000.0F * duration >= 1.8E06F) {
                    delta = -20;
                } else {
                    delta = -10;
                }
            } else {
                delta = -10;
            }
            lastSeekTime = now;
        } else {
            delta = -(int) (10000.0F / player.getDuration() * 1000.0F);
        }

        int progress = seekBar.getProgress();
        // A step past the start stops at 0.
        int newProgress = progress + delta > 0 ? progress + delta : 0;
        seekBar.setProgress(newProgress);
        int currentPosition = (int) (newProgress / 1000.0 * player.getDuration());
        seekBar.setThumb(createThumbDrawable(formatTime(prevTotalTime + currentPosition)));
        showSeekHint(currentPosition + prevTotalTime);
    }

    /**
     * Applies the bar's position as a seek in ms within the current part. The controller hides
     * after 1 s, and the loading view appears if the seek takes over 1 s. Clearing lastSeekTime
     * makes the next step start a new run, while seeking stays set until onSeekComplete.
     */
    final void commitSeek() {
        lastSeekTime = 0;
        int duration = player.getDuration();
        int seek = (int) (seekBar.getProgress() / 1000.0 * duration);
        player.seekTo(seek);
        handler.sendEmptyMessageDelayed(0, 1000);
        hidePauseTip();
        playButton.setBackgroundResource(R.drawable.ic_browser_shop);
        scheduleLoading();
    }

    /**
     * Get current time.
     * 
     * @return time as HH:MM string.
     */
    final String currentClockTime() {
        // Builds a new formatter per call, in the default locale and time zone.
        DateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return df.format(new Date(System.currentTimeMillis()));
    }

    private void handleBackPress() {
        // Two presses within 2000 ms exit: a press at t shows the hint, a press at t + 1500 exits,
        // and a press at t + 2500 shows the hint again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            exitToast.setMessage(R.string.exit_player);
            exitToast.setDuration(Toast.LENGTH_SHORT);
            exitToast.show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // finish, but before exiting, save the current play record
            // for later resume
            saveHistory();
            exitToast.setMessage(R.string.is_exiting);
            exitToast.setDuration(Toast.LENGTH_SHORT);
            exitToast.show();
            // Cleared before finish so that the onPause that follows neither pauses nor finishes a
            // second time.
            stopOnPause = false;
            StatsReporter.getInstance().stopPlay(fileName, url);
            finish();
            exitToast.cancel();
        }
    }

    /**
     * Returns true for the keys handled here, so the system back and volume actions do not also
     * run. Volume keys go through adjustVolume's own popup instead of the system panel.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBackPress();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                adjustVolume(AudioManager.ADJUST_LOWER);
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                adjustVolume(AudioManager.ADJUST_RAISE);
                break;
            case KeyEvent.KEYCODE_MENU:
                // The menu key shows the video's formats; message 7 hides them after 5 s.
                formatListView.setFormats(formatList, formatCodeList, currentFormat);
                formatListView.setVisibility(View.VISIBLE);
                scheduleHideFormatList();
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Releasing a volume key after a step queues message 10 after 2 s when the popup is in
        // volume mode, and clears volumeAdjusting so the controller can show again.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) && volumeAdjusting) {
            if (hintPopup != null && hintPopup.getMode() == 1) {
                handler.sendEmptyMessageDelayed(10, 2000);
            }
            volumeAdjusting = false;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    /**
     * Writes nothing when the "no_trace" preference is true or the history service is not yet
     * bound.
     */
    final void saveHistory() {
        boolean notKeep = false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        notKeep = prefs.getBoolean("no_trace", false);
        if (!notKeep) {
            PlayHistoryItem item = new PlayHistoryItem();
            item.setUrl(url);
            item.setTitle(fileName);
            // A negative position is stored as 0.
            if (savedPosition < 0) {
                savedPosition = 0;
            }
            item.setCurrentPlayTime(savedPosition);
            // The total is the displayed "HH:MM:SS" text, not a number of ms.
            item.setTotalTime(durationView.getText().toString());
            item.setSaveTime(System.currentTimeMillis());
            item.setVideoCapture(captureBitmap);
            item.setPrevTotalTime(prevTotalTime);
            item.setCurrentFormat(currentFormat);
            item.setCurrentPartTime(currentPartTime);
            // partIndex already points one past the playing part, so the playing part is partIndex
            // - 1.
            item.setCurrentPart(partIndex - 1);
            if (historyService != null) {
                historyService.saveHistory(item);
            }
        }
    }

    private void changeSystemVolume(int direction) {
        // Unlike adjustVolume, this always targets the music stream and shows the system volume
        // panel.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction > 0 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    private void hideFormatList() {
        // Also drops the pending auto-hide, so a later message 7 does not act on a list that is
        // already hidden.
        formatListView.setVisibility(View.INVISIBLE);
        handler.removeMessages(7);
    }

    /**
     * Runs before onKeyDown and onKeyUp; only keys passed to super reach them, which is how BACK,
     * MENU and the volume keys get there.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        int keyCode = event.getKeyCode();
        // Left or rewind, and right or fast-forward: with the controller shown and a part
        // prepared, every key-down (including auto-repeats) moves one step and the release
        // commits. Otherwise the key only shows the controller with auto-hide.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
            if (formatListView.isShown()) {
                hideFormatList();
            }
            if (controllerVisible && player.isPrepared()) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    seekingByKey = true;
                    seekBackward();
                } else if (seekingByKey) {
                    commitSeek();
                    seekingByKey = false;
                }
            } else {
                showController(true);
            }
            // Left and rewind events also go on to the default dispatch; right and fast-forward
            // events stop here.
            handled = super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            if (formatListView.isShown()) {
                hideFormatList();
            }
            if (controllerVisible && player.isPrepared()) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    seekingByKey = true;
                    seekForward();
                } else if (seekingByKey) {
                    commitSeek();
                    seekingByKey = false;
                }
            } else {
                showController(true);
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            // Play and pause keys are swallowed while a seek is still in progress.
            if (seeking) {
                return handled;
            }
            // Toggles on key-down only. Pausing keeps the controller up with no pending hide;
            // resuming hides the tip and schedules the controller hide in 3 s.
            if (event.getAction() == KeyEvent.ACTION_DOWN && player.hasMediaPlayer()) {
                if (player.isPlaying()) {
                    player.pause();
                    pausedByUser = true;
                    showPauseIcon();
                    handler.removeMessages(0);
                    showController(false);
                } else {
                    player.resume();
                    pausedByUser = false;
                    hidePauseTip();
                    handler.sendEmptyMessageDelayed(0, 3000);
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // Up and down change the music volume on key-down only, so a long press steps once per
            // repeat.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                changeSystemVolume(1);
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                changeSystemVolume(-1);
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    Drawable createThumbDrawable(String hint) {
        // Decodes the box image on every call and copies it into a mutable ARGB_8888 bitmap, since
        // a Canvas can draw only on a mutable one. Every progress update thus gets a new bitmap
        // with the time drawn at the dimension offsets.
        Bitmap base = BitmapFactory.decodeResource(getResources(), R.drawable.playbar_time_box).copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        float fontSize = getResources().getDimension(R.dimen.thumb_position_font_size);
        int x = (int) getResources().getDimension(R.dimen.thumb_position_font_x);
        int y = (int) getResources().getDimension(R.dimen.thumb_position_font_y);
        paint.setTextSize(fontSize);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        Canvas c = new Canvas(base);
        c.drawText(hint, x, y, paint);
        return new BitmapDrawable(getResources(), base);
    }

    private void loadCurrentPart() {
        // The loading view appears only if the part is still not playing 1 s later.
        scheduleLoading();
        filenameView.setText(fileName);
        durationView.setText(formatTime(duration));

        // Parts started by completion play without bringing the controller back; other starts show
        // it with auto-hide.
        if (!autoNext) {
            showController(true);
        }
    }

    final void showToast(int resId) {
        // Reuses the exit toast, so a new message replaces whatever it was showing.
        exitToast.setMessage(resId);
        exitToast.setDuration(Toast.LENGTH_SHORT);
        exitToast.show();
    }

    final void scheduleExit() {
        // A plain post has what 0, which removeMessages(0) for the controller's hide would drop.
        Message exit = Message.obtain(handler, new ExitRunnable(this));
        exit.what = 12;
        handler.sendMessageDelayed(exit, 1000);
    }

    /** 延时显示缓冲界面 */
    final void scheduleLoading() {
        handler.removeMessages(4);
        // The loading view is not scheduled while the pause tip is shown.
        if (!pauseTipShown) {
            handler.sendEmptyMessageDelayed(4, 1000);
        }
    }

    private void hideLoading() {
        centerLoading.setVisibility(View.GONE);
    }

    private void hidePauseIcon() {
        flagView.setVisibility(View.GONE);
    }

    @Override
    public void onPrepared() {
        // Only the first prepare resumes inside the part, and the saved time is clamped to the
        // part's length: 700,000 ms in a 600,000 ms part seeks to 600,000.
        if (firstLoad && currentPartTime != 0) {
            if (currentPartTime > player.getDuration()) {
                currentPartTime = player.getDuration();
            }
            player.seekTo(currentPartTime);
        }
        seekBar.setEnabled(true);
        autoNext = false;
        firstLoad = false;
        hideLoading();
        // An intent without a duration takes the first prepared part's length as the total.
        if (duration == 0) {
            duration = player.getDuration();
            durationView.setText(formatTime(duration));
        }
        
        // Fitting keeps the screen width and scales the height by the video's ratio. On a 1280x800
        // screen (0.625), a 1920x1080 video (0.5625) gets 1280x720.
        if (DeviceUtils.shouldFitVideoAspect()) {
            int height = player.getVideoHeight();
            int width = player.getVideoWidth();
            float screenRatio = (float)screenHeight / screenWidth;
            float videoRatio;
            int fixHeight = screenHeight;
            int fixWidth = screenWidth;
            // 宽度保持不变, 按视频比例调整高度
            if (width != 0 && height != 0) {
                videoRatio = (float)height/width;
                // Videos taller than the screen's ratio, and unknown sizes (0), fill the whole
                // screen.
                if (videoRatio > screenRatio) {
                    //  设置全屏
                    fixHeight = screenHeight;
                    fixWidth = screenWidth;
                } else {
                    fixHeight = (int) (videoRatio * screenWidth);
                    fixWidth = screenWidth;
                }
            }
            surfaceView.getHolder().setFixedSize(fixWidth, fixHeight);
        } else {
            surfaceView.getHolder().setFixedSize(screenWidth, screenHeight);
        }
        
    }

    /** 播放下一分p */
    final void playPart(int partIndex) {
        // Without a part list nothing plays; the ExitRunnable posted by readIntent closes.
        if (videoUrls == null) {
            return;
        }
        if (player == null) {
            initPlayer();
        }
        // The bound check uses the argument and the prepare uses the field, so callers pass
        // partIndex itself. With three parts, once part 2 ends partIndex is 3, and 3 < 3 fails,
        // which saves history and finishes.
        if (partIndex < videoUrls.length) {
            if (autoNext) {
                // The player still holds the finished part here, so its duration is the length
                // being added.
                prevTotalTime += player.getDuration();
            }
            player.prepare(videoUrls[this.partIndex]);
            this.partIndex ++;
            loadCurrentPart();
            StatsReporter.getInstance().startPlay(fileName, url);
        } else {
            saveHistory();
            finish();
            StatsReporter.getInstance().stopPlay(fileName, url);
        }
    }

    @Override
    public void onCompletion() {
        // A completion after the player was dropped ends the activity instead of chaining to the
        // next part.
        if (player == null) {
            StatsReporter.getInstance().stopPlay(fileName, url);
            finish();
        } else {
            autoNext = true;
            playPart(partIndex);
        }
    }

    @Override
    public void onProgress(final int position) {
        // Ignored while seeking, so the bar and thumb under the user's finger or keys are not
        // overwritten.
        if (!seeking) {
            pausedByUser = false;
            int duration = player.getDuration();
            if (duration > 0) {
                // Long arithmetic, because 1000 × position overflows an int past 2,147,483 ms
                // (about 35.8 min); 90,000 ms of a 600,000 ms part gives 150.
                long progress = 1000L * position / duration;
                seekBar.setProgress((int) progress);
                // savedPosition is whole-video time for the history record, and currentPartTime is
                // the time within the part used on resume.
                savedPosition = prevTotalTime + position;
                currentPartTime = position;
                seekBar.setThumb(createThumbDrawable(formatTime(savedPosition)));
            }
            hideLoading();
            if (pauseTipShown) {
                hidePauseIcon();
            }
            if (controllerVisible) {
                // While the controller shows, each progress tick queues another hide 3 s later.
                handler.sendEmptyMessageDelayed(0, 3000);
            }
            if (flagView.isShown()) {
                flagView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Sums the byte counters of every interface, loopback included, from the kernel's
     * per-interface table; an I/O failure returns -1.
     */
    long readTrafficBytes(final boolean receive) {
        FileReader fstream;
        try {
            fstream = new FileReader("/proc/self/net/dev");
            BufferedReader in = new BufferedReader(fstream);
            String line;

            // skip header lines
            int lineNumber = 0;
            long bytes = 0;
            while ((line = in.readLine()) != null) {
                lineNumber++;
                // The table starts with two header lines.
                if (lineNumber > 2) {
                    line = line.split(":")[1];
                    // After the interface name and its colon, the receive bytes are the first
                    // value and the transmit bytes the ninth; the leading spaces make an empty
                    // entry 0, hence indexes 1 and 9.
                    String[] fields = line.split("\\s+");
                    if (receive) {
                        bytes += Long.parseLong(fields[1]);
                    } else {
                        bytes += Long.parseLong(fields[9]);
                    }
                }
            }
            fstream.close();
            in.close();
            return bytes;
        } catch (IOException e) {
            // ignored
        }
        return -1;
    }

    /**
     * 粗略换算网速
     */
    public static String formatSpeed(long speed) {
        String result;
        if (speed >= 1024 * 1024 * 1024 * 8L) {
            float f = speed / (1024f * 1024 * 1024 * 8);
            result = String.format("%.1f GB/s", f);
        } else if (speed >= 1024 * 1024 * 8L) {
            float f = speed / (1024f * 1024 * 8);
            result = String.format(f > 100 ? "%.0f MB/s" : "%.1f MB/s", f);
        } else if (speed >= 1024 * 8L) {
            float f = speed / (1024f * 8);
            result = String.format(f > 100 ? "%.0f KB/s" : "%.1f KB/s", f);
        } else {
            // Below 8192 the value is shown in whole bytes per second, with integer division by 8.
            result = String.format("%d B/s", (speed / 8));
        }
        return result;
    }

    @Override
    public void onError() {
        // Sends message 8 at once, then closes the activity after the 1 s exit delay.
        handler.sendEmptyMessage(8);
        scheduleExit();
    }

    @Override
    public void onBufferingUpdate(final int percent) {
        // Buffering percent 0 to 100 becomes per mille 0 to 1000, the same scale as the main
        // progress.
        seekBar.setSecondaryProgress(percent * 10);
    }

    @Override
    public void onBufferingStart() {
        // Short buffering never shows the loading view, because it is delayed by 1 s.
        scheduleLoading();
    }

    @Override
    public void onBufferingEnd() {
        hideLoading();
    }

    @Override
    public void onSeekComplete() {
        // Ending the seek lets onProgress update the bar again and lets the center key work.
        seeking = false;
    }

    @Override
    public void onFormatChanged() {
        // Any change in the format list restarts its 5 s auto-hide.
        scheduleHideFormatList();
    }

    @Override
    public void onFormatChosen(String format) {
        // Only a running parse is cancelled, with interruption, before the new one starts; a
        // finished one is simply replaced.
        if (formatTask != null && formatTask.getStatus() == AsyncTask.Status.RUNNING) {
            formatTask.cancel(true);
        }
        formatTask = new ParseTask(url, format, this);
        // The task gets the page url, the chosen format code and this activity as its callback.
        formatTask.execute(new Void[] { null });
        scheduleHideFormatList();
    }

    @Override
    public void onParseSuccess(VideoResult result) {
        scheduleLoading();
        // The relaunch pauses this activity, and clearing the flag keeps onPause from pausing or
        // finishing during the switch.
        stopOnPause = false;
        // The new intent carries the extras readIntent reads, with url and ua unchanged. It has no
        // part or position extras, so the new format starts at part 0 and position 0.
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        intent.putExtra("file_name", result.getTitle());
        intent.putExtra("duration", result.getDuration());
        intent.putExtra("videoList", result.getUrls());
        intent.putExtra("ua", userAgent);
        intent.putExtra("video_capture", result.getThumb());
        intent.putExtra("url", url);
        intent.putExtra("formatList", result.getFormats());
        intent.putExtra("formatCodeList", result.getFormatCodes());
        intent.putExtra("currentFormat", result.getFormat());
        startActivity(intent);
    }

    @Override
    public void onParseError(ParseError error) {
        // A failed parse only shows a toast; the current format keeps playing.
        showToast(R.string.change_format_error);
    }

    /** 延时隐藏清晰度列表 */
    private void scheduleHideFormatList() {
        if (handler.hasMessages(7)) {
            handler.removeMessages(7);
        }
        // Each call restarts the 5 s countdown before the format list hides.
        handler.sendEmptyMessageDelayed(7, 5000);
    }
}
