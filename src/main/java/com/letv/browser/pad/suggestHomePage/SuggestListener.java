/*
 * Callback through which SuggestAdapter and SuggestTask report a row count and a new adapter.
 */
package com.letv.browser.pad.suggestHomePage;

interface SuggestListener {

    void onCountChanged(int count);

    void onAdapterChanged(SuggestAdapter adapter);

}
