package com.letv.browser.pad;

/**
 * Receives a play request: the video's URL, its current part, the time within that part and the
 * total time of the parts before it.
 */
interface PlayItemCallback
{

    void onPlayRequested(String url, int part, int partTime, int prevTotalTime);
}
