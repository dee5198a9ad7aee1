/*
 * Plain record for one history entry: page title, URL and raw favicon bytes.
 */
package com.letv.browser.pad;

class HistoryItem {

    String title;
    String url;
    byte[] favicon;
}
