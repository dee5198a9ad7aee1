/*
 * On create, keeps a static reference to itself, initialises the history manager and starts one
 * PlayProxy for the process.
 */
package com.letv.browser.pad;

import android.app.Application;

import com.letv.pp.service.PlayProxy;

/**
 * The application: gives the app context to classes that have none, and starts the local P2P play
 * proxy that live TV streams go through.
 */
public class Browser extends Application {

    private static Browser browserApp;

    /** Handle to the local P2P play proxy. */
    public static PlayProxy mUtp;

    public static Browser getBrowserApp() {
        return browserApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        browserApp = this;
        HistoryManager.getInstance().init(this);
        // A proxy is created and started only when none exists yet.
        if (mUtp == null) {
            mUtp = new PlayProxy();
            mUtp.start();
        }
    }
}
