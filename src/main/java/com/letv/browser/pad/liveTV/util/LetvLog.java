/*
 * Wraps android.util.Log so every message goes out under the single tag "IfaceBrowser", with any
 * caller-supplied tag or class name moved into the message text as a "tag -- content" prefix.
 * Verbose output is gated by a private flag, while the debug, info, warn and error levels always
 * pass straight through to Log.
 */
package com.letv.browser.pad.liveTV.util;

import android.util.Log;

public final class LetvLog {
    private static final String APP_TAG = "IfaceBrowser";
    /**
     * Verbose messages are emitted only while this flag is true, and nothing in this class sets
     * it, so both v overloads print nothing as written.
     */
    private static boolean LOGV_ON = false;
    public static final boolean DEBUG = false;

    public static void v(String content) {
        if (LOGV_ON) {
            Log.v(APP_TAG, content);
        }
    }

    /**
     * The caller's tag becomes part of the text, not the log tag: v("Player", "start") would log
     * "Player -- start" under "IfaceBrowser".
     */
    public static void v(String tag, String content) {
        if (LOGV_ON) {
            Log.v(APP_TAG, tag + " -- " + content);
        }
    }

    public static void d(String content) {
        Log.d(APP_TAG, content);
    }

    public static void d(String tag, String content) {
        Log.d(APP_TAG, tag + " -- " + content);
    }

    public static void d(String tag, String content, Throwable tr) {
        Log.d(APP_TAG, tag + " -- " + content, tr);
    }

    /**
     * The class's simple name serves as the prefix, so passing a class named Foo with "ready" logs
     * "Foo -- ready"; clazz must be non-null because getSimpleName is called on it.
     */
    public static void d(Class<?> clazz, String content) {
        Log.d(APP_TAG, clazz.getSimpleName() + " -- " + content);
    }

    public static void i(String content) {
        Log.i(APP_TAG, content);
    }

    public static void i(String tag, String content) {
        Log.i(APP_TAG, tag + " -- " + content);
    }

    public static void w(String content) {
        Log.w(APP_TAG, content);
    }

    public static void w(String tag, String content) {
        Log.w(APP_TAG, tag + " -- " + content);
    }

    public static void w(String tag, Throwable tr) {
        Log.w(APP_TAG, tr);
    }

    public static void w(String tag, String content, Throwable tr) {
        Log.w(APP_TAG, tag + " -- " + content, tr);
    }

    public static void w(Class<?> clazz,String content, Throwable tr) {
        Log.w(APP_TAG, clazz.getSimpleName() + " -- " + content, tr);
    }

    public static void w(Class<?> clazz, String content) {
        Log.w(APP_TAG, clazz.getSimpleName() + " -- " + content);
    }

    public static void e(String content) {
        Log.e(APP_TAG, content);
    }

    /**
     * Unlike the tagged overloads, the content is logged with no prefix, followed by the
     * throwable's stack trace.
     */
    public static void e(String content, Throwable tr) {
        Log.e(APP_TAG, content, tr);
    }

    public static void e(String tag, String content) {
        Log.e(APP_TAG, tag + " -- " + content);
    }

    public static void e(String tag, String content, Throwable tr) {
        Log.e(APP_TAG, tag + " -- " + content, tr);
    }

}
