/*
 * Hosts the live TV screen: onCreate prepares the channel manager, device info and views, starts
 * the auto-update service and scans external storage for user channel files on a background
 * thread. Playback follows the visible lifecycle: it is resumed in onStart and onResume and
 * stopped in onStop, while onDestroy tears the views down and stops the auto-update service. Key
 * events go to the live TV view first, except Back on the bare desktop, which needs a second press
 * within two seconds to exit.
 */
package com.letv.browser.pad.liveTV;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.letv.browser.pad.Browser;
import com.letv.browser.pad.CustomToast;
import com.letv.browser.pad.R;
import com.letv.browser.pad.liveTV.desktop.DesktopManager;
import com.letv.browser.pad.liveTV.model.ChannelModel;
import com.letv.browser.pad.liveTV.util.DeviceUtil;
import com.letv.browser.pad.liveTV.util.LetvLog;
import com.letv.browser.pad.liveTV.util.LoadAssets;
import com.letv.browser.pad.liveTV.view.ChannelManager;
import com.letv.browser.pad.liveTV.view.LiveTvView;
import com.letv.browser.pad.liveTV.widget.FocusView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LiveTvActivity extends Activity {
    private static final String TAG = "LiveTvActivity";
    private long mExitTime;
    private LiveTvView mLiveTvDesktop;
    public static final String LETV_DETAIL="com.letv.external.launch.channeldetail";
    private CustomToast mToast;
    private boolean mPaused;
    private boolean mOnResumeNeedsLoad;
    private FocusView mFocusView;
    private static boolean sKeepFreeze = false;

    private DesktopManager mDesktopManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChannelManager.getInstance(getApplicationContext());
        mToast = new CustomToast(this);
        DeviceUtil.initDeviceInfo(this);
        setContentView(R.layout.activity_main);
        mLiveTvDesktop = (LiveTvView) findViewById(R.id.livetv_desktop);
        mFocusView = (FocusView) findViewById(R.id.focusview);
        mDesktopManager = DesktopManager.get(this);
        // Paired with the stop action sent from onDestroy, so the auto-update work runs only while
        // this activity exists.
        startService(new Intent("com.letv.browser.pad.zhibo.action.autoupdate.start").setPackage(getPackageName()));
        searchDefinedChannel();
    }

    private void searchDefinedChannel() {
        // Runs off the main thread because listing storage and parsing channel files is disk work;
        // the result is handed to the channel database from this same thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = Environment.getExternalStorageDirectory().getPath();
                File mnt = new File(path);

                List<ChannelModel> definedChannel = new ArrayList<ChannelModel>();
                File[] files = mnt.listFiles();
                if(files != null && files.length == 1
                        && files[0].isDirectory()) {
                    // a single top-level directory is searched instead
                    mnt = files[0];
                    files = mnt.listFiles();
                }
                // Only plain files named tv.txt or ending in .tv are parsed, and the channel lists
                // from every match are concatenated in listing order.
                if (files != null && files.length > 0) {
                    for(int i = 0; i < files.length; i++) {
                        if(files[i].isFile()
                                && (files[i].getName().equals("tv.txt") || files[i].getName().endsWith(".tv"))) {
                            definedChannel.addAll(LoadAssets.loadDefinedChannel(files[i].getPath()));
                        }
                    }
                }
                // Called even when no file matched, in which case an empty list is passed.
                ChannelManager.getInstance(Browser.getBrowserApp().getApplicationContext()).updateDefinedChannelDB(definedChannel);
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPaused = false;
        if (mOnResumeNeedsLoad) {
            mOnResumeNeedsLoad = false;
        }
        // onStart already calls resume, so this check avoids resuming a second time when playback
        // is already running.
        if (!mLiveTvDesktop.isPlaying()) {
            mLiveTvDesktop.resume();
      }
    }

    @Override
    protected void onPause() {
        mPaused = true;
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLiveTvDesktop.resume();
    }

    @Override
    protected void onStop() {
        mLiveTvDesktop.stop();
        super.onStop();
    }

    /**
     * 释放页面上所有的内存占用
     */
    @Override
    protected void onDestroy() {
        // Swapping in an empty layout first detaches the current view tree before the desktop view
        // releases its resources.
        setContentView(R.layout.view_null);
        mFocusView.setVisibility(View.GONE);
        mFocusView = null;
        mLiveTvDesktop.releaseView();
        mLiveTvDesktop = null;
        startService(new Intent("com.letv.browser.pad.zhibo.action.autoupdate.stop").setPackage(getPackageName()));
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (!mLiveTvDesktop.isChannelSettingViewShowing() && !mLiveTvDesktop.isChannelListViewShowing()
                && keyCode == KeyEvent.KEYCODE_BACK) {
            // Back press timing: with mExitTime at 10000 ms, a press at 11500 gives 1500, which is
            // not above 2000, so the activity finishes; a press at 13000 gives 3000, so the exit
            // toast is shown and the window restarts from 13000.
            long length = System.currentTimeMillis() - mExitTime;
            if (length > 2000) {
                if (mToast != null) {
                    mToast.setMessage(R.string.exit_zhibo);
                    mToast.setDuration(Toast.LENGTH_SHORT);
                    mToast.show();
                    mExitTime = System.currentTimeMillis();
                }
            } else {
                finish();
                if (mToast != null) {
                    mToast.cancel();
                }
            }
        }else if (!mLiveTvDesktop.onKeyDown(keyCode, event)) {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LetvLog.d(TAG, "onKeyUp: " + event);

        if (mLiveTvDesktop.onKeyUp(keyCode, event)) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the static freeze flag is set, every key event is consumed here and never reaches
        // any handler.
        if (sKeepFreeze) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
}
