/*
 * Callback for a format chosen by click, with its value, or for focus moving.
 */
package com.letv.browser.pad.videoplayer;

interface FormatSelectionListener {

    void onFormatChosen(String value);

    void onFormatChanged();

}
