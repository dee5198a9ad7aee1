/*
 * Receives one ParseTask outcome on the UI thread, either success or error.
 */
package com.letv.browser.pad.videoplayer.parse;

public interface ParseCallback {
    void onParseSuccess(VideoResult result);
    void onParseError(ParseError error);
}
