/*
 * setupData reads the columns by index 0, 1 and 2, so reordering or inserting columns here shifts
 * which value lands in title, URL and favicon.
 */
package com.letv.browser.pad;

import com.letv.browser.pad.provider.HistoryContract;

/**
 * The browsing-history columns the history list reads, in the order ReviewHistory.setupData takes
 * them.
 */
class HistoryColumns {

    static final String[] PROJECTION = { HistoryContract.TITLE, HistoryContract.URL,
            HistoryContract.FAVICON };
}
