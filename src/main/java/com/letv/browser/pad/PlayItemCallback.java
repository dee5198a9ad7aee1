package com.letv.browser.pad;

/**
 * Receives a play request made of one string and three int values.
 */
interface PlayItemCallback
{

    void onPlayRequested(String s, int i, int j, int k);
}
