/*
 * Declares what the tab bar needs: the tab list and model, finding a tab by its web view, and
 * opening, switching and closing tabs.
 */
package com.letv.browser.pad;

import android.webkit.WebView;

import java.util.List;

/**
 * The tab operations the tab bar asks for.
 */
public interface TabManager {

    TabModel getTabModel();

    List<Tab> getTabs();

    void openNewTab();

    void switchToTab(Tab tab);

    Tab getTab(WebView view);

    void closeTab(Tab tab);

    void closeCurrentTab();
}
