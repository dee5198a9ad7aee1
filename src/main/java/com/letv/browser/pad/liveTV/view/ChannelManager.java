/*
 * Keeps the live-TV channel state in one shared instance: the full channel list, history,
 * favourites, local channels, stream modes and program guides, with each list mirrored in
 * content-provider tables. Most public calls post an MSG_* code to mHandler. Its case starts a
 * worker thread that writes both the database and the list, then posts a CHANNEL_* code back, so
 * listeners hear through notifyChannelListChanged on the handler's thread. Construction queues a
 * load of all tables, then a network refresh when a connection is up. Each full list change queues
 * every channel for a guide download, and guides are fetched one at a time from the HTTP
 * callbacks. Channel positions are 1-based.
 */
package com.letv.browser.pad.liveTV.view;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.letv.browser.pad.R;
import com.letv.browser.pad.liveTV.db.Channel;
import com.letv.browser.pad.liveTV.desktop.DesktopManager;
import com.letv.browser.pad.liveTV.http.HttpRequestCallback;
import com.letv.browser.pad.liveTV.http.HttpRequestFactory;
import com.letv.browser.pad.liveTV.model.ChannelBaseStruct;
import com.letv.browser.pad.liveTV.model.ChannelModel;
import com.letv.browser.pad.liveTV.model.ChannelStreamMode;
import com.letv.browser.pad.liveTV.model.ProgramCCTVInfo;
import com.letv.browser.pad.liveTV.model.ProgramList.ProgramInfo;
import com.letv.browser.pad.liveTV.util.Constants;
import com.letv.browser.pad.liveTV.util.LetvLog;
import com.letv.browser.pad.liveTV.util.LoadAssets;
import com.letv.browser.pad.liveTV.util.Utilities;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Implements HttpRequestCallback so that the guide requests started in refreshProgramInfo report
 * back to onSuccess and onError, which advance the mNeedUpdatePrograms queue.
 */
public class ChannelManager implements HttpRequestCallback {
    private static final String TAG = "ChannelManager";
    /**
     * Codes 1 to 9 serve two roles: they are handler message codes and also the what value
     * listeners receive in onChannelChanged. They share one switch with the private MSG_* codes 10
     * to 19, so a new code must not reuse any of these numbers.
     */
    public final static int CHANNEL_ALL_CHANGED = 1;
    public final static int CHANNEL_COLLECTION_ADD = 2;
    public final static int CHANNEL_COLLECTION_REMOVE = 3;
    public final static int CHANNEL_HISTORY_ADD = 4;
    public final static int CHANNEL_ALL_INT = 5;
    public final static int CHANNEL_COLLECTION_INT = 6;
    public final static int CHANNEL_HISTORY_INT = 7;
    public final static int CHANNEL_DEFINED_ADD = 8;
    public final static int CHANNEL_DEFINED_DELET = 9;

    /**
     * Each observer list is guarded by its own monitor, and listeners are called while that
     * monitor is held.
     */
    private List<OnChannelListChangedListener> mChannelObservers; // 频道列表改变监听者
    private List<OnProgramListChangedListener> mProgramObservers; // 节目列表改变监听者

    /**
     * Network channels come first in insertion order, then local channels; getChannelList puts the
     * default channel back whenever this list is found empty.
     */
    public List<ChannelModel> mChannels; // 全部频道列表
    /**
     * Newest entry first, since addHistoryChannelDB inserts at position 0; the same list object is
     * handed out by getChannelList and trimmed on each add.
     */
    public List<ChannelModel> mChannelHistorys = new ArrayList<ChannelModel>(); // 历史观看
    /**
     * addCollectionChannelDB adds the very ChannelModel object found in mChannels, so a favourite
     * and its entry in the full list share fields such as collection_id.
     */
    public List<ChannelModel> mChannelCollections = new ArrayList<ChannelModel>(); // 频道收藏

    /**
     * updateChannelDB clears the old list and then points this field at a new one, so a reference
     * taken before that ends up empty.
     */
    public List<ChannelStreamMode> mStreamModes; // 码流列表
    /**
     * One-entry list returned by getStreamByChannelEname for the default channel when no stored
     * stream matches it.
     */
    public List<ChannelStreamMode> mDefaultStream; // 默认码流
    /**
     * Guide lists keyed by channel_ename; each value is replaced as a whole when a fresh guide
     * arrives.
     */
    private Map<String, List<ProgramInfo>> mProgramInfos; // 全部节目列表
    /**
     * Keyed by the id passed to updateProgramCCTVInfo and read by
     * getCurrentProgramCCTVInfoByChannelId.
     */
    private Map<String, List<ProgramCCTVInfo>> mProgramCCTVInfos; // 全部节目列表（CCTV)
    /**
     * Work queue for guide downloads. The head is the channel being fetched, and it stays at the
     * head until a matching success, a third failure or the no-guide branch removes it.
     */
    private List<ChannelModel> mNeedUpdatePrograms = new ArrayList<ChannelModel>(); // 待更新的节目列表
    /**
     * Attempts per channel ename, counted in refreshProgramInfo. Entries are only added or
     * incremented, so a count carries over from one refresh cycle to the next.
     */
    private Map<String, Integer> mRequestCount; // 请求次数

    /**
     * Chosen once in the constructor and applied to every date format and Calendar used to turn
     * guide times into milliseconds.
     */
    private TimeZone mTimeZone;
    private SimpleDateFormat mDateFormat;
    private File mFile;
    private ChannelModel mDefaultChannel;
    private static ChannelManager sInstance;
    final Handler mHandler;
    private SharedPreferences mPrefs;
    /**
     * 1-based position in mChannels, persisted under PREF_KEY_CURRENT_CHANNEL_INDEX by
     * setCurrentChannelIndex.
     */
    private int mCurrentChannelIndex; // 当前频道列表index
    /**
     * Position 1, the first entry of mChannels, used at startup and after setChannelListEmpty.
     */
    public final int CHANNEL_INDEX_DEFAULT = 1;
    public List<String> mChannelSort = new ArrayList<String>();
    /**
     * Empty means no pending jump; getJumpChannelIndex consumes and clears a non-empty value.
     */
    private String mJumpChannel = ""; // 待跳转频道ename
    Context mContext;
    /**
     * Gate for refreshChannelList: it is false for five seconds after a service start, then
     * MSG_RESET_REFRESH_CHANNEL_LIST sets it back to true.
     */
    Boolean mRefreshList = true;
    private DesktopManager mDesktopManager;
    /**
     * Gate for setChannelList: it is true for 100 seconds after a list is accepted, then
     * MSG_UPDATE_CHANNEL_FLAG sets it back to false.
     */
    boolean mUpdateChannel = false;
    /**
     * 1-based like mCurrentChannelIndex; getRealPlayedChannelInfo falls back to the default
     * channel when this is out of range.
     */
    private int mRealPlayedChannelIndex;// 记录真实播放列表index
    private final int MSG_INIT_CHANNEL = 10;
    private final int MSG_HISTORY_CHANNEL_ADD = 11;
    private final int MSG_COLLECTION_CHANNEL_ADD = 12;
    private final int MSG_COLLECTION_CHANNEL_REMOVE = 13;
    private final int MSG_UPDATE_CHANNEL = 14;
    private final int MSG_INIT_CHANNEL_FROM_NETWORK = 15;
    private final int MSG_RESET_REFRESH_CHANNEL_LIST = 16;
    private final int MSG_UPDATE_CHANNEL_FLAG = 17;
    private final int MSG_UPDATE_DEFINED_FLAG = 18;
    private final int MSG_DELETE_DEFINED_FLAG = 19;
    /**
     * Trim threshold used in addHistoryChannelDB; the trace there shows the size the list can
     * actually reach.
     */
    private final int MAX_CHANNEL_HISTORY_COUNT = 19;

    /**
     * Channels whose sourceId is CHANNEL_SOURCEID_DEFINED; the same objects are also present in
     * mChannels.
     */
    public List<ChannelModel> mChannelDefined = new ArrayList<ChannelModel>();
    /**
     * Index of mChannelDefined by channel_ename, used to drop duplicates when local channels are
     * added or loaded.
     */
    private Map<String, ChannelModel> mDefinedMap = new HashMap<String, ChannelModel>();

