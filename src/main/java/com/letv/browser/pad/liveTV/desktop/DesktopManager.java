/*
 * Keeps one process-wide DesktopManager, made on the first get call, which records the channel now
 * playing and publishes desktop ids and intent extra keys as constants.
 */
package com.letv.browser.pad.liveTV.desktop;

import android.content.Context;

public class DesktopManager {

    private static final String TAG = "DesktopManager";
    private static final boolean DEBUG = false;

    public static final String SERVICE_NAME = "desktop_manager";
    /**
     * Indexes 1 to 3 cover DESKTOP_SEARCH, DESKTOP_TV and DESKTOP_APP; DESKTOP_SIGNAL (0) lies
     * below this range.
     */
    protected static final int DESKTOP_INDEX_MIN = 1;
    protected static final int DESKTOP_INDEX_MAX = 3;
    public static final String EXTRA_DESKTOP_INDEX = "toDesktopIndex";
    public static final String EXTRA_WITH_ANIM = "extraWithAnim";
    public static final int DESKTOP_INVALID = -1;
    public static final int DESKTOP_SIGNAL = 0;
    public static final int DESKTOP_SEARCH = 1;
    public static final int DESKTOP_TV = 2;
    public static final int DESKTOP_APP = 3;

    /**
     * Starts as an empty string, so getCurrentPlayChannel returns "" rather than null until a
     * channel is set.
     */
    private String mChannel = "";

    private DesktopManager(Context context) {

    }

    private static DesktopManager sDesktopManager;

    /**
     * Builds the instance only while none exists; later calls return that same instance and ignore
     * their context.
     */
    public static DesktopManager get(Context context) {
        if (sDesktopManager == null) {
            sDesktopManager = new DesktopManager(context);
        }
        return sDesktopManager;
    }

    public void setCurrentPlayChannel(String channel) {
        this.mChannel = channel;
    }

    public String getCurrentPlayChannel() {
        return mChannel;
    }
}
