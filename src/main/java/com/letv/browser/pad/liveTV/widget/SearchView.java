/*
 * Holds only int constants, numbered 1 to 8, that name the states a search result view can be in,
 * from searching to several kinds of error.
 */
package com.letv.browser.pad.liveTV.widget;

public class SearchView {

    // search result status
    public static final int EMPTY_TYPE_ON_SEARCHING = 1;
    public static final int EMPTY_TYPE_NO_RESULTS = 2;
    public static final int EMPTY_TYPE_NET_ERROR = 3;
    public static final int EMPTY_TYPE_NO_KEY = 4;
    public static final int EMPTY_TYPE_SERVER_ERROR = 5;
    public static final int EMPTY_TYPE_CONNETT_TIMEOUT = 6;
    public static final int EMPTY_TYPE_UNKNOWN_ERROR = 7;
    public static final int EMPTY_TYPE_INVALID_KEY = 8;

}