    /**
     * Private so that getInstance is the only way in; the first context passed is kept for all
     * later database, preference and resource access.
     */
    private ChannelManager(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
        // The stored index is 1-based, so a stored 0 is treated as unset and replaced with the
        // first position.
        mCurrentChannelIndex = mPrefs.getInt(Constants.PREF_KEY_CURRENT_CHANNEL_INDEX,
                CHANNEL_INDEX_DEFAULT);
        if (mCurrentChannelIndex == 0) {
            mCurrentChannelIndex = CHANNEL_INDEX_DEFAULT;
        }

        mChannelObservers = new ArrayList<OnChannelListChangedListener>();
        mProgramObservers = new ArrayList<OnProgramListChangedListener>();

        mChannels = new ArrayList<ChannelModel>();

        mStreamModes = new ArrayList<ChannelStreamMode>();
        mProgramInfos = new HashMap<String, List<ProgramInfo>>();
        mProgramCCTVInfos = new HashMap<String, List<ProgramCCTVInfo>>();
        mRequestCount = new HashMap<String, Integer>();
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mDesktopManager = DesktopManager.get(mContext);

        // The defaults are built before the handler exists, because getCurrentChannel and
        // getStreamByChannelEname fall back to them while the lists are still empty.
        initDefaultChannel();
        initDefaultStream();

        // The use_gmtp8_time_zone resource picks a fixed GMT+8 zone instead of the device zone for
        // parsing guide times.
        if (context.getResources().getBoolean(R.bool.use_gmtp8_time_zone)) {
            mTimeZone = TimeZone.getTimeZone("GMT+8:00");
        } else {
            mTimeZone = TimeZone.getDefault();
        }
        mDateFormat.setTimeZone(mTimeZone);

        // A Handler built without a Looper argument binds to the Looper of the constructing
        // thread, so every case below, and every listener callback it triggers, runs on that
        // thread.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // After a full list change, every channel is queued for a guide download and
                    // the first request starts. The notify runs first, so listeners see the new
                    // list before any guide arrives.
                    case CHANNEL_ALL_CHANGED:
                        notifyChannelListChanged(CHANNEL_ALL_CHANGED, null);
                        synchronized (mNeedUpdatePrograms) {
                            mNeedUpdatePrograms.addAll(mChannels);
                        }
                        updateProgramList();
                        break;
                    case CHANNEL_COLLECTION_ADD:
                        String channelid = (String) msg.obj;
                        notifyChannelListChanged(CHANNEL_COLLECTION_ADD, channelid);
                        break;
                    case CHANNEL_COLLECTION_REMOVE:
                        String channel_id = (String) msg.obj;
                        notifyChannelListChanged(CHANNEL_COLLECTION_REMOVE, channel_id);
                        break;
                    case CHANNEL_HISTORY_ADD:
                        ChannelModel channel = (ChannelModel) msg.obj;
                        notifyChannelListChanged(CHANNEL_HISTORY_ADD, channel);
                        break;
                    case CHANNEL_ALL_INT:
                        notifyChannelListChanged(CHANNEL_ALL_INT, null);
                        break;
                    case CHANNEL_COLLECTION_INT:
                        notifyChannelListChanged(CHANNEL_COLLECTION_INT, null);
                        break;
                    case CHANNEL_HISTORY_INT:
                        notifyChannelListChanged(CHANNEL_HISTORY_INT, null);
                        break;
                    case CHANNEL_DEFINED_ADD:
                        notifyChannelListChanged(CHANNEL_DEFINED_ADD, null);
                        break;

                    case CHANNEL_DEFINED_DELET:
                        notifyChannelListChanged(CHANNEL_DEFINED_DELET, null);
                        break;
                    case MSG_INIT_CHANNEL:
                        initChannelFormDB();
                        break;
                    // The type checks drop a message whose payload is missing or of another type,
                    // instead of throwing a ClassCastException on the handler thread.
                    case MSG_HISTORY_CHANNEL_ADD:

                        if (msg.obj != null && msg.obj instanceof ChannelModel) {
                            ChannelModel channeladd = (ChannelModel) msg.obj;
                            addHistoryChannelDB(channeladd);
                        }
                        break;
                    case MSG_COLLECTION_CHANNEL_ADD:
                        if (msg.obj != null && msg.obj instanceof String) {
                            String addchannelid = (String) msg.obj;
                            addCollectionChannelDB(addchannelid);
                        }
                        break;
                    case MSG_COLLECTION_CHANNEL_REMOVE:
                        if (msg.obj != null && msg.obj instanceof String) {
                            String channelId = (String) msg.obj;
                            removeColletcionChannelDB(channelId);
                        }
                        break;
                    // The payload is the list handed to setChannelList; the unchecked cast relies
                    // on that method being the only sender of this code.
                    case MSG_UPDATE_CHANNEL:
                        if (msg.obj != null && msg.obj instanceof List) {
                            List<ChannelBaseStruct.Channellist> lists = (List<ChannelBaseStruct.Channellist>) msg.obj;
                            updateChannelDB(lists);
                        }
                        break;
                    // With no connected active network, nothing is requested here, and the channel
                    // list stays as loaded from the database until refreshChannelList is called
                    // again.
                    case MSG_INIT_CHANNEL_FROM_NETWORK:
                        ConnectivityManager connManager = (ConnectivityManager) mContext
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                        if (networkInfo != null && networkInfo.isConnected()) {

                            refreshChannelList();
                        }
                        break;
                    // Runs five seconds after refreshChannelList starts the service, reopening the
                    // gate it closed.
                    case MSG_RESET_REFRESH_CHANNEL_LIST:
                        synchronized (mRefreshList) {
                            mRefreshList = true;
                        }
                        break;
                    // Runs 100 seconds after setChannelList accepted a list, letting the next one
                    // through.
                    case MSG_UPDATE_CHANNEL_FLAG:
                        mUpdateChannel = false;
                        break;
                    case MSG_UPDATE_DEFINED_FLAG:
                        updateDefinedDB();
                        break;
                    // The payload is a quoted id string such as 'a','b'. Listeners get
                    // CHANNEL_ALL_INT at once, while the database delete runs on its own thread
                    // and may finish later.
                    case MSG_DELETE_DEFINED_FLAG:
                        removeDefinedChannelDB((String) msg.obj);
                        notifyChannelListChanged(CHANNEL_ALL_INT, null);
                        break;
                }
            }
        };

        // Posted rather than called, so the load starts after the constructor returns and the
        // instance is published; initChannelFormDB then moves the queries to a worker thread.
        mHandler.sendEmptyMessage(MSG_INIT_CHANNEL);

    }

    // 在后台线程把本地频道写入数据库
    public void updateDefinedDB() {
        new Thread() {
            @Override
            public void run() {
                addDefinedChannelToDatabase();
            }
        }.start();
    }

    /**
     * Rewrites the local-channel rows to match mChannelDefined: every row with sourceId 1111 is
     * deleted and each list entry is inserted again. The mChannelDefined lock is held throughout,
     * which blocks only code that also synchronizes on that list.
     */
    public void addDefinedChannelToDatabase() {
        synchronized (mChannelDefined) {
            // With an empty list nothing is deleted, so this method never clears the rows of the
            // last removed local channel; removal goes through removeDefinedChannelDB instead.
            if (mChannelDefined != null && mChannelDefined.size() > 0) {
                ContentResolver resolver = mContext.getContentResolver();
                // The sourceId literal in the selection matches the value held by local channels,
                // so network rows are left alone.
                int deleteCount = resolver.delete(Channel.CONTENT_ID_URI_BASE_CHANNEL, "sourceId = 1111 ", null);
                LetvLog.d(TAG, "---addDefinedChannelToDatabase -delete count = " + deleteCount + "; need insert count = " + mChannelDefined.size());
                for (ChannelModel channel : mChannelDefined) {
                    // Only five columns are written for a local channel; the 24 is just an initial
                    // capacity.
                    ContentValues values = new ContentValues(24);
                    values.put("streamUrl", channel.streamUrl);
                    values.put("channelName", channel.channelName);
                    values.put("channel_ename", channel.channel_ename);
                    values.put("sourceId", channel.sourceId);
                    // The channelId column takes the ename, so for a local channel read back from
                    // the table, channelId equals channel_ename.
                    values.put("channelId", channel.channel_ename);
                    resolver.insert(Channel.CONTENT_ID_URI_BASE_CHANNEL, values);
                }
            }
        }
    }

    // 删除本地频道
    public void deleteDefinedChannelDB(ChannelModel channel) {
        // A channel without an ename or sourceId cannot be matched against the map or the source,
        // so it is skipped silently.
        if (channel == null || TextUtils.isEmpty(channel.channel_ename) || TextUtils.isEmpty(channel.sourceId)) {
            return;
        }
        if (channel.sourceId.equals(Constants.CHANNEL_SOURCEID_DEFINED)) {
            LetvLog.d(TAG, " deleteDefinedChannelDB " + channel.channelName);
            synchronized (mChannels) {
                // The ename map decides whether the lists are touched; the history cleanup and the
                // queued deletes below run either way.
                if (mDefinedMap.containsKey(channel.channel_ename)) {
                    mChannelDefined.remove(channel);
                    mChannels.remove(channel);
                    mDefinedMap.remove(channel.channel_ename);
                }
                synchronized (mChannelHistorys) {
                    // Walking from the end keeps the index valid after each removal, and every
                    // history entry with the same ename goes, not just the first.
                    for (int i = mChannelHistorys.size() - 1; i >= 0; i--) {
                        ChannelModel channelModel = mChannelHistorys.get(i);
                        if (channelModel.channel_ename != null && channelModel.channel_ename.equals(channel.channel_ename)) {
                            mChannelHistorys.remove(channelModel);
                        }
                    }
                }
                mHandler.sendEmptyMessage(CHANNEL_DEFINED_DELET);
                Message msg = new Message();
                msg.what = MSG_DELETE_DEFINED_FLAG;
                // Quoted as 'id' because removeDefinedChannelDB and removeColletcionChannelDB
                // split on commas and strip the quotes.
                msg.obj = "'" + channel.channelId + "'";
                mHandler.sendMessage(msg);
                // Goes through the handler, so the favourite row is deleted on another thread
                // after this method returns.
                removeColletcionChannel("'" + channel.channelId + "'");
            }
            // Toast.makeText needs a thread with a Looper, so this method is meant to be called
            // from one, such as the UI thread.
            String prompt = String.format(mContext.getString(R.string.delete_channel), channel.channelName);
            Toast.makeText(mContext, prompt, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes every local channel from the full list, history, the local list and the ename map.
     * Their channel, history and favourite rows are then deleted through the handler in one batch,
     * and a toast shows the count.
     */
    public void deleteAllDefinedChannelDB() {
        // The count and the current channel name are read before anything is removed, so the toast
        // reports the state the user saw.
        int totalCount = getChannelCount(Constants.CHANNEL_TYPE_DEFINED);
        String curChannelName = getCurrentChannel().channelName;
        LetvLog.d(TAG, " deleteAllDefinedChannelDB total=" + totalCount);
        synchronized (mChannels) {
            // Collects ids as 'a','b', with a trailing comma that is cut off below.
            StringBuffer delIds = new StringBuffer();
            // Reverse order, so each removal leaves the unvisited indexes in place.
            for (int i = mChannels.size() - 1; i >= 0; i--) {
                ChannelModel channel = mChannels.get(i);
                if (channel.sourceId != null && channel.sourceId.equals(Constants.CHANNEL_SOURCEID_DEFINED)) {
                    // The id of each removed channel is kept, so the channel, history and
                    // favourite rows can be deleted with one selection each.
                    delIds.append("'" + channel.channelId + "',");
                    mChannels.remove(channel);
                }
            }
            synchronized (mChannelHistorys) {
                for (int i = mChannelHistorys.size() - 1; i >= 0; i--) {
                    ChannelModel channelModel = mChannelHistorys.get(i);
                    if (channelModel.sourceId != null && channelModel.sourceId.equals(Constants.CHANNEL_SOURCEID_DEFINED)) {
                        mChannelHistorys.remove(channelModel);
                    }
                }
            }
            mDefinedMap.clear();
            mChannelDefined.clear();
            // Listeners hear about the removal before the database rows are gone.
            mHandler.sendEmptyMessage(CHANNEL_DEFINED_DELET);
            String delete_ids = delIds.toString();
            // Any collected id makes the string at least three characters long. For example, one
            // id 7 gives "'7'," of length 4, and substring cuts it to "'7'". With no local
            // channels the string is empty and no delete is queued.
            if (delete_ids != null && delete_ids.length() > 2) {
                Message msg = new Message();
                msg.what = MSG_DELETE_DEFINED_FLAG;
                msg.obj = delete_ids.substring(0, delete_ids.length() - 1);
                mHandler.sendMessage(msg);
                removeColletcionChannel(delete_ids.substring(0, delete_ids.length() - 1));
            }
        }
        Toast.makeText(mContext,
                String.format(mContext.getString(R.string.delete_channel_all), curChannelName, totalCount), Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Deletes the given channel ids from the channel table and the history table on a new thread;
     * the ids use the quoted, comma-separated form built by the delete methods above.
     */
    final void removeDefinedChannelDB(final String ids) {
        new Thread() {
            @Override
            public void run() {
                if (ids == null) {
                    return;
                }
                ContentResolver resolver = mContext.getContentResolver();
                // The ids are bound as arguments through the placeholders, so they are matched as
                // plain values rather than placed into the SQL text.
                String[] args = splitChannelIds(ids);
                String where = "channelId in ( " + buildPlaceholders(args.length) + " )";

                resolver.delete(Channel.CONTENT_ID_URI_BASE_CHANNEL, where, args);

                String historywhere = "channelId in ( " + buildPlaceholders(args.length) + " ) ";
                // History rows for the same ids go too, matching the in-memory history cleanup the
                // callers do.
                resolver.delete(Channel.CONTENT_ID_URI_BASE_CHANNEL_HISTORY, historywhere, args);
            }
        }.start();
    }

    // 把形如 'a','b' 的频道id串拆成查询参数
    private static String[] splitChannelIds(String ids) {
        // For example, "'7', '9'" splits into "'7'" and " '9'", and the replace and trim turn
        // these into "7" and "9"; an empty input yields one empty argument.
        String[] split = ids.split(",");
        String[] args = new String[split.length];
        for (int i = 0; i < split.length; i++) {
            args[i] = split[i].replace("'", "").trim();
        }
        return args;
    }

    // 生成 "?,?,?" 形式的占位符
    private static String buildPlaceholders(int count) {
        // For count 3 the loop writes "?" three times with commas only between them, giving
        // "?,?,?", one placeholder per argument from splitChannelIds.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * Set in the constructor, so this is never null on a constructed instance.
     */
    public ChannelModel getDefaultChannel() {
        return mDefaultChannel;
    }

    /**
     * Double-checked creation: later calls return the existing instance and ignore their context,
     * and after release the next call builds a fresh one.
     */
    public static ChannelManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ChannelManager.class) {
                if (sInstance == null) {
                    sInstance = new ChannelManager(context);

                }
            }
        }
        return sInstance;
    }

    /**
     * Null and already registered listeners are ignored, so each listener is called at most once
     * per notice.
     */
    public void addChannelListObserver(OnChannelListChangedListener l) {
        if (l != null) {
            synchronized (mChannelObservers) {
                if (!mChannelObservers.contains(l)) {
                    mChannelObservers.add(l);
                }
            }
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeChannelListObserver(OnChannelListChangedListener l) {
        synchronized (mChannelObservers) {
            if (mChannelObservers.contains(l)) {
                mChannelObservers.remove(l);
            }
        }
    }

    /**
     * onChannelEmpty is called only from setChannelListEmpty. onChannelChanged receives one of the
     * public CHANNEL_* codes, with a payload whose type depends on the code: a channel id String
     * for favourites, a ChannelModel for a history add, null for the ALL codes.
     */
    public interface OnChannelListChangedListener {
        public void onChannelEmpty(boolean isEmpty);

        public void onChannelChanged(int what, Object obj);
    }

    /**
     * Called only with a non-null guide of the current channel.
     */
    public interface OnProgramListChangedListener {
        public void onProgramChanged(List<ProgramInfo> programinfos);
    }

    // 更新频道列表
    public synchronized void setChannelList(List<ChannelBaseStruct.Channellist> channellist) {
        // Only the first list within 100 seconds is taken, and later calls in that window are
        // dropped, not queued. For example, with calls at 0 s and 30 s the second is ignored, and
        // a call at 101 s is accepted again.
        if (!mUpdateChannel) {
            mUpdateChannel = true;
            Message msg = new Message();
            msg.what = MSG_UPDATE_CHANNEL;
            msg.obj = channellist;
            mHandler.sendMessage(msg);
            // The flag reset is timed from acceptance, not from when updateChannelDB finishes.
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_CHANNEL_FLAG, 100 * 1000);
        }
    }
  //更新customTime中的频道列表
    public synchronized void setChannelTimeUpdate(List<ChannelModel> models) {
        // The caller's list becomes mChannels itself, so later changes to it show up here. The
        // notice goes out on the caller's thread and, unlike the handler path, queues no guide
        // downloads.
        mChannels = models;
        notifyChannelListChanged(CHANNEL_ALL_CHANGED, null);
    }

    /**
     * With forceClear, the default channel is taken out and put back only if nothing else remains,
     * and only then are listeners told with true. Without it, the list becomes just the default
     * channel and listeners are told with false. In both cases the index goes back to 1 without
     * being saved to preferences.
     */
    public synchronized void setChannelListEmpty(boolean forceClear) {
        mCurrentChannelIndex = CHANNEL_INDEX_DEFAULT;
        boolean defaultRestored = false;
        if (forceClear) {
            synchronized (mChannels) {
                mChannels.remove(mDefaultChannel);
                if (mChannels.isEmpty()) {
                    mChannels.add(mDefaultChannel);
                    defaultRestored = true;
                }
            }
            if (defaultRestored) {
                synchronized (mChannelObservers) {
                    for (OnChannelListChangedListener l : mChannelObservers) {
                        l.onChannelEmpty(true);
                    }
                }
            }
        } else {
            synchronized (mChannels) {
                mChannels.clear();
                mChannels.add(mDefaultChannel);
            }
            synchronized (mChannelObservers) {
                for (OnChannelListChangedListener l : mChannelObservers) {
                    l.onChannelEmpty(false);
                }
            }
        }

    }

    /**
     * The raw stored position, which may be outside the list; getCurrentChannel handles that by
     * falling back to the default.
     */
    public int getCurrentChannelIndex() {
        return mCurrentChannelIndex;
    }

    /**
     * The two ALL codes reach listeners with a null object, and the other codes pass obj through.
     * Unknown codes are ignored. Listeners run while mChannelObservers is locked, so a listener
     * that adds or removes an observer inside its callback changes the list during iteration.
     */
    final void notifyChannelListChanged(int what, Object obj) {
        switch (what) {
            case CHANNEL_ALL_CHANGED:// 所有频道改变
            case CHANNEL_ALL_INT:
                synchronized (mChannelObservers) {
                    for (OnChannelListChangedListener l : mChannelObservers) {
                        l.onChannelChanged(what, null);
                    }
                }
                break;
            case CHANNEL_COLLECTION_ADD:// 收藏频道更新
            case CHANNEL_COLLECTION_REMOVE:
            case CHANNEL_HISTORY_ADD:
            case CHANNEL_COLLECTION_INT:// 收藏频道初始化
            case CHANNEL_HISTORY_INT:// 历史播放初始化

            case CHANNEL_DEFINED_ADD:
            case CHANNEL_DEFINED_DELET:
                synchronized (mChannelObservers) {
                    for (OnChannelListChangedListener l : mChannelObservers) {
                        l.onChannelChanged(what, obj);
                    }
                }
                break;

        }
    }

    public void addProgramListObserver(OnProgramListChangedListener l) {
        if (l != null) {
            synchronized (mProgramObservers) {
                if (!mProgramObservers.contains(l)) {
                    mProgramObservers.add(l);
                }
            }
        }
    }

    public void removeProgramListObserver(OnProgramListChangedListener l) {
        synchronized (mProgramObservers) {
            if (mProgramObservers.contains(l)) {
                mProgramObservers.remove(l);
            }
        }
    }

    /**
     * A null guide is ignored.
     */
    public void notifyProgramListChanged(List<ProgramInfo> programinfos) {
        if (programinfos != null) {
            synchronized (mProgramObservers) {
                for (OnProgramListChangedListener l : mProgramObservers) {
                    l.onProgramChanged(programinfos);
                }
            }
        }
    }

    // 无论是通过ename或者数字频道，都是返回的当前的列表位置
    public int getCurrentChannelIndex(int type) {
        // Resolves the current channel by its ename in the list of the given type, so the result
        // can differ from mCurrentChannelIndex once that list has changed. For types other than
        // the full list, a miss returns -1.
        String ename = getCurrentChannelEName();
        if (TextUtils.isEmpty(ename)) {
            return mCurrentChannelIndex;
        } else {
            return getIndexOfChannelInfoWithEName(ename, type);
        }
    }

    /**
     * Returns an empty string, never null, so callers can call equals on the result.
     */
    public String getCurrentChannelEName() {
        ChannelModel channel = getCurrentChannel();
        if (channel == null || TextUtils.isEmpty(channel.channel_ename)) {
            return "";
        } else {
            return channel.channel_ename;
        }
    }

    /**
     * when jump to some, we should get the index first. and then control the
     * code.
     */
    public int getJumpChannelIndex() {
        // The pending jump is cleared before the lookup, so a second call returns the current
        // index; an ename not in the full list also gives the current index.
        String jumpChannel = getJumpChannel();
        int result = -1;
        if (TextUtils.isEmpty(jumpChannel)) {
            result = mCurrentChannelIndex;
        } else {
            setJumpChannel("");
            result = getIndexOfChannelInfoWithEName(jumpChannel, Constants.CHANNEL_TYPE_ALL);
        }
        return result;
    }

    /**
     * Precondition: index must be within 1..size of the full list, since getChannelEnameWithIndex
     * reads infos.get(index - 1). The ename is stored only when the new position resolves to an
     * ename other than the default channel's, so a fall back to the default keeps the last stored
     * ename.
     */
    public void setCurrentChannelIndex(int index) {
        mCurrentChannelIndex = index;
        mPrefs.edit()
                .putInt(Constants.PREF_KEY_CURRENT_CHANNEL_INDEX,
                        mCurrentChannelIndex).commit();
        String channelename = getCurrentChannel().channel_ename;
        if (channelename != null && !channelename.equals(mDefaultChannel.channel_ename)) {
            mPrefs.edit()
                    .putString(Constants.PREF_KEY_CURRENT_CHANNEL_ENAME,
                            channelename).commit();
        }
        // The desktop manager is told the ename at the same position.
        mDesktopManager.setCurrentPlayChannel(getChannelEnameWithIndex(index));

    }

    /**
     * Writes both preferences without changing mCurrentChannelIndex, so the in-memory position and
     * the stored one can differ until the next setCurrentChannelIndex.
     */
    public void putChannelEname(String channel_ename, int index) {
        mPrefs.edit()
                .putString(Constants.PREF_KEY_CURRENT_CHANNEL_ENAME,
                        channel_ename).commit();
        mPrefs.edit().putInt(Constants.PREF_KEY_CURRENT_CHANNEL_INDEX,
                index).commit();
    }

    /**
     * An unset or empty stored ename falls back to the default channel's ename.
     */
    public String getLastChannelEname() {
        String result = mPrefs.getString(Constants.PREF_KEY_CURRENT_CHANNEL_ENAME, "");
        if (result.equals(""))
            result = mDefaultChannel.channel_ename;
        return result;
    }

    /**
     * Returns the 1-based position of ename in the list of the given type. For the full list, a
     * miss, a null ename or an empty list gives mCurrentChannelIndex; for the other listed types
     * they give -1. For example, with list [a, b, c] and ename "b" the result is 2. Entries with a
     * null channelName are skipped even when their ename matches.
     */
    public int getIndexOfChannelInfoWithEName(String ename, int type) {
        List<ChannelModel> infos = getChannelList(type);
        int index = -1;
        switch (type) {
            case Constants.CHANNEL_TYPE_ALL:

                if (ename == null) {
                    index = mCurrentChannelIndex;
                    break;
                }

                if (infos == null || infos.size() == 0) {
                    index = mCurrentChannelIndex;
                    break;
                }
                for (int i = 0; i < infos.size(); i++) {
                    ChannelModel channelinfo = infos.get(i);
                    if (channelinfo == null || channelinfo.channelName == null) {
                        continue;
                    }
                    if (channelinfo.channel_ename.equals(ename)) {

                        index = i + 1;
                        return index;
                    }
                }

                index = mCurrentChannelIndex;
                break;
            case Constants.CHANNEL_TYPE_HISTROY:
            case Constants.CHANNEL_TYPE_COLLECTION:
            // getChannelList returns null for the CCTV and LETV types, so these two always end at
            // -1.
            case Constants.CHANNEL_TYPE_CCTV:
            case Constants.CHANNEL_TYPE_LETV:
            case Constants.CHANNEL_TYPE_DEFINED:
                if (ename == null) {
                    index = -1;
                    break;
                }

                if (infos == null || infos.size() == 0) {
                    index = -1;
                    break;
                }
                for (int i = 0; i < infos.size(); i++) {
                    ChannelModel channelinfo = infos.get(i);
                    if (channelinfo == null || channelinfo.channelName == null) {
                        continue;
                    }
                    if (channelinfo.channel_ename.equals(ename)) {
                        index = i + 1;
                        return index;
                    }
                }
                index = -1;
                break;
        }
        return index;
    }

    /**
     * Despite the name, returns the 1-based position of ename in the full list, or
     * mCurrentChannelIndex on a miss, the same as getIndexOfChannelInfoWithEName with the
     * full-list type.
     */
    public int getChannelIdForPip(String ename) {
        List<ChannelModel> infos = getChannelList(Constants.CHANNEL_TYPE_ALL);
        int index = mCurrentChannelIndex;
        if (ename == null || infos == null || infos.size() == 0) {
            return index;
        }
        for (int i = 0; i < infos.size(); i++) {
            ChannelModel channelinfo = infos.get(i);
            if (channelinfo == null || channelinfo.channelName == null) {
                continue;
            }
            if (channelinfo.channel_ename.equals(ename)) {
                index = i + 1;
                return index;
            }
        }
        return index;

    }

    /**
     * Positions are 1-based and must be in 1..size. getChannelList refills an empty full list with
     * the default channel, so the null return is not reached through that call.
     */
    public String getChannelEnameWithIndex(int index) {
        List<ChannelModel> infos = getChannelList(Constants.CHANNEL_TYPE_ALL);
        String enameString = null;
        if (infos == null || infos.size() == 0) {
            return enameString;
        }

        return infos.get(index - 1).channel_ename;
    }

    /**
     * Unlike getFiltedProgramList, this may return an empty list; null means no guide is stored
     * for the current ename.
     */
    public List<ProgramInfo> getCurrentProgramList() {
        synchronized (mProgramInfos) {
            ChannelModel channel = getCurrentChannel();
            if (channel != null) {
                return mProgramInfos.get(channel.channel_ename);
            }

            return null;
        }
    }

    public List<ProgramInfo> getFiltedCurrentProgramList() {
        return getFiltedProgramList(getCurrentChannel().channel_ename);
    }

    /**
     * Returns the stored list itself, not a copy; null covers an empty ename, a missing entry and
     * an empty entry alike.
     */
    public List<ProgramInfo> getFiltedProgramList(String channelename) {
        synchronized (mProgramInfos) {
            if (TextUtils.isEmpty(channelename)) {
                return null;
            }
            List<ProgramInfo> list = mProgramInfos.get(channelename);
            if (list == null || list.size() <= 0) {
                return null;

            } else {
                return list;

            }
        }
    }

    /**
     * Returns the live map, so a caller iterating it does so without the mProgramInfos lock; null
     * when no guide is stored yet.
     */
    public Map<String, List<ProgramInfo>> getProgramInfosMap() {
        if (mProgramInfos.isEmpty()) {
            return null;
        }
        return mProgramInfos;
    }

    /**
     * A null ename or an empty map makes this a no-op.
     */
    public void clearProgramInfosByChannelEname(String channelename) {
        synchronized (mProgramInfos) {
            if (mProgramInfos == null || mProgramInfos.size() <= 0 || channelename == null) {
                return;
            }
            mProgramInfos.remove(channelename);
        }
    }

    public void clearProgramCCTVInfosByLetvId(String letvId) {
        synchronized (mProgramCCTVInfos) {
            if (mProgramCCTVInfos == null || mProgramCCTVInfos.size() <= 0
                    || letvId == null) {
                return;
            }
            mProgramCCTVInfos.remove(letvId);
        }
    }

    /**
     * 获取频道列表
     * 
     * @param type -1为全部频道，0为历史观看，1为频道收藏，4为本地频道
     * @return 频道列表，其他类型返回null
     */
    public List<ChannelModel> getChannelList(int type) {
        // The lock covers only the choice of list. The returned list is the live one, so callers
        // that iterate it must synchronize on it themselves. Other type values, including the CCTV
        // and LETV types, return null.
        List<ChannelModel> list = null;
        switch (type) {
            case Constants.CHANNEL_TYPE_ALL:
                synchronized (mChannels) {
                    // This keeps the full list from ever being handed out empty.
                    if (mChannels.isEmpty()) {
                        mChannels.add(mDefaultChannel);
                    }
                    list = mChannels;
                }
                break;
            case Constants.CHANNEL_TYPE_COLLECTION:
                synchronized (mChannelCollections) {
                    list = mChannelCollections;
                }
                break;
            case Constants.CHANNEL_TYPE_HISTROY:
                synchronized (mChannelHistorys) {
                    list = mChannelHistorys;
                }
                break;
            case Constants.CHANNEL_TYPE_DEFINED:
                synchronized (mChannelDefined) {
                    list = mChannelDefined;
                }
                break;
        }
        return list;
    }

    /**
     * Reads sizes without refilling, so for the full list this can be 0 while getChannelList would
     * return one default entry; unknown types count 0.
     */
    public int getChannelCount(int type) {
        int count = 0;
        switch (type) {
            case Constants.CHANNEL_TYPE_ALL:
                count = mChannels == null ? 0 : mChannels.size();
                break;
            case Constants.CHANNEL_TYPE_HISTROY:
                count = mChannelHistorys == null ? 0 : mChannelHistorys.size();
                break;
            case Constants.CHANNEL_TYPE_COLLECTION:
                count = mChannelCollections == null ? 0 : mChannelCollections.size();
                break;
            case Constants.CHANNEL_TYPE_DEFINED:
                count = mChannelDefined == null ? 0 : mChannelDefined.size();
                break;
        }
        return count;
    }

    /**
     * Never returns null: an index outside 1..size, such as 0 or 25 with 20 channels, yields the
     * default channel.
     */
    public ChannelModel getCurrentChannel() {
        synchronized (mChannels) {
            if (mChannels != null && mCurrentChannelIndex >= 1 && mCurrentChannelIndex <= mChannels.size()) {
                return mChannels.get(mCurrentChannelIndex - 1);
            }
        }

        return mDefaultChannel;
    }

    /**
     * Returns the first match by ename in the full list, or null; each entry's ename must be
     * non-null for the equals call.
     */
    public ChannelModel getChannelInfoByChannelEname(String ename) {
        if (TextUtils.isEmpty(ename)) {
            return null;
        }
        synchronized (mChannels) {
            for (ChannelModel info : mChannels) {
                if (info.channel_ename.equals(ename))
                    return info;
            }
        }
        return null;
    }

    /**
     * Collects every stream row for ename into a new list. When there is none and ename is the
     * default channel's ename, the built-in default stream list is returned; otherwise the result
     * is null, never an empty list.
     */
    public List<ChannelStreamMode> getStreamByChannelEname(String ename) {
        List<ChannelStreamMode> result = null;
        if (TextUtils.isEmpty(ename)) {
            return result;
        }
        synchronized (mStreamModes) {
            result = new ArrayList<ChannelStreamMode>();
            for (ChannelStreamMode streamMode : mStreamModes) {
                if (streamMode.channelEname.equals(ename)) {
                    result.add(streamMode);
                }
            }
            if (result.size() > 0)
                return result;
        }
        // 如果从数据库获取不到码流，使用默认码流
        if (mDefaultChannel.channel_ename.equals(ename)) {
            return mDefaultStream;
        }

        return null;
    }

    /**
     * 从网络获取频道列表
     */
    public void refreshChannelList() {
        // The intent names this app's package, so it resolves only within it. Within five seconds
        // of a start, further calls do nothing: calls at 0 s and 2 s start the service once, and a
        // call at 6 s starts it again.
        synchronized (mRefreshList) {
            if (mRefreshList) {
                Intent intent = new Intent("com.letv.browser.pad.zhibo.action.livetv.channellist")
                        .setPackage(mContext.getPackageName());
                mContext.startService(intent);
                mRefreshList = false;
                mHandler.sendEmptyMessageDelayed(MSG_RESET_REFRESH_CHANNEL_LIST, 5000);
            }
        }

    }

    /**
     * The channel whose guide request is in flight; onSuccess matches the returned identifier
     * against its ename, and onError uses it to count retries.
     */
    private ChannelModel mCurLoadProgram = null;

    /**
     * 更新节目列表
     */
    public void updateProgramList() {
        // Starts the request for the queue head without removing it. Removal is left to onSuccess,
        // to onError after the third failure, or to the no-guide branch of refreshProgramInfo, so
        // a second call before those run requests the same head again.
        if (!mNeedUpdatePrograms.isEmpty()) {
            synchronized (mNeedUpdatePrograms) {

                mCurLoadProgram = mNeedUpdatePrograms.get(0);
                this.refreshProgramInfo(mCurLoadProgram);

            }
        }
    }

    /**
     * 更新某一个频道的节目列表
     * 
     * @param channel
     */
    public void refreshProgramInfo(ChannelModel channel) {
        // A null channel is ignored.
        if (channel != null) {

            // The attempt count is raised before the branch, so local channels are counted too
            // even though no request goes out for them.
            if (mRequestCount.containsKey(channel.channel_ename)) {
                mRequestCount.put(channel.channel_ename, mRequestCount.get(channel.channel_ename) + 1);
            } else {
                mRequestCount.put(channel.channel_ename, 1);
            }
            // sourceId "5" uses the playlist request, and every other non-local source uses the
            // CCTV request. Local channels ("1111") and channels without an EPG URL have no guide,
            // so they are taken off the queue and the next channel starts at once.
            if (channel.sourceId != null && channel.sourceId.equals(Constants.CHANNEL_SOURCEID_LETV_5)) {

                HttpRequestFactory.createPlayListHttpRequest(this, channel.channel_ename);
            } else if ((channel.sourceId != null && channel.sourceId.equals(Constants.CHANNEL_SOURCEID_DEFINED)) || TextUtils.isEmpty(channel.epg_url)) {// 本地频道
                // Channels without a guide are dropped and the next head is tried by recursion,
                // one stack frame per consecutive such channel.
                mNeedUpdatePrograms.remove(channel);
                if (!mNeedUpdatePrograms.isEmpty()) {
                    updateProgramList();
                }
            } else {
                HttpRequestFactory.createCCTVPlayListHttpRequest(this, channel);
            }
        }
    }

    /**
     * Request start and cancel are ignored; only success and error move the guide queue.
     */
    @Override
    public void onStart(int requestId) {

    }

    /**
     * Only the two guide request ids are handled. The head leaves the queue only when identifier
     * matches its ename; otherwise updateProgramInfo still stores the list under identifier and
     * then requests the same head again.
     */
    @Override
    public void onSuccess(int requestId, String identifier, Object obj) {
        if (requestId == HttpRequestFactory.PLAYLIST
                || requestId == HttpRequestFactory.PLAYLIST_CCTV) {
            if (!mNeedUpdatePrograms.isEmpty()) {
                if (mCurLoadProgram != null && mCurLoadProgram.channel_ename.equals(identifier)) {
                    mNeedUpdatePrograms.remove(mCurLoadProgram);
                }
            }
            // The payload is cast to a ProgramInfo list for both request ids, and
            // updateProgramInfo picks the time format by requestId.
            updateProgramInfo(identifier, (List<ProgramInfo>) obj, requestId);
        }

    }

    /**
     * errorCode is not read. With the count raised in refreshProgramInfo, a channel is dropped
     * once its count is above 2. Attempt 1 fails with count 1 and is retried, attempt 2 with count
     * 2 is retried, and attempt 3 with count 3 is dropped, after which the next head starts.
     */
    @Override
    public void onError(int requestId, int errorCode) {
        if (mCurLoadProgram != null && mCurLoadProgram.channel_ename != null) {
            if (mRequestCount.containsKey(mCurLoadProgram.channel_ename)
                    && mRequestCount.get(mCurLoadProgram.channel_ename) > 2) {
                if (!mNeedUpdatePrograms.isEmpty()) {
                    mNeedUpdatePrograms.remove(mCurLoadProgram);
                }
            }
        }
        // The removal check above runs for any request id, but the queue continues only after a
        // guide request.
        if (requestId == HttpRequestFactory.PLAYLIST
                || requestId == HttpRequestFactory.PLAYLIST_CCTV) {
            updateProgramList();
        }
    }

    @Override
    public void onCancel(int requestId) {

    }

    /**
     * Converts each entry's play time to milliseconds, stores the list under the ename, and
     * notifies program listeners when that ename is the current channel. A null or empty list
     * leaves any earlier guide in place. The queue continues either way.
     */
    private void updateProgramInfo(String channelename, List<ProgramInfo> list,
            int requestid) {

        if (list != null && !list.isEmpty()) {
            Calendar date = Calendar.getInstance();
            date.setTimeZone(mTimeZone);
            SimpleDateFormat format = mDateFormat;
            // Guide times from the PLAYLIST_CCTV request have no seconds and are combined with
            // today's date string, so they get their own minute-precision format in the same zone.
            if (requestid == HttpRequestFactory.PLAYLIST_CCTV) {
                format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                format.setTimeZone(mTimeZone);
                String current = Utilities.getCurrentDateString();
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).updatePlayTimeMillisCCTV(format, date, current);
                }
            } else {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).updatePlayTimeMillis(format, date);
                }
            }
            // The old entry is dropped before the new one is put, so the ename maps only to the
            // new list.
            clearProgramInfosByChannelEname(channelename);
            LetvLog.d("devuser", "identifier=" + channelename + ";size=" + list.size()
                    + ";name=" + list.get(0).name + ";playtime=" + list.get(0).playtime);
            mProgramInfos.put(channelename, list);
            ChannelModel channel = getCurrentChannel();
            // Program listeners get only the current channel's guide; the others are just stored
            // for later lookups.
            if (channel != null && channelename.equals(channel.channel_ename)) {
                notifyProgramListChanged(list);
            }
        }
        if (!mNeedUpdatePrograms.isEmpty())
            updateProgramList();
    }

    /**
     * Same conversion as the PLAYLIST_CCTV branch above, stored in mProgramCCTVInfos under letvId.
     * No listener is notified, but the guide queue is advanced.
     */
    private void updateProgramCCTVInfo(String letvId, List<ProgramCCTVInfo> list) {

        if (list != null && !list.isEmpty()) {
            Calendar date = Calendar.getInstance();
            date.setTimeZone(mTimeZone);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            format.setTimeZone(mTimeZone);
            String current = Utilities.getCurrentDateString();
            for (int i = 0; i < list.size(); i++) {
                list.get(i).updatePlayTime(format, date, current);
            }
            clearProgramCCTVInfosByLetvId(letvId);
            mProgramCCTVInfos.put(letvId, list);
        }

        if (!mNeedUpdatePrograms.isEmpty())
            updateProgramList();
    }

    /**
     * Adds only local channels whose ename is not yet in mDefinedMap. The map is updated inside
     * the loop, so a repeat within the input is dropped too: with a and b known and input [a, c,
     * c], only one c is added. New ones go to the local and full lists, then listeners are told
     * and the local rows are rewritten.
     */
    public void updateDefinedChannelDB(List<ChannelModel> listDefined) {
        if (listDefined != null && listDefined.size() > 0) {

            List<ChannelModel> models = new ArrayList<ChannelModel>();
            synchronized (mChannels) {

                for (ChannelModel channelModel : listDefined) {
                    if (!mDefinedMap.containsKey(channelModel.channel_ename)) {
                        models.add(channelModel);
                        mDefinedMap.put(channelModel.channel_ename, channelModel);
                    }
                }
                if (models.size() > 0) {
                    mChannelDefined.addAll(models);
                    mChannels.addAll(models);
                    mHandler.sendEmptyMessage(CHANNEL_DEFINED_ADD);
                    // Handled by updateDefinedDB, which rewrites all local rows from
                    // mChannelDefined on a worker thread.
                    mHandler.sendEmptyMessage(MSG_UPDATE_DEFINED_FLAG);
                }
            }
        }

    }

    // 用新的频道列表重建频道表和码流表
    final void updateChannelDB(final List<ChannelBaseStruct.Channellist> channellist) {
        // The whole rebuild runs on one worker thread. The in-memory lists change only after every
        // row is written, and CHANNEL_ALL_CHANGED then starts the guide downloads on the handler
        // thread.
        new Thread() {
            @Override
            public void run() {
                // The order sortChannel returns is both the insert order and the final order of
                // mChannels, so it decides channel positions.
                List<ChannelBaseStruct.Channellist> sortedChannels = LoadAssets
                        .sortChannel(channellist);
                List<ChannelStreamMode> store_stream = new ArrayList<ChannelStreamMode>();
                List<ChannelModel> store_channels = new ArrayList<ChannelModel>();

                ContentResolver resolver = mContext.getContentResolver();
                // A null selection removes every row of both tables, including local channels
                // stored with sourceId "1111". Those are written back from mChannelDefined after
                // the network channels, and mChannelDefined is appended to mChannels below.
                resolver.delete(Channel.CONTENT_ID_URI_BASE_CHANNEL, null, null);
                resolver.delete(Channel.CONTENT_URI_CHANNEL_STREAM, null, null);

                for (ChannelBaseStruct.Channellist channel : sortedChannels) {
                    ContentValues values = new ContentValues(24);
                    ChannelModel channel_model = new ChannelModel();

                    values.put("numericKeys", channel.channel.numericKeys);
                    channel_model.numericKeys = channel.channel.numericKeys;

                    values.put("streamUrl", channel.streamUrl);
                    channel_model.streamUrl = channel.streamUrl;

                    values.put("channelId", channel.channel.channelId);
                    channel_model.channelId = channel.channel.channelId;
                    values.put("channelName", channel.channel.channelName);
                    channel_model.channelName = channel.channel.channelName;
                    values.put("channel_ename", channel.channel.channel_ename);
                    channel_model.channel_ename = channel.channel.channel_ename;
                    values.put("sourceId", channel.channel.sourceId);
                    channel_model.sourceId = channel.channel.sourceId;
                    values.put("watermarkUrl", channel.channel.watermarkUrl);
                    channel_model.watermarkUrl = channel.channel.watermarkUrl;
                    values.put("ch", channel.channel.ch);
                    channel_model.ch = channel.channel.ch;
                    values.put("is3D", channel.channel.is3D);
                    channel_model.is3D = channel.channel.is3D;
                    values.put("romOnline", channel.channel.romOnline);
                    channel_model.romOnline = channel.channel.romOnline;
                    values.put("cid", channel.channel.cid);
                    channel_model.cid = channel.channel.cid;
                    values.put("is4K", channel.channel.is4K);
                    channel_model.is4K = channel.channel.is4K;
                    channel_model.epg_url = channel.channel.epg_url;
                    values.put("epg_url", channel.channel.epg_url);

                    // The provider row id becomes the model's id and the channelId value of each
                    // of its stream rows.
                    Uri uri = resolver.insert(Channel.CONTENT_ID_URI_BASE_CHANNEL, values);
                    String id = Long.toString(ContentUris.parseId(uri));
                    channel_model.id = id;

                    List<ChannelBaseStruct.Channellist.Stream> streams = channel.stream;
                    // Each channel is expected to carry a stream list; every stream gets its own
                    // row tied to this channel's row id.
                    for (ChannelBaseStruct.Channellist.Stream stream : streams) {
                        ContentValues streamvalues = new ContentValues(9);
                        ChannelStreamMode streamMode = new ChannelStreamMode();
                        streamvalues.put("channelEname", channel.channel.channel_ename);
                        streamMode.channelEname = channel.channel.channel_ename;
                        // The stream's channelId column holds the provider row id of the channel,
                        // not the channelId field from the network list.
                        streamvalues.put("channelId", id);
                        streamMode.channel_id = id;

                        streamvalues.put("rate", stream.rate);
                        streamMode.rate = stream.rate;
                        streamvalues.put("rate_type", stream.rate_type);
                        streamMode.rate_type = stream.rate_type;
                        streamvalues.put("stream_name", stream.stream_name);
                        streamMode.stream_name = stream.stream_name;
                        streamvalues.put("shield", stream.shield);
                        streamMode.shield = stream.shield;

                        streamvalues.put("tv", stream.platform.tv);
                        streamMode.tv = stream.platform.tv;
                        streamvalues.put("phone", stream.platform.phone);
                        streamMode.phone = stream.platform.phone;
                        streamvalues.put("pc", stream.platform.pc);
                        streamMode.pc = stream.platform.pc;

                        Uri streamUri = resolver.insert(Channel.CONTENT_ID_URI_BASE_CHANNEL_STREAM,
                                streamvalues);
                        streamMode.id = Long.toString(ContentUris.parseId(streamUri));
                        store_stream.add(streamMode);
                    }

                    store_channels.add(channel_model);
                }
                addDefinedChannelToDatabase();

                // Cleared and refilled under the lock, so readers that synchronize on mChannels
                // never see the list half built.
                synchronized (mChannels) {
                    mChannels.clear();
                    mChannels.addAll(store_channels);
                    mChannels.addAll(mChannelDefined);
                }
                store_channels.clear();
                synchronized (mStreamModes) {
                    mStreamModes.clear();
                    // The old list is cleared before the field moves to the new one, so a
                    // reference taken earlier ends up empty.
                    mStreamModes = store_stream;
                }
                mHandler.sendEmptyMessage(CHANNEL_ALL_CHANGED);
            }

        }.start();
    }

    /**
     * Only posts the message; the database work and the list change run later on a worker thread
     * started by the handler.
     */
    public void addHistoryChannel(ChannelModel channelinfo) {
        Message msg = new Message();
        msg.what = MSG_HISTORY_CHANNEL_ADD;
        msg.obj = channelinfo;
        mHandler.sendMessage(msg);
    }

    /**
     * Moves a channel to the front of history. Its old row and first in-memory match are removed,
     * the list is trimmed, a new row with the current time is inserted, and the channel is put at
     * position 0 and announced. All of it runs under the mChannelHistorys lock on a new thread.
     */
    final void addHistoryChannelDB(final ChannelModel channelinfo) {
        new Thread() {
            @Override
            public void run() {
                synchronized (mChannelHistorys) {
                    ContentResolver resolver = mContext.getContentResolver();
                    // 先删除已存在的记录
                    String where = "channelId = ?";
                    int delete = resolver.delete(Channel.CONTENT_ID_URI_BASE_CHANNEL_HISTORY, where,
                            new String[] { String.valueOf(channelinfo.channelId) });
                    // The in-memory copy is removed only when a row was deleted, and only the
                    // first match by channelId.
                    if (delete > 0) { // 删除列表已存在的频道
                        for (ChannelModel info : mChannelHistorys) {
                            if (info.channelId.equals(channelinfo.channelId)) {
                                mChannelHistorys.remove(info);
                                break;
                            }
                        }
                    }

                    // 历史观看最多MAX_CHANNEL_HISTORY_COUNT个
                    if (mChannelHistorys.size() > MAX_CHANNEL_HISTORY_COUNT) {
                        String limit = "";
                        List<String> limitArgs = new ArrayList<String>();
                        for (int i = MAX_CHANNEL_HISTORY_COUNT, l = mChannelHistorys
                                .size(); i < l; i++) {
                            if (i == MAX_CHANNEL_HISTORY_COUNT) {
                                limit = "channelId = ?";
                            } else {
                                limit += " or channelId = ?";
                            }
                            limitArgs.add(String.valueOf(mChannelHistorys.get(i).channelId));
                        }
                        delete = resolver.delete(Channel.CONTENT_ID_URI_BASE_CHANNEL_HISTORY, limit,
                                limitArgs.toArray(new String[limitArgs.size()]));
                        // Entries come off the end, one for each row deleted.
                        if (delete > 0) {
                            for (int i = 0; i < delete; i++) {
                                mChannelHistorys.remove(mChannelHistorys.size() - 1);

                            }
                        }
                    }

                    // 添加历史观看
                    ContentValues values = new ContentValues(3);
                    values.put("channelId", channelinfo.channelId);
                    values.put("channelEname", channelinfo.channel_ename);
                    // showtime holds the insert time in milliseconds.
                    values.put("showtime", System.currentTimeMillis());
                    Uri uri = resolver.insert(
                            Channel.CONTENT_ID_URI_BASE_CHANNEL_HISTORY, values);
                    // A null uri means the insert failed; the channel is then neither listed nor
                    // announced.
                    if (uri != null) {
                        channelinfo.hisoty_id = Long.toString(ContentUris
                                .parseId(uri));
                        mChannelHistorys.add(0, channelinfo);
                        Message msg = new Message();
                        msg.what = CHANNEL_HISTORY_ADD;
                        msg.obj = channelinfo;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }.start();

    }

    /**
     * Returns early if the id is already among the in-memory favourites; otherwise the add is
     * posted and done on a worker thread.
     */
    public void addCollectionChannel(final String channelId) {
        for (ChannelModel info : mChannelCollections) {
            if (info.channelId.equals(channelId)) {
                return;
            }
        }
        Message msg = new Message();
        msg.what = MSG_COLLECTION_CHANNEL_ADD;
        msg.obj = channelId;
        mHandler.sendMessage(msg);
    }

    // 添加到频道收藏
    final void addCollectionChannelDB(final String channelId) {
        new Thread() {
            @Override
            public void run() {
                ContentResolver resolver = mContext
                        .getContentResolver();
                // Looks the id up in the full list; an id not found there adds nothing and sends
                // no notice. The ChannelModel found is the object added to mChannelCollections and
                // given the new collection_id.
                boolean success = false;
                for (ChannelModel info : mChannels) {
                    if (info.channelId.equals(channelId)) {

                        ContentValues values = new ContentValues(3);
                        values.put("channelId", info.channelId);
                        values.put("channelEname", info.channel_ename);
                        Uri uri = resolver.insert(
                                Channel.CONTENT_ID_URI_BASE_CHANNEL_COLLECTION, values);
                        info.collection_id = Long.toString(ContentUris.parseId(uri));
                        mChannelCollections.add(info);
                        success = true;
                        break;
                    }
                }

                if (success) {
                    Message msg = new Message();
                    msg.what = CHANNEL_COLLECTION_ADD;
                    msg.obj = channelId;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    // 删除频道收藏
    public void removeColletcionChannel(String channelId) {
        // The id may be a plain id, a quoted 'id' or a comma-separated list such as 'a','b';
        // quotes are stripped before the delete.
        Message msg = new Message();
        msg.what = MSG_COLLECTION_CHANNEL_REMOVE;
        msg.obj = channelId;
        mHandler.sendMessage(msg);
    }

    /**
     * Deletes favourite rows for the given ids, then removes the matching in-memory favourites and
     * notifies with the original string. For example, "'7','9'" gives the selection channelId in (
     * ?,? ) with arguments 7 and 9.
     */
    final void removeColletcionChannelDB(final String channelId) {
        new Thread() {
            @Override
            public void run() {
                if (channelId != null) {
                    ContentResolver resolver = mContext.getContentResolver();

                    String[] args = splitChannelIds(channelId);
                    String where = "channelId in ( " + buildPlaceholders(args.length) + " )";

                    int delete = resolver.delete(Channel.CONTENT_ID_URI_BASE_CHANNEL_COLLECTION, where, args);
                    String[] split = channelId.split(",");
                    // A HashMap used as a set of the unquoted ids for the in-memory match.
                    Map<String, String> deletedIds = new HashMap<String, String>();
                    if (split != null && split.length > 0) {
                        for (int i = 0; i < split.length; i++) {
                            deletedIds.put(split[i].replace("'", "").trim(), "");
                        }
                    }
                    // When no row was deleted, the in-memory list is left as is and no notice is
                    // sent.
                    if (delete > 0) {
                        synchronized (mChannelCollections) {
                            // Reverse order keeps the unvisited indexes valid while removing.
                            for (int i = mChannelCollections.size() - 1; i >= 0; i--) {
                                ChannelModel info = mChannelCollections.get(i);
                                if (deletedIds.containsKey(info.channelId)) {
                                    mChannelCollections.remove(info);
                                }
                            }
                        }
                        Message msg = new Message();
                        msg.what = CHANNEL_COLLECTION_REMOVE;
                        msg.obj = channelId;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }.start();
    }

    // 初始化频道，码流，收藏，历史播放
    final void initChannelFormDB() {
        // Loads the channel, stream, history and favourite tables in that order on a worker
        // thread, posting CHANNEL_ALL_INT, CHANNEL_HISTORY_INT and CHANNEL_COLLECTION_INT as each
        // list fills. An exception skips the tables not yet read; the cursors are still closed and
        // the network refresh is still requested.
        new Thread() {
            @Override
            public void run() {
                Cursor channelCursor = null;
                Cursor channelStreamCursor = null;
                Cursor channelHisoryCursor = null;
                Cursor channelCollectionCursor = null;
                try {
                    ContentResolver resolver = mContext.getContentResolver();
                    // Sorted by id, so the in-memory order is the insert order written by
                    // updateChannelDB.
                    channelCursor = resolver.query(
                            Channel.CONTENT_ID_URI_BASE_CHANNEL, null,
                            null, null, "id asc");

                    synchronized (mChannels) {
                        mChannels.clear();
                        if (null != channelCursor
                                && channelCursor.getCount() > 0) {
                            while (channelCursor.moveToNext()) {
                                ChannelModel channelInfo = new ChannelModel();
                                channelInfo.id = channelCursor
                                        .getString(channelCursor
                                                .getColumnIndex("id"));
                                channelInfo.numericKeys = channelCursor
                                        .getString(channelCursor
                                                .getColumnIndex("numericKeys"));
                                channelInfo.streamUrl = channelCursor
                                        .getString(channelCursor
                                                .getColumnIndex("streamUrl"));
                                channelInfo.channelId = channelCursor
                                        .getString(channelCursor
                                                .getColumnIndex("channelId"));
                                channelInfo.channelName = channelCursor
                                        .getString(channelCursor
                                                .getColumnIndex("channelName"));
                                channelInfo.channel_ename = channelCursor
                                        .getString(channelCursor
                                                .getColumnIndex("channel_ename"));
                                channelInfo.sourceId = channelCursor
                                        .getString(channelCursor
                                                .getColumnIndex("sourceId"));
                                channelInfo.watermarkUrl = channelCursor
                                        .getString(channelCursor
                                                .getColumnIndex("watermarkUrl"));
                                channelInfo.ch = channelCursor
                                        .getString(channelCursor
                                                .getColumnIndex("ch"));
                                channelInfo.is3D = channelCursor
                                        .getString(channelCursor
                                                .getColumnIndex("is3D"));
                                channelInfo.romOnline = channelCursor
                                        .getString(channelCursor
                                                .getColumnIndex("romOnline"));
                                channelInfo.cid = channelCursor
                                        .getString(channelCursor
                                                .getColumnIndex("cid"));
                                channelInfo.is4K = channelCursor
                                        .getString(channelCursor
                                                .getColumnIndex("is4K"));
                                channelInfo.epg_url = channelCursor
                                        .getString(channelCursor
                                                .getColumnIndex("epg_url"));
                                channelInfo.type = channelCursor
                                        .getString(channelCursor
                                                .getColumnIndex("type"));
                                channelInfo.category = channelCursor
                                        .getString(channelCursor
                                                .getColumnIndex("category"));
                                // Local channels are known by ename, so the import from storage
                                // does not add them a second time.
                                if (Constants.CHANNEL_SOURCEID_DEFINED.equals(channelInfo.sourceId)) {
                                    if (mDefinedMap.containsKey(channelInfo.channel_ename)) {
                                        channelInfo = mDefinedMap.get(channelInfo.channel_ename);
                                    } else {
                                        mDefinedMap.put(channelInfo.channel_ename, channelInfo);
                                        mChannelDefined.add(channelInfo);
                                    }
                                }
                                mChannels.add(channelInfo);
                            }
                        }
                        // Local channels imported from storage before this read are kept too.
                        for (ChannelModel defined : mChannelDefined) {
                            if (!mChannels.contains(defined)) {
                                mChannels.add(defined);
                            }
                        }
                        // Posted while the lock is still held; the handler runs it afterwards,
                        // once the list is complete.
                        mHandler.sendEmptyMessage(CHANNEL_ALL_INT);
                    }
                    // 频道码流类型表
                    channelStreamCursor = resolver.query(
                            Channel.CONTENT_ID_URI_BASE_CHANNEL_STREAM, null, null, null, null);
                    // The stream list is cleared and refilled in place here, unlike
                    // updateChannelDB, which swaps in a new list; no listener notice is sent for
                    // streams.
                    synchronized (mStreamModes) {
                        mStreamModes.clear();
                        if (null != channelStreamCursor && channelStreamCursor.getCount() > 0) {
                            while (channelStreamCursor.moveToNext()) {
                                ChannelStreamMode stream = new ChannelStreamMode();
                                stream.id = channelStreamCursor.getString(channelStreamCursor
                                        .getColumnIndex("stream_id"));
                                stream.channelEname = channelStreamCursor
                                        .getString(channelStreamCursor
                                                .getColumnIndex("channelEname"));
                                stream.channel_id = channelStreamCursor
                                        .getString(channelStreamCursor
                                                .getColumnIndex("channelId"));
                                stream.rate = channelStreamCursor.getString(channelStreamCursor
                                        .getColumnIndex("rate"));
                                stream.rate_type = channelStreamCursor
                                        .getString(channelStreamCursor
                                                .getColumnIndex("rate_type"));
                                stream.stream_name = channelStreamCursor
                                        .getString(channelStreamCursor
                                                .getColumnIndex("stream_name"));
                                stream.shield = channelStreamCursor
                                        .getString(channelStreamCursor
                                                .getColumnIndex("shield"));
                                stream.phone = channelStreamCursor
                                        .getString(channelStreamCursor
                                                .getColumnIndex("phone"));
                                stream.tv = channelStreamCursor
                                        .getString(channelStreamCursor
                                                .getColumnIndex("tv"));
                                stream.pc = channelStreamCursor
                                        .getString(channelStreamCursor
                                                .getColumnIndex("pc"));
                                mStreamModes.add(stream);
                            }
                        }
                    }
                    // 初始化历史播放表
                    channelHisoryCursor = resolver
                            .query(Channel.CONTENT_ID_URI_BASE_CHANNEL_HISTORY,
                                    null, null, null,
                                    null);
                    // No sort order is given, so history order is the provider's default, while
                    // new entries go to the front in addHistoryChannelDB.
                    synchronized (mChannelHistorys) {
                        mChannelHistorys.clear();
                        if (null != channelHisoryCursor
                                && channelHisoryCursor.getCount() > 0) {
                            while (channelHisoryCursor.moveToNext()) {
                                ChannelModel channelInfo = new ChannelModel();
                                channelInfo.id =  channelHisoryCursor
                                        .getString(channelHisoryCursor
                                                .getColumnIndex("id"));
                                channelInfo.hisoty_id = channelHisoryCursor
                                        .getString(channelHisoryCursor
                                                .getColumnIndex("hisoty_id"));
                                channelInfo.numericKeys = channelHisoryCursor
                                        .getString(channelHisoryCursor
                                                .getColumnIndex("numericKeys"));
                                channelInfo.streamUrl = channelHisoryCursor
                                        .getString(channelHisoryCursor
                                                .getColumnIndex("streamUrl"));
                                channelInfo.channelId = channelHisoryCursor
                                        .getString(channelHisoryCursor
                                                .getColumnIndex("channelId"));
                                channelInfo.channelName = channelHisoryCursor
                                        .getString(channelHisoryCursor
                                                .getColumnIndex("channelName"));
                                channelInfo.channel_ename = channelHisoryCursor
                                        .getString(channelHisoryCursor
                                                .getColumnIndex("channel_ename"));

                                channelInfo.sourceId = channelHisoryCursor
                                        .getString(channelHisoryCursor
                                                .getColumnIndex("sourceId"));
                                channelInfo.watermarkUrl = channelHisoryCursor
                                        .getString(channelHisoryCursor
                                                .getColumnIndex("watermarkUrl"));
                                channelInfo.ch = channelHisoryCursor
                                        .getString(channelHisoryCursor
                                                .getColumnIndex("ch"));
                                channelInfo.is3D = channelHisoryCursor
                                        .getString(channelHisoryCursor
                                                .getColumnIndex("is3D"));
                                channelInfo.romOnline = channelHisoryCursor
                                        .getString(channelHisoryCursor
                                                .getColumnIndex("romOnline"));
                                channelInfo.cid = channelHisoryCursor
                                        .getString(channelHisoryCursor
                                                .getColumnIndex("cid"));
                                channelInfo.is4K = channelHisoryCursor
                                        .getString(channelHisoryCursor
                                                .getColumnIndex("is4K"));
                                channelInfo.epg_url = channelHisoryCursor
                                        .getString(channelHisoryCursor
                                                .getColumnIndex("epg_url"));
                                channelInfo.type = channelHisoryCursor
                                        .getString(channelHisoryCursor
                                                .getColumnIndex("type"));
                                channelInfo.category = channelHisoryCursor
                                        .getString(channelHisoryCursor
                                                .getColumnIndex("category"));
                                mChannelHistorys.add(channelInfo);
                            }
                        }
                        mHandler.sendEmptyMessage(CHANNEL_HISTORY_INT);
                    }
                    // 初始化频道收藏表
                    channelCollectionCursor = resolver
                            .query(Channel.CONTENT_ID_URI_BASE_CHANNEL_COLLECTION,
                                    null, null, null,
                                    null);
                    synchronized (mChannelCollections) {
                        mChannelCollections.clear();
                        if (null != channelCollectionCursor
                                && channelCollectionCursor.getCount() > 0) {
                            while (channelCollectionCursor.moveToNext()) {
                                ChannelModel channelInfo = new ChannelModel();
                                channelInfo.id =  channelCollectionCursor
                                        .getString(channelCollectionCursor
                                                .getColumnIndex("id"));
                                channelInfo.collection_id = channelCollectionCursor
                                        .getString(channelCollectionCursor
                                                .getColumnIndex("collection_id"));
                                channelInfo.numericKeys = channelCollectionCursor
                                        .getString(channelCollectionCursor
                                                .getColumnIndex("numericKeys"));
                                channelInfo.streamUrl = channelCollectionCursor
                                        .getString(channelCollectionCursor
                                                .getColumnIndex("streamUrl"));
                                channelInfo.channelId = channelCollectionCursor
                                        .getString(channelCollectionCursor
                                                .getColumnIndex("channelId"));
                                channelInfo.channelName = channelCollectionCursor
                                        .getString(channelCollectionCursor
                                                .getColumnIndex("channelName"));
                                channelInfo.channel_ename = channelCollectionCursor
                                        .getString(channelCollectionCursor
                                                .getColumnIndex("channel_ename"));
                                channelInfo.sourceId = channelCollectionCursor
                                        .getString(channelCollectionCursor
                                                .getColumnIndex("sourceId"));
                                channelInfo.watermarkUrl = channelCollectionCursor
                                        .getString(channelCollectionCursor
                                                .getColumnIndex("watermarkUrl"));
                                channelInfo.ch = channelCollectionCursor
                                        .getString(channelCollectionCursor
                                                .getColumnIndex("ch"));
                                channelInfo.is3D = channelCollectionCursor
                                        .getString(channelCollectionCursor
                                                .getColumnIndex("is3D"));
                                channelInfo.romOnline = channelCollectionCursor
                                        .getString(channelCollectionCursor
                                                .getColumnIndex("romOnline"));
                                channelInfo.cid = channelCollectionCursor
                                        .getString(channelCollectionCursor
                                                .getColumnIndex("cid"));
                                channelInfo.is4K = channelCollectionCursor
                                        .getString(channelCollectionCursor
                                                .getColumnIndex("is4K"));
                                channelInfo.epg_url = channelCollectionCursor
                                        .getString(channelCollectionCursor
                                                .getColumnIndex("epg_url"));
                                channelInfo.type = channelCollectionCursor.getString(channelCollectionCursor.getColumnIndex("type"));
                                channelInfo.category = channelCollectionCursor.getString(channelCollectionCursor.getColumnIndex("category"));
                                mChannelCollections.add(channelInfo);
                            }
                        }
                        mHandler.sendEmptyMessage(CHANNEL_COLLECTION_INT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != channelCursor) {
                        channelCursor.close();
                    }
                    if (null != channelHisoryCursor) {
                        channelHisoryCursor.close();
                    }
                    if (null != channelCollectionCursor) {
                        channelCollectionCursor.close();
                    }
                    if (channelStreamCursor != null) {
                        channelStreamCursor.close();
                    }
                }
                // Outside the try, so the refresh request is posted even when a query fails.
                mHandler.sendEmptyMessage(MSG_INIT_CHANNEL_FROM_NETWORK);
            }

        }.start();
    }

    /**
     * Builds the fallback channel used whenever the full list is empty or the index is out of
     * range; this method keeps it only in memory and writes nothing to the channel table.
     */
    private void initDefaultChannel() {//央视一套
        String default_channel_name = mContext
                .getString(R.string.default_channel);
        mDefaultChannel = new ChannelModel(
                default_channel_name,
                "1",
                "http://live.stream.example/gslb?stream_id=cctv1&tag=live&ext=m3u8&sign=live_tv&platid=10&splatid=1016",
                "cctv1");
        mDefaultChannel.id = "1";
        mDefaultChannel.channelId = "133";
        mDefaultChannel.sourceId = "2";
        mDefaultChannel.watermarkUrl = "";
        mDefaultChannel.channelName = default_channel_name;
        mDefaultChannel.ch = "";
        mDefaultChannel.epg_url = "http://www.tvmao.com/servlet/EPGData?c=CCTV1&d=0&v=YOUR_VENDOR_ID&pwd=YOUR_EPG_PASSWORD";
        mDefaultChannel.streamUrl = "http://live.stream.example/gslb?stream_id=cctv1&tag=live&ext=m3u8&sign=live_tv";

    }

    /**
     * A single stream entry whose channel_id matches the default channel's channelId;
     * getStreamByChannelEname returns it when no stored stream exists for the default ename.
     */
    private void initDefaultStream() {
        mDefaultStream = new ArrayList<ChannelStreamMode>();
        ChannelStreamMode stream = new ChannelStreamMode();
        stream.id = "1";
        stream.channelEname = "cctv1";
        stream.channel_id = "133";
        stream.rate = "800";
        stream.rate_type = "flv_1000";
        stream.stream_name = "cctv1";
        stream.shield = "0";
        stream.tv = "http://live.stream.example/gslb?stream_id=cctv1&tag=live&ext=m3u8&sign=live_tv";
        stream.pc = "http://live.stream.example/gslb?stream_id=cctv1&tag=live&ext=xml";
        mDefaultStream.add(stream);
    }

    /**
     * 获取当前频道的当前节目信息
     */
    public ProgramInfo getCurrentProgramInfo() {
        // getCurrentChannel never returns null, so this reads the default channel's guide when
        // nothing else is current.
        return getCurrentProgramInfoByChannelEname(getCurrentChannel().channel_ename);
    }

    /**
     * Null when no non-empty guide is stored for ename.
     */
    public ProgramInfo getCurrentProgramInfoByChannelEname(String ename) {
        List<ProgramInfo> list = getFiltedProgramList(ename);
        if (list == null || list.size() == 0) {
            return null;
        }

        return getCurrentProgram(list);
    }

    /**
     * Assumes the list is sorted by playTimeMillis ascending and searches from the middle for the
     * last entry that started before now. With start times 10, 20, 30, 40: now 25 begins at 30 and
     * walks back to 20; now 35 walks forward, finds 40 and returns 30; now 30 returns 30 itself;
     * now 50 or 5 finds nothing and returns null.
     */
    private ProgramInfo getCurrentProgram(List<ProgramInfo> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        long currentTimeMillis = System.currentTimeMillis();

        int index = list.size() / 2;
        ProgramInfo programInfo = list.get(index);
        if (currentTimeMillis > programInfo.playTimeMillis) {
            for (int i = index; i < list.size(); i++) {
                ProgramInfo pi = list.get(i);
                if (pi.playTimeMillis > currentTimeMillis) {

                    return list.get(i - 1);
                }
            }
            programInfo = null;
        } else if (currentTimeMillis < programInfo.playTimeMillis) {
            for (int i = index; i >= 0; i--) {
                programInfo = list.get(i);
                if (programInfo.playTimeMillis < currentTimeMillis) {
                    return programInfo;
                }
            }
            programInfo = null;
        }
        return programInfo;
    }

    /**
     * Same lookup as getCurrentProgramInfo, but it reads mProgramInfos directly, so an empty
     * stored list gives null through the size check below.
     */
    public ProgramInfo getCurrentProgramFromAll() {
        ProgramInfo programInfo = null;
        String ename = getCurrentChannel().channel_ename;
        List<ProgramInfo> list = null;
        synchronized (mProgramInfos) {
            if (!TextUtils.isEmpty(ename)) {
                list = mProgramInfos.get(ename);
            }
        }

        if (list == null || list.size() == 0) {
            return null;
        }

        programInfo = getCurrentProgram(list);

        return programInfo;
    }

    /**
     * Matches by identity, which works because getCurrentProgramInfo returns an element of the
     * same stored list; -1 when there is no guide or no current entry.
     */
    public int getCurrentProgramInfoPosition() {
        int result = -1;
        List<ProgramInfo> list = getFiltedCurrentProgramList();
        if (list == null || list.size() == 0) {
            return result;
        }
        ProgramInfo info = getCurrentProgramInfo();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == info) {
                return i;
            }
        }
        return result;
    }

    /**
     * 获取当前频道的下一个节目信息
     */
    public ProgramInfo getNextProgramInfo() {
        // With start times 10, 20, 30, 40: now 25 walks back to 20 and returns the next entry, 30;
        // now 35 walks forward to 40; now exactly 30 returns 40, or null if 30 were last; now 5 or
        // 45 returns null.
        ProgramInfo nextProgramInfo = null;
        long currentTimeMillis = System.currentTimeMillis();
        List<ProgramInfo> list = getFiltedCurrentProgramList();
        if (list == null || list.size() == 0) {
            return null;
        }

        int index = list.size() / 2;
        ProgramInfo programInfo = list.get(index);
        if (currentTimeMillis > programInfo.playTimeMillis) {
            for (int i = index; i < list.size(); i++) {
                ProgramInfo pi = list.get(i);
                if (pi.playTimeMillis > currentTimeMillis) {
                    return pi;
                }
            }
            return null;
        } else if (currentTimeMillis < programInfo.playTimeMillis) {
            for (int i = index; i >= 0; i--) {
                if (list.get(i).playTimeMillis < currentTimeMillis) {
                    return list.get(i + 1);
                }
            }
            return null;
        } else {
            nextProgramInfo = index + 1 < list.size() ? list.get(index + 1) : null;
            return nextProgramInfo;
        }

    }

    /**
     * 获取所有频道的当前播放的节目的名字
     */
    public HashMap<String, String> getCurrentProgramInfoOfEachChannel() {
        // Maps each ename in the full list to its current program title, or to the program_empty
        // string when there is no current entry; it iterates mChannels without taking its lock.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        for (int i = 0; i < mChannels.size(); i++) {
            ChannelModel channelInfo = mChannels.get(i);
            String channel_ename = channelInfo.channel_ename;
            ProgramInfo programInfo = getCurrentProgramInfoByChannelEname(channel_ename);
            if (programInfo == null) {
                hashMap.put(
                        channel_ename,
                        mContext.getString(R.string.program_empty));
            } else {
                hashMap.put(channel_ename, programInfo.getTitle());
            }
        }
        return hashMap;
    }

    /**
     * when jump to some channel, we just record the ename, and when we get the
     * channel list , then we convert the ename to index. and jump to this
     * channel.
     * 
     * @param ename
     */
    public void setJumpChannel(String ename) {
        // An empty string clears the pending jump.
        mJumpChannel = ename;
    }

    public String getJumpChannel() {
        return mJumpChannel;
    }

    public int getRealPlayedChannelIndex() {
        return mRealPlayedChannelIndex;
    }

    /**
     * record the index of the channel really played.
     * 
     * @param realPlayedChannelIndex
     */
    public void setRealPlayedChannelIndex(int realPlayedChannelIndex) {
        // Kept apart from mCurrentChannelIndex and not saved to preferences.
        this.mRealPlayedChannelIndex = realPlayedChannelIndex;
    }

    // 获取真实播放的频道
    public ChannelModel getRealPlayedChannelInfo() {

        // Index 0, or any index past the list end, falls back to the default channel, as in
        // getCurrentChannel.
        if (mRealPlayedChannelIndex > 0 && mRealPlayedChannelIndex <= mChannels.size()) {
            return mChannels.get(mRealPlayedChannelIndex - 1);
        }

        return mDefaultChannel;

    }

    /**
     * Returns the 1-based position of the first channel whose numericKeys parses to code, or 0
     * when none does. A missing or non-numeric key counts as 0, so code 0 matches the first such
     * channel.
     */
    public int getIndexFromControlCode(int code) {
        if (mChannels == null || mChannels.size() == 0) {
            return 0;
        }
        int index = 0;
        int length = mChannels.size();
        for (int i = 0; i < length; i++) {
            int intnum = 0;
            try {
                intnum = Integer.parseInt(mChannels
                        .get(i).numericKeys);
            } catch (Exception e) {
                intnum = 0;
            }
            if (code == intnum) {
                return i + 1;
            }
        }
        return index;
    }

    /**
     * 获取当前频道的数字值
     */
    public int getCurrentChannelControlCode() {
        // Returns the current channel's numeric key, falling back to its position when the key is
        // 0, missing or not a number. For example, position 3 with key "15" gives 15, and position
        // 3 with no key gives 3.
        int currentChannelIndex = getCurrentChannelIndex(Constants.CHANNEL_TYPE_ALL);
        int code = 0;
        if (mChannels == null || mChannels.size() == 0) {
            code = currentChannelIndex;
        } else {
            try {
                code = Integer.parseInt(mChannels
                        .get(currentChannelIndex - 1).numericKeys);
                if (code == 0)
                    code = currentChannelIndex;
            } catch (Exception e) {
                code = currentChannelIndex;
            }
        }
        return code;
    }

    /**
     * Linear match by channelId over the in-memory favourites; an empty or null id is never a
     * favourite.
     */
    public boolean isCollectionChannel(String channelid) {
        boolean result = false;
        if (!TextUtils.isEmpty(channelid)) {
            for (ChannelModel info : mChannelCollections) {
                if (info.channelId.equals(channelid)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * No lock is taken on mProgramCCTVInfos here.
     */
    public ProgramCCTVInfo getCurrentProgramCCTVInfoByChannelId(String channelId) {
        List<ProgramCCTVInfo> list = mProgramCCTVInfos.get(channelId);
        if (list == null || list.size() == 0) {
            return null;
        }
        return getCurrentCCTVProgram(list);
    }

    /**
     * Same middle-out search as getCurrentProgram, except that when no entry brackets now, the
     * middle entry is returned instead of null. With start times 10, 20, 30, 40 and now 50, the
     * forward walk finds nothing and 30 comes back.
     */
    private ProgramCCTVInfo getCurrentCCTVProgram(List<ProgramCCTVInfo> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        long currentTimeMillis = System.currentTimeMillis();

        int index = list.size() / 2;
        ProgramCCTVInfo programInfo = list.get(index);
        if (currentTimeMillis > programInfo.playTimeMillis) {
            for (int i = index; i < list.size(); i++) {
                ProgramCCTVInfo pi = list.get(i);
                if (pi.playTimeMillis > currentTimeMillis) {
                    return list.get(i - 1);
                }
            }
        } else if (currentTimeMillis < programInfo.playTimeMillis) {
            for (int i = index; i >= 0; i--) {
                ProgramCCTVInfo pi = list.get(i);
                if (pi.playTimeMillis < currentTimeMillis) {
                    return pi;
                }
            }
        }
        return programInfo;
    }

    /**
     * The channel lists and observer lists are emptied, and pending init, refresh, history,
     * collection and update messages are dropped. mRefreshList goes back to true, so a later
     * refresh can start the service at once. The singleton is dropped too, so the next getInstance
     * builds a new manager, while work still pending on this one finds empty lists.
     */
    public void release() {
        sInstance = null;
        // mChannelDefined, mDefinedMap, mStreamModes and both guide maps are left as they are.
        mChannels.clear();
        mChannelCollections.clear();
        mChannelHistorys.clear();
        mChannelObservers.clear();
        mProgramObservers.clear();
        mRefreshList = true;
        // Codes not removed here, such as the CHANNEL_* notices, MSG_UPDATE_CHANNEL_FLAG,
        // MSG_UPDATE_DEFINED_FLAG and MSG_DELETE_DEFINED_FLAG, stay queued and still run.
        mHandler.removeMessages(MSG_INIT_CHANNEL);
        mHandler.removeMessages(MSG_INIT_CHANNEL_FROM_NETWORK);
        mHandler.removeMessages(MSG_COLLECTION_CHANNEL_ADD);
        mHandler.removeMessages(MSG_COLLECTION_CHANNEL_REMOVE);
        mHandler.removeMessages(MSG_HISTORY_CHANNEL_ADD);
        mHandler.removeMessages(MSG_UPDATE_CHANNEL);
        mHandler.removeMessages(MSG_RESET_REFRESH_CHANNEL_LIST);
    }
}
