/*
 * Callback for one navigation type's JSON result and its refresh status.
 */
package com.letv.browser.pad.suggestHomePage;

interface NavigationCallback {
	void onJsonLoaded(int type, String json);
	void onLoadComplete(int type, boolean refresh);
}
