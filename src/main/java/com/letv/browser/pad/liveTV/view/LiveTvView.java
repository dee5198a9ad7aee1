/*
 * Hosts the live-TV player and its overlay layers, and turns key presses, menu picks, broadcasts,
 * channel-list callbacks and player events into channel playback. A switch runs in three stages:
 * playChannel resolves a 1-based index to a stream URL and posts ChannelPlayRunnable after 500 ms.
 * That task updates the overlays and posts StopAndPlayRunnable, which restarts the player; each
 * stage cancels its own pending task first, so only the last request plays. ChannelManager owns
 * the current index and channel data and calls back here as an observer. Helper receivers and
 * listeners in this package read and write its package-private fields directly.
 */
package com.letv.browser.pad.liveTV.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.letv.browser.pad.R;
import com.letv.browser.pad.liveTV.model.ChannelModel;
import com.letv.browser.pad.liveTV.model.ChannelStreamMode;
import com.letv.browser.pad.liveTV.model.ProgramList.ProgramInfo;
import com.letv.browser.pad.liveTV.model.StreamBean;
import com.letv.browser.pad.liveTV.util.Constants;
import com.letv.browser.pad.liveTV.util.DeviceUtil;
import com.letv.browser.pad.liveTV.util.JsonUtil;
import com.letv.browser.pad.liveTV.util.LetvLog;
import com.letv.browser.pad.liveTV.util.ProductUtil;
import com.letv.browser.pad.liveTV.util.ProgramForecastUtil;
import com.letv.browser.pad.liveTV.util.TimeReportUtil;
import com.letv.browser.pad.liveTV.widget.ChannelSwitchView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LiveTvView extends FrameLayout implements ChannelManager.OnChannelListChangedListener, ChannelManager
        .OnProgramListChangedListener, VideoPlayer.StateChangeListener {
    /**
     * Message code handled by LiveTvHandler to add the current channel to history.
     */
    static final int WHAT_ADD_CHANNEL_HISTORY = 0;
    private static final String TAG = "LiveTvView";
    /**
     * Delay in milliseconds before a started channel is recorded in history, so channels flipped
     * through quickly never reach it.
     */
    private static final long ADD_CHANNEL_HISTORY_TIME = 1000 * 3;
    private static final String SYSTEM_TIME_UPDATE_ACTION = "com.letv.browser.pad.zhibo.action.set_time";
    VideoPlayerController mMainPlayerController;
    ChannelMenu mChannelListView;
    ChannelInfoView mChannelInfoView;
    Context mContext;
    ChannelManager mChannelManager;
    ChannelSwitchView mChannelSwitchPrompt;
    ProgramForecastUtil mForecastUtil;
    /**
     * Set by ConnectivityReceiver. OnStop uses it to choose between the network-error banner and
     * the auto-skip path, and StopAndPlayRunnable records the played index only while it is true.
     */
    boolean mConnected = false;
    /**
     * Index of the first channel in a run of playback failures, or -1 when none; OnStop stops
     * auto-skipping once the current channel equals it again.
     */
    protected int mErrorChannel = -1;
    public int mLastChannelSwitchMethod = 3;
    private Button mChannelMinusButton;
    private Button mChannelPlusButton;
    private GestureDetector mGestureDetector;
    private ChannelStreamMode mCurrentStream;
    private SharedPreferences mPrefs;
    private AudioManager mAudioManager;
    private SettingView mChannelSettingView;
    private boolean mChannelChanging = false;
    private Runnable mChannelRunnable;
    /**
     * Preferred stream tier from preferences: 0 takes the first sorted stream, 2 the last, and any
     * other value the second to last (or the only one).
     */
    private int mStreamType;
    /**
     * Previous channel index, saved by playChannel whenever the requested index differs from the
     * current one.
     */
    private int mLookBack = -1;
    /**
     * Layer last requested through switchLayer; the toggling layers set it back to LAYER_MAIN when
     * a repeat request closes them.
     */
    private LayerType mCurrentLayer = LayerType.LAYER_MAIN;
    private boolean mHasFinishVerified = false;
    private boolean mHasShowLiveTVGuide;
    private ChannelMenu.OnChannelChangedListener mOnChannelChangedListener = new
            ChannelMenuListener(this);
    private BroadcastReceiver mBrConnectivity = new ConnectivityReceiver(this);
    private BroadcastReceiver mTimeUpdateReceiver = new TimeUpdateReceiver(this);

    /**
     * False until the first channel-list callback has tried to restore the last-watched channel,
     * so that restore happens only once per view.
     */
    private boolean mPlayLast = false;

    private BroadcastReceiver mPlayMenuReceiver = new PlayMenuReceiver(this);

    private BroadcastReceiver mDialogDismissReceiver = new DialogDismissReceiver(this);

    private CollectionManageView.OnCollectionViewListener mCollectionListener = new CollectionViewListener
            (this);

    /**
     * Handler bound to the thread that constructs the view; it carries the delayed history
     * message.
     */
    private Handler mHandler = new LiveTvHandler(this);

    /**
     * When true, playChannel does not short-circuit a replay of the current channel while the
     * remote-controller layer is active.
     */
    private boolean mShowPlayControlLayer;
    /**
     * When true, onPlay resets the settings display mode every time playback starts.
     */
    private boolean mResetDefaultDisplay;
    private RemoteControllerView mRemoteControllerView;
    private CollectionManageView mCollectionManageView;
    /**
     * Pending StopAndPlayRunnable; it is package-visible so that ChannelPlayRunnable can cancel
     * and replace it.
     */
    Runnable mStopAndPlayRun;
    /**
     * Single reusable task for the auto-skip after a playback failure, so stop() and repeated
     * failures can cancel it by reference.
     */
    private Runnable mAdjustChannelRun = new AdjustChannelRunnable(this);

    public enum LayerType {
        LAYER_MAIN,
        LAYER_LIST,
        LAYER_INFO,
        LAYER_MENU,
        LAYER_SETTING,
        LAYER_PROGRAM,
        LAYER_VERIFY,
        LAYER_RECOMMEND,
        LAYER_REMOTE,
        LAYER_TITLE,
        LAYER_COLLECTION
    }

    public LiveTvView(Context context) {
        this(context, null);
    }

    public LiveTvView(Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Child views come from the tv_content layout and are cast to their concrete types. The
     * forecast text view is the only one checked for null, so mForecastUtil stays null when that
     * view is absent.
     */
    public LiveTvView(Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.tv_content, this);

        mMainPlayerController = (VideoPlayerController) findViewById(R.id.video_main);
        mMainPlayerController.addStateChangeListener(this);
        mChannelListView = (ChannelMenu) findViewById(R.id.channel_list);
        mChannelInfoView = (ChannelInfoView) findViewById(R.id.channel_info);

        mRemoteControllerView = (RemoteControllerView)findViewById(R.id.remote_controller);
        mRemoteControllerView.setParentView(this);

        mChannelListView.setOnChannelChangedListener(mOnChannelChangedListener);
        // ChannelManager is a shared instance; this view registers with it only once it is
        // attached to a window.
        mChannelManager = ChannelManager.getInstance(getContext());
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mChannelSettingView = (SettingView) findViewById(R.id.channel_setting);
        mChannelSettingView.bindControlView(LiveTvView.this);

        mChannelSwitchPrompt = (ChannelSwitchView) findViewById(R.id.channel_switch_prompt);
        mMainPlayerController.setLiveTvView(LiveTvView.this, mChannelListView, mChannelSettingView);

        mPrefs = context.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
        // The stream tier is stored as a string, with "1" as the default when the key is absent.
        String streamType = mPrefs.getString(Constants.PREF_KEY_STREAM_MODE, "1");
        // A digit string is parsed as the tier, e.g. "2" gives 2; any value containing a
        // non-digit, such as "hd", falls back to tier 1.
        if (streamType.matches("\\d*")) {
            mStreamType = Integer.parseInt(streamType);
        } else {
            mStreamType = 1;
        }
        TextView programForecastText = (TextView) findViewById(R.id.program_forecast_text);
        if (null != programForecastText) {
            programForecastText.setShadowLayer(10, 0, 2, 0xFF000000);
            mForecastUtil = ProgramForecastUtil.getInstance(context.getApplicationContext(),
                    mChannelManager, programForecastText);
        }
        // 收藏管理页面
        mCollectionManageView = (CollectionManageView) findViewById(R.id.collection_manage_view);
        mCollectionManageView.setCollectionViewListener(mCollectionListener);

        mShowPlayControlLayer = ProductUtil.showRemoteControllerViewnotChannelInfoView(context);
        mResetDefaultDisplay = ProductUtil.resetDefaultDisplay(context);
    }

    /**
     * Every observer and receiver registered here is removed in onDetachedFromWindow.
     * unregisterReceiver throws for a receiver that is not registered, so the two methods must
     * stay paired.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mChannelManager.addChannelListObserver(this);
        mChannelManager.addProgramListObserver(this);

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(this.mBrConnectivity, filter);

        // The menu broadcast's action is this class's package name, which PlayMenuReceiver then
        // dispatches on its "resultcode" extra.
        IntentFilter menuFilter = new IntentFilter(this.getClass().getPackage().getName());
        getContext().registerReceiver(this.mPlayMenuReceiver, menuFilter);

        IntentFilter timeUpdateFilter = new IntentFilter(SYSTEM_TIME_UPDATE_ACTION);
        getContext().registerReceiver(this.mTimeUpdateReceiver, timeUpdateFilter);

        IntentFilter dialogFilter = new IntentFilter(Constants.ACTION_DIALOG_DISMISS);
        getContext().registerReceiver(mDialogDismissReceiver, dialogFilter);

        // 启动时间统计
        TimeReportUtil.startTimer(mContext);
    }

    @Override
    protected void onDetachedFromWindow() {
        getContext().unregisterReceiver(mBrConnectivity);
        getContext().unregisterReceiver(mPlayMenuReceiver);
        getContext().unregisterReceiver(mTimeUpdateReceiver);
        getContext().unregisterReceiver(mDialogDismissReceiver);
        mChannelManager.removeChannelListObserver(this);
        mChannelManager.removeProgramListObserver(this);
        super.onDetachedFromWindow();

        // 停止时间统计
        TimeReportUtil.stopTimer(mContext);
    }

    /**
     * Cancels the pending play, stop-and-play and auto-skip tasks before stopping, so nothing
     * queued can restart playback afterwards; the download proxy is left running.
     */
    public void stop() {
        if (mChannelRunnable != null) {
            removeCallbacks(mChannelRunnable);
        }
        if (mStopAndPlayRun != null) {
            removeCallbacks(mStopAndPlayRun);
        }
        removeCallbacks(mAdjustChannelRun);
        stop(false);

    }

    /**
     * Stops the player, stopping its download proxy too when asked, and returns to the bare main
     * layer.
     */
    public void stop(boolean stopDownloadProxy) {
        final VideoPlayer.Parameters.StopArgs stopArgs = new VideoPlayer.Parameters.StopArgs();
        stopArgs.stopDownloadProxy = stopDownloadProxy;
        mMainPlayerController.stop(stopArgs);

        switchLayer(LayerType.LAYER_MAIN);
    }

    /**
     * Returns to the main layer, then replays a channel when online, preferring a pending jump
     * channel over the current one. While the network is connecting it shows a loading prompt, and
     * when offline it shows the network-error banner.
     */
    public void resume() {
        switchLayer(LayerType.LAYER_MAIN);
        if (DeviceUtil.isNetworkConnected(getContext())) {
            int curchannelIndex = -1;
            if (TextUtils.isEmpty(mChannelManager.getJumpChannel())) {
                curchannelIndex = mChannelManager.getCurrentChannelIndex(Constants.CHANNEL_TYPE_ALL);
            } else {
                curchannelIndex = mChannelManager.getJumpChannelIndex();
            }
            playChannel(curchannelIndex);
        } else if (DeviceUtil.isNetworkConnecting(getContext())) {
            findViewById(R.id.livetv_network_error).setVisibility(View.GONE);
            mMainPlayerController.showPrompt(PromptView.PromptType.LOADING, R.string
                    .network_connecting);
        } else {
            findViewById(R.id.livetv_network_error).setVisibility(View.VISIBLE);
            mMainPlayerController.hidePrompt();
        }
    }

    /**
     * Only an actual change replays the current channel. Replaying silently picks up the new tier
     * without overlays, and silent also bypasses playChannel's same-channel shortcut.
     */
    public void setStreamType(int streamType) {
        if (mStreamType != streamType) {
            mStreamType = streamType;
            if (DeviceUtil.isNetworkConnected(getContext())) {
                playChannel(mChannelManager.getCurrentChannelIndex(Constants.CHANNEL_TYPE_ALL), true);
            }
        }
    }

    /**
     * Marks a switch in progress, which onPlay clears, and hides overlays. It also clears the
     * error marker so manual flipping never ends in the final-error state, then steps up with
     * wrap-around.
     */
    public void channelUp() {
        setChannelChangingState(true);
        // 切换频道时隐藏各种布局
        switchLayer(LayerType.LAYER_MAIN);
        mErrorChannel = -1;
        adjustChannel(true);
    }

    public void channelDown() {
        setChannelChangingState(true);
        switchLayer(LayerType.LAYER_MAIN);
        mErrorChannel = -1;
        adjustChannel(false);
    }

    /**
     * Back and Menu act only on the first press, not on auto-repeats, and digit keys feed number
     * entry in ChannelInfoView. Any other key returns false so that the caller can handle it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    switchLayer(LayerType.LAYER_MAIN);
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                if (event.getRepeatCount() == 0) {
                    switchLayer(LayerType.LAYER_SETTING);
                }
                break;
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_9:
                // Digit keycodes are consecutive, so e.g. KEYCODE_7 minus KEYCODE_0 gives the
                // digit 7.
                mChannelInfoView.inputChannel(this, keyCode - KeyEvent.KEYCODE_0);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Records the requested layer and shows or hides overlays to match. LIST and SETTING toggle,
     * so a second request closes them and falls back to LAYER_MAIN, while INFO toggles its panel
     * but keeps LAYER_INFO recorded. Layers without a case, such as REMOTE or MENU, only update
     * mCurrentLayer, which playChannel reads.
     */
    public void switchLayer(LayerType layer) {
        mCurrentLayer = layer;
        switch (layer) {
            case LAYER_MAIN:
                mChannelListView.hide();
                mChannelInfoView.hide();
                mRemoteControllerView.hide();
                mCollectionManageView.hide();
                mChannelSettingView.hide();
                setChannelStateForMenu(true);
                break;
            case LAYER_LIST:
                mChannelInfoView.hide();
                mRemoteControllerView.hide();
                mChannelSettingView.hide();
                if (mChannelListView.isShown()) {
                    mChannelListView.hide();
                    mCurrentLayer = LayerType.LAYER_MAIN;
                    setChannelStateForMenu(true);
                } else {
                    mChannelListView.show(-1);
                    setChannelStateForMenu(false);
                }
                break;
            case LAYER_INFO:
                mChannelListView.hide();
                mChannelSettingView.hide();
                mRemoteControllerView.hide();
                if (mChannelInfoView.isShown()) {
                    mChannelInfoView.hide();
                } else {
                    mChannelInfoView.show();
                }
                break;
            case LAYER_SETTING:
                mChannelListView.hide();
                mChannelInfoView.hide();
                mCollectionManageView.hide();
                mRemoteControllerView.hide();
                if (mChannelSettingView.isShown()) {
                    mChannelSettingView.hide();
                    mCurrentLayer = LayerType.LAYER_MAIN;
                    setChannelStateForMenu(true);
                } else {
                    mChannelSettingView.show();
                    setChannelStateForMenu(false);
                }
                break;
            case LAYER_COLLECTION:
                mChannelListView.hide();
                mCollectionManageView.show();
                setChannelStateForMenu(false);
                mForecastUtil.hideForecast();
                break;
        }
    }

    /**
     * The loading prompt appears only when nothing is playing, so a running channel is not
     * covered. The new list arrives later through onChannelChanged.
     */
    final void loadChannelList() {
        if (!mMainPlayerController.isPlaying()) {
            mMainPlayerController.showPrompt(PromptView.PromptType.LOADING, R.string
                    .loading_channel);
        }
        mChannelManager.refreshChannelList();
    }

    public boolean isPlaying() {
        return mMainPlayerController.isPlaying();
    }

    public void playChannel(final int channelIndex, final boolean silent) {
        playChannel(channelIndex, silent, false);
    }

    /**
     * Resolves a 1-based channel index to a stream URL and schedules the switch. silent skips all
     * overlay updates; reload forces a restart even when the same channel is already playing.
     */
    public void playChannel(final int channelIndex, final boolean silent, boolean reload) {
        LetvLog.d("channelIndex" + channelIndex);
        final ChannelManager channelManager = mChannelManager;
        // 静默切台, 适用于设置中参数变更的刷新
        if ((!silent && !reload && channelIndex == channelManager.getCurrentChannelIndex(Constants.CHANNEL_TYPE_ALL) &&
                mMainPlayerController.isPlaying()) && (!mShowPlayControlLayer || mCurrentLayer !=
                LayerType.LAYER_REMOTE)) {
            // Re-selecting the channel already playing just closes the overlays, unless silent or
            // reload is set, or the remote layer is up on products that show it.
            switchLayer(LayerType.LAYER_MAIN);
            return;
        }
        // The outgoing index is saved before setCurrentChannelIndex below overwrites it.
        if (channelIndex != channelManager.getCurrentChannelIndex(Constants.CHANNEL_TYPE_ALL)) {
            mLookBack = channelManager.getCurrentChannelIndex(Constants.CHANNEL_TYPE_ALL);
        }

        final List<ChannelModel> channelInfos = channelManager.getChannelList(Constants.CHANNEL_TYPE_ALL);
        ChannelModel channelInfo = null;
        ChannelStreamMode channelStream = null;
        String lastChannelUrl = null;
        String channelTitle = null;
        // Indices are 1-based, so index 1 reads element 0. An index of 0, a failed lookup of -1 or
        // one past the end, e.g. 11 with 10 channels, leaves the URL null and returns below.
        if (channelInfos != null && channelIndex >= 1 && channelIndex <= channelInfos.size()) {
            // 获取号码对应的频道
            channelInfo = channelInfos.get(channelIndex - 1);
            String streamUrl = channelInfo.streamUrl;
            channelTitle = channelInfo.channelName;

            // 获取频道对应的码流
            channelStream = getChannelFromStream(channelInfo.channel_ename);

            // 优先使用码流中的地址
            if (channelStream != null) {
                // An empty tv value in the chosen stream keeps the channel's own streamUrl.
                String url = channelStream.tv;
                if (!TextUtils.isEmpty(url)) {
                    streamUrl = url;
                }
            }

            lastChannelUrl = streamUrl;
        }
        // Without a usable URL nothing changes, not even the current index.
        if (TextUtils.isEmpty(lastChannelUrl)) {
            return;
        }
        lastChannelUrl = setSplatidForUrl(lastChannelUrl); // 设置 splatid
        // Offline requests are dropped before the current index is touched; ConnectivityReceiver
        // replays the channel once the network returns.
        if (DeviceUtil.isNetworkConnected(getContext())) {
            channelManager.setCurrentChannelIndex(channelIndex);
            // Cancelling the previous pending switch and waiting 500 ms debounces quick flipping,
            // so only the last index chosen in that window is played.
            if (mChannelRunnable != null) {
                removeCallbacks(mChannelRunnable);
            }
            if (!silent) {
                switchLayer(LayerType.LAYER_INFO);
            }

            mChannelRunnable = new ChannelPlayRunnable(this, silent, channelManager, channelTitle,
                    lastChannelUrl, channelStream, channelIndex);
            postDelayed(mChannelRunnable, 500);
        }
    }

    /**
     * Parses stream entries from JSON, drops those without a tv URL, sorts the rest and picks one
     * by tier like the one-argument overload. It returns null when the JSON is empty or yields no
     * list.
     */
    private StreamBean getChannelFromStream(String channel_ename, String need_type, String
            streamJson) {
        // 获取默认的码流
        StreamBean stream = null;
        String streamjson = streamJson;
        List<StreamBean> streamInfo = null;

        if (!TextUtils.isEmpty(streamjson)) {
            streamInfo = JsonUtil.parseStreamInfo(streamjson);
            if (streamInfo != null && streamInfo.size() > 0) {
                // 移除tv为空的数据
                for (int i = streamInfo.size() - 1; i >= 0; i--) {
                    // Walking from the end means removing an index does not shift entries that are
                    // still to be checked.
                    String tvr = streamInfo.get(i).platform.tv;
                    if (TextUtils.isEmpty(tvr)) {
                        streamInfo.remove(i);
                    }
                }
                // Selection is by position in this sorted order, so the meaning of each tier
                // depends on StreamBean's compareTo.
                Collections.sort(streamInfo);
                final int streamSize = streamInfo.size();
                if (2 == mStreamType) {
                    int index = streamSize - 1;
                    stream = streamInfo.get(index);
                } else if (mStreamType == 0) {
                    stream = streamInfo.get(0);
                } else {
                    if (streamSize > 1) {
                        int index = streamSize - 2;
                        stream = streamInfo.get(index);
                    } else {
                        int index = streamSize - 1;
                        stream = streamInfo.get(index);
                    }
                }
            }
        }
        return stream;
    }

    /**
     * Picks a stream mode for a channel by position after sorting. With 3 streams, tier 0 takes
     * index 0, tier 2 takes index 2 and tier 1 takes index 1; with a single stream every tier
     * takes index 0. It returns null when the channel has no streams.
     */
    private ChannelStreamMode getChannelFromStream(String channel_ename) {
        // 获取默认的码流
        ChannelStreamMode stream = null;
        final List<ChannelStreamMode> streamInfo = mChannelManager.getStreamByChannelEname
                (channel_ename);
        if (streamInfo != null && streamInfo.size() > 0) {
            Collections.sort(streamInfo);
            final int streamSize = streamInfo.size();
            if (2 == mStreamType) {
                int index = streamSize - 1;
                stream = streamInfo.get(index);
            } else if (mStreamType == 0) {
                stream = streamInfo.get(0);
            } else {
                if (streamSize > 1) {
                    int index = streamSize - 2;
                    stream = streamInfo.get(index);
                } else {
                    int index = streamSize - 1;
                    stream = streamInfo.get(index);
                }
            }
        }
        return stream;
    }

    /**
     * Rewrites each "splatid=" followed by four digits to the fixed value, e.g.
     * "a?splatid=1234&b=1" becomes "a?splatid=1016&b=1". A URL without that parameter passes
     * through unchanged.
     */
    private String setSplatidForUrl(String lastChannelUrl) {
        String result = lastChannelUrl;
        if (result.contains("splatid")) {
            result = result.replaceAll("splatid=\\d{4}", "splatid=1016");
        }
        return result;
    }

    public void playChannel(final int channelIndex) {
        playChannel(channelIndex, false);
    }

    /**
     * Unlike stop(), this keeps the current layer and always stops the download proxy; OnStop uses
     * it before showing an error.
     */
    private void stopChannel() {
        final VideoPlayer.Parameters.StopArgs stopArgs = new VideoPlayer.Parameters.StopArgs();
        stopArgs.stopDownloadProxy = true;
        mMainPlayerController.stop(stopArgs);
    }

    /**
     * Steps one channel with wrap-around on 1-based indices: with 10 channels, next from 10 gives
     * 1 and previous from 1 gives 10. An empty or missing list falls back to channel 1, which
     * playChannel then drops because no URL resolves.
     */
    protected void adjustChannel(final boolean next, boolean cycle) {
        final ChannelManager channelManager = mChannelManager;
        // 计算当前频道的序号
        int newChannelIndex = channelManager.getCurrentChannelIndex(Constants.CHANNEL_TYPE_ALL);
        // 获取当前列表数据
        final List<ChannelModel> channelInfo = channelManager.getChannelList(Constants.CHANNEL_TYPE_ALL);
        final int currentListCount = channelInfo == null ? 0 : channelInfo.size();
        if (channelInfo != null && currentListCount > 0) {
            if (next) {
                newChannelIndex++;
                if (newChannelIndex > currentListCount) {
                    newChannelIndex = 1;
                }
            } else {
                newChannelIndex--;
                if (newChannelIndex < 1) {
                    newChannelIndex = currentListCount;
                }
            }
        } else {
            newChannelIndex = 1;
        }
        playChannel(newChannelIndex);
    }

    protected void adjustChannel(final boolean next) {
        adjustChannel(next, true);
    }

    /**
     * Moves the music stream volume one step up or down and shows the system volume UI.
     */
    protected void adjustVolume(final boolean up) {
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, up ? AudioManager
                .ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * Reacts to ChannelManager notifications. Menu lists are refreshed in every case, but playback
     * starts only when the view is visible and online.
     */
    @Override
    public void onChannelChanged(final int what, final Object obj) {
        final boolean normalConnected = isShown() && DeviceUtil.isNetworkConnected(getContext());
        switch (what) {
            // The first full-list notification restores the last-watched channel by its English
            // name; after that, if the player is not alive, the current index is replayed.
            case ChannelManager.CHANNEL_ALL_CHANGED:
                if (normalConnected) {
                    mMainPlayerController.hidePrompt();
                    if (!mMainPlayerController.isAlive()) {
                        // 播放状态未初始化
                        int id = -1;
                        if (!mPlayLast) {
                            id = mChannelManager.getIndexOfChannelInfoWithEName(mChannelManager
                                .getLastChannelEname(), Constants.CHANNEL_TYPE_ALL);
                            mPlayLast = true;
                        } else {
                            // 未触发则读取缓存播放
                            id = mChannelManager.getCurrentChannelIndex(Constants.CHANNEL_TYPE_ALL);
                        }

                        playChannel(id);
                    } else {
                        // 播放状态正常
                        if (!mPlayLast) {
                            // While the player is already running, the last-watched channel
                            // replaces the current one once, and only if it is in the list (index
                            // 1 or more) and differs from what is playing.
                            int id = mChannelManager.getIndexOfChannelInfoWithEName(mChannelManager
                                .getLastChannelEname(), Constants.CHANNEL_TYPE_ALL);
                            if (id >= 1 && !mChannelManager.getLastChannelEname().equals
                                    (mChannelManager.getCurrentChannelEName())) {
                                playChannel(id);
                            }
                            mPlayLast = true;
                        }
                    }
                }
                mChannelListView.refreshChannel(Constants.CHANNEL_TYPE_ALL);
                break;
            // 频道被收藏
            case ChannelManager.CHANNEL_COLLECTION_ADD:
                if (obj != null) {
                    ChannelModel channel = mChannelManager.getCurrentChannel();
                    // obj is a single channel id; when it is the current channel, the settings
                    // option label switches to its remove text.
                    if (channel.channelId.equals(obj)) {
                        mChannelSettingView.setCollectionOptionValue(getResources().getString(R
                            .string.remove_collection_menu));
                    }
                    mChannelListView.refreshChannel(Constants.CHANNEL_TYPE_COLLECTION);
                }
                break;
            // 频道被取消收藏
            case ChannelManager.CHANNEL_COLLECTION_REMOVE:
                if (obj != null) {
                    ChannelModel channel = mChannelManager.getCurrentChannel();
                    // obj lists ids separated by commas and optional spaces, possibly
                    // single-quoted. For example, "'a', 'b'" becomes [a, b], which is then checked
                    // for the current channel's id.
                    if (Arrays.asList(((String) obj).replace("'", "").split(" *, *")).contains(channel.channelId)) {
                        mChannelSettingView.setCollectionOptionValue(getResources().getString(R
                            .string.add_collection_menu));
                    }
                    mChannelListView.refreshChannel(Constants.CHANNEL_TYPE_COLLECTION);
                }
                break;
            case ChannelManager.CHANNEL_HISTORY_ADD:
                if (obj != null) {
                    mChannelListView.refreshChannel(Constants.CHANNEL_TYPE_HISTROY);
                }
                break;
            // Handled exactly like CHANNEL_ALL_CHANGED: restore the last-watched channel once,
            // else replay the current one if the player is not alive.
            case ChannelManager.CHANNEL_ALL_INT:
                if (normalConnected) {
                    mMainPlayerController.hidePrompt();

                    if (!mMainPlayerController.isAlive()) {
                        // 播放状态未初始化
                        int id = -1;
                        if (!mPlayLast) {
                            id = mChannelManager.getIndexOfChannelInfoWithEName(mChannelManager
                                .getLastChannelEname(), Constants.CHANNEL_TYPE_ALL);
                            mPlayLast = true;
                        } else {
                            // 未触发则读取缓存播放
                            id = mChannelManager.getCurrentChannelIndex(Constants.CHANNEL_TYPE_ALL);
                        }

                        playChannel(id);
                    } else {
                        // 播放状态正常
                        if (!mPlayLast) {
                            int id = mChannelManager.getIndexOfChannelInfoWithEName(mChannelManager
                                .getLastChannelEname(), Constants.CHANNEL_TYPE_ALL);
                            if (id >= 1 && !mChannelManager.getLastChannelEname().equals
                                    (mChannelManager.getCurrentChannelEName())) {
                                playChannel(id);

                            }
                            mPlayLast = true;
                        }

                    }
                }


                mChannelListView.refreshChannel(Constants.CHANNEL_TYPE_ALL);
                break;
            // 自选台相关
            case ChannelManager.CHANNEL_DEFINED_ADD:
                mChannelListView.refreshChannel(Constants.CHANNEL_TYPE_DEFINED);
                break;
            // Keeps playback in range after channels leave the defined list; channelCount is
            // reused here as the index to play.
            case ChannelManager.CHANNEL_DEFINED_DELET:
                mChannelListView.refreshChannel(Constants.CHANNEL_TYPE_DEFINED);

                final ChannelManager channelManager = mChannelManager;
                // 当播放的频道被剔除时，调整为列表范围内的频道
                int index = 0;
                int channelCount = channelManager.getChannelCount(Constants.CHANNEL_TYPE_DEFINED);
                // With no defined channels left, the target becomes the full list's count, i.e.
                // its last channel, and the menu highlight moves to item 1.
                if (channelCount == 0) {
                    channelCount = channelManager.getChannelCount(Constants.CHANNEL_TYPE_ALL);
                    mChannelListView.setCurrentItem(1);
                } else {
                    index = channelManager.getCurrentChannelIndex();
                    final List<ChannelModel> channelInfo = channelManager.getChannelList(Constants.CHANNEL_TYPE_ALL);
                    final int oldChannelCount = channelInfo == null ? index : channelInfo.size();
                    // Otherwise the current index is clamped to the full list's size: current 12
                    // with 10 channels plays 10, while current 4 plays 4.
                    if (oldChannelCount >= index) {
                        channelCount = index;
                    } else {
                        channelCount = oldChannelCount;
                    }
                }

                // reload forces a restart even if the clamped index is the channel already
                // playing.
                playChannel(channelCount, false, true);
                break;
            default:
                break;
        }
    }

    /**
     * When visible, online and the player not yet alive, plays channel 1 whichever way switchFirst
     * is set.
     */
    @Override
    public void onChannelEmpty(final boolean switchFirst) {
        final boolean normalConnected = isShown() && DeviceUtil.isNetworkConnected(getContext());
        if (normalConnected) {
            mMainPlayerController.hidePrompt();
            if (!mMainPlayerController.isAlive()) {
                // 播放状态未初始化
                if (switchFirst) {
                    // 调用第一个
                    int index = 0;
                    playChannel(index + 1);
                } else {
                    // 恢复默认频道
                    int index = 0;
                    playChannel(index + 1);
                }
            }
        }

    }

    /**
     * New program data restarts the forecast timer and refreshes the channel logo overlay.
     */
    @Override
    public void onProgramChanged(final List<ProgramInfo> programInfos) {
        mForecastUtil.startForecastTimer();
        //更新台标
        mMainPlayerController.updateProgramWater();
    }

    public VideoPlayerController getVideoPlayerController() {
        return mMainPlayerController;
    }

    public void resetDefaultDisplay() {
        LetvLog.d(TAG, "S50 S40 resetDefaultDisplay, DECODE_FIRST_FRAME_DONE");
        mChannelSettingView.resetDisplayMode();
    }

    /**
     * On playback start, hides the switch prompt, resets the display if configured and schedules
     * the delayed history add. It also ends the channel-changing state.
     */
    @Override
    public void onPlay(MediaPlayer mp, int from, int to) {
        mChannelSwitchPrompt.setVisibility(View.GONE);
        if (mResetDefaultDisplay) {
            resetDefaultDisplay();
        }

        addChannelHistory();
        setChannelChangingState(false);

    }

    @Override
    public void OnBufferingStart(MediaPlayer player, int what, int extra) {

    }

    @Override
    public void OnBufferingEnd(MediaPlayer player, int what, int extra) {

    }

    /**
     * Every stop is treated as a failure. Offline, it shows the network banner and clears the
     * error marker. A repeat failure of the marked channel ends in a final error; otherwise the
     * channel is stopped and the next one is tried after 1.5 s.
     */
    @Override
    public void OnStop(MediaPlayer mp, int from, int to) {
        mChannelSwitchPrompt.setVisibility(View.GONE);
        mForecastUtil.hideForecast();
        mMainPlayerController.hideProgramWaterView();
        if (mConnected) {
            findViewById(R.id.livetv_network_error).setVisibility(View.GONE);
        } else {
            findViewById(R.id.livetv_network_error).setVisibility(View.VISIBLE);
            mMainPlayerController.hidePrompt();
            mErrorChannel = -1;
        }

        // Example: channel 4 fails, so the marker becomes 4 and 5 is tried; if 5 fails too, the
        // marker stays 4 and 6 is tried. The final error appears once the skip wraps back round to
        // 4.
        if (mErrorChannel != -1) {
            if (mErrorChannel == mChannelManager.getCurrentChannelIndex(Constants.CHANNEL_TYPE_ALL)) {
                stopChannel();
                mMainPlayerController.showPrompt(PromptView.PromptType.ERROR, R.string
                        .play_error);
                mErrorChannel = -1;
                return;
            }
        }
        // Only the first failure of a run sets the marker; later failures keep it, so the whole
        // list is tried once before giving up.
        if (mErrorChannel == -1) {
            mErrorChannel = mChannelManager.getCurrentChannelIndex(Constants.CHANNEL_TYPE_ALL);
        }
        stopChannel();
        //原频道播放失败，跳转至下一个频道
        mMainPlayerController.showPrompt(PromptView.PromptType.ERROR, R.string
                .play_error_switch_to_next);
        // The posted skip goes through adjustChannel(true, false) and playChannel, which drops the
        // request when the device is offline.
        postDelayed(mAdjustChannelRun, 1500);
    }

    @Override
    public void onBufferingChange(MediaPlayer mp, int precent) {

    }

    @Override
    public void onRestart(MediaPlayer mp, int from, int to) {

    }

    private void hideChannelButton() {
        if (mChannelMinusButton != null) {
            mChannelMinusButton.setVisibility(View.GONE);
        }
        if (mChannelPlusButton != null) {
            mChannelPlusButton.setVisibility(View.GONE);
        }
    }

    private void showChannelButton() {

        if (mChannelMinusButton != null) {
            mChannelMinusButton.setVisibility(View.VISIBLE);
        }
        if (mChannelPlusButton != null) {
            mChannelPlusButton.setVisibility(View.VISIBLE);
        }
    }

    public void setChannelStateForMenu(boolean visible) {
        // 厂商为 "0" 时不切换频道按钮状态
        final String vendor = "0";
        if (vendor == null || !vendor.equals("0")) {
            if (visible) {
                showChannelButton();
            } else {
                hideChannelButton();
            }
        }
    }

    /**
     * Showing the buttons also ends the channel-changing state; hiding them leaves that state
     * unchanged.
     */
    public void setChannelStateForOpenni(boolean visible) {
        if (visible) {
            setChannelChangingState(false);
            showChannelButton();
        } else {
            hideChannelButton();
        }
    }

    private void setChannelChangingState(boolean state) {
        mChannelChanging = state;
    }

    /**
     * Removing the pending message first restarts the three-second window, so a channel is
     * recorded only after playing that long with no newer playback start.
     */
    private void addChannelHistory() {
        mHandler.removeMessages(WHAT_ADD_CHANNEL_HISTORY);
        mHandler.sendEmptyMessageDelayed(WHAT_ADD_CHANNEL_HISTORY, ADD_CHANNEL_HISTORY_TIME);
    }

    public void cancleAddChannelHistory() {
        mHandler.removeMessages(WHAT_ADD_CHANNEL_HISTORY);
    }

    public void hideForecast() {
        mForecastUtil.hideForecast();
    }

    /**
     * Releases the forecast, player and remote-controller views and nulls those fields. Methods
     * that use them would then throw NullPointerException, so call this only when the view is
     * finished.
     */
    public void releaseView() {
        mForecastUtil.releaseView();
        mForecastUtil = null;

        mMainPlayerController.releaseView();
        mMainPlayerController.removeAllViews();
        mMainPlayerController = null;

        mRemoteControllerView.removeAllViews();
        mRemoteControllerView = null;

        removeAllViews();
    }

    public boolean isChannelSettingViewShowing() {
        return mChannelSettingView.isShown();
    }

    public boolean isChannelListViewShowing() {
        return mChannelListView.isShown();
    }


}
