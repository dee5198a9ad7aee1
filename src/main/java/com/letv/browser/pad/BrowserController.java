package com.letv.browser.pad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Runs the browser: owns the tabs and the screen, and carries out what the bars, the URL input and
 * the tab switcher ask for.
 */
public class BrowserController implements TabManager {

    final Activity activity;
    private final TabModel tabModel = new TabModel();
    private final BaseUi ui;
    private final FullscreenController fullscreenController;
    final BrowserDialogController dialogController;

    public BrowserController(Activity activity) {
        this.activity = activity;
        ui = new BaseUi(activity, this);
        fullscreenController = new FullscreenController(activity, ui);
        dialogController = new BrowserDialogController(activity, this);
        openNewTab();
    }

    public BaseUi getUi() {
        return ui;
    }

    @Override
    public TabModel getTabModel() {
        return tabModel;
    }

    @Override
    public List<Tab> getTabs() {
        return tabModel.getTabs();
    }

    public Tab getCurrentTab() {
        return tabModel.getCurrentTab();
    }

    public WebView getCurrentWebView() {
        Tab tab = getCurrentTab();
        return tab != null ? tab.getWebView() : null;
    }

    public boolean canGoBack(Tab tab) {
        return tab.canGoBack();
    }

    public boolean canGoForward(Tab tab) {
        return tab.canGoForward();
    }

    public void goBack() {
        getCurrentTab().goBack();
    }

    public void goForward() {
        getCurrentTab().goForward();
    }

    /** Nothing needs preparing before a reload yet. */
    public void prepareRefresh() {
    }

    /** Opens the menu under the navigation bar's menu button. */
    public void onMenuClicked() {
        MenuPopupWindow menu = new MenuPopupWindow(activity, this);
        menu.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        menu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        menu.setBackgroundDrawable(new ColorDrawable(0));
        menu.setFocusable(true);
        menu.showAsDropDown(activity.findViewById(R.id.menu));
    }

    public FullscreenController getFullscreenController() {
        return fullscreenController;
    }

    /** Keeps the no-trace choice (pref no_trace), which the history and the play history obey. */
    public void setNoTrace(boolean noTrace) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("no_trace", noTrace).commit();
    }

    /** The history screen is joined by the history issue. */
    public void openHistory() {
    }

    /** The favorites screen is joined by the bookmarks issue. */
    public void openFavorites() {
    }

    /** The downloads screen is joined by the downloads issue. */
    public void openDownloads() {
    }

    /** The settings screen is joined by the settings issue. */
    public void openSettings() {
    }

    /** The page that asked for a sign-in is not loaded: its progress stops showing. */
    public void onHttpAuthCancelled(Tab tab) {
        ui.onPageFinished(tab);
    }

    public TabManager getTabManager() {
        return this;
    }

    /** The tab showing the WebView, or null. */
    @Override
    public Tab getTab(WebView view) {
        for (Tab tab : getTabs()) {
            if (tab.getWebView() == view) {
                return tab;
            }
        }
        return null;
    }

    /** The voice button is never shown. */
    public void startVoiceSearch() {
    }

    /** The favorites screen is joined by the bookmarks issue; until then the star opens nothing. */
    public Intent getBookmarksIntent(boolean showFavorites) {
        return null;
    }

    /**
     * Loads what was typed in the current tab: an address as it is (http:// added when it names no
     * scheme), anything else as a search term in the search URL.
     */
    public void search(String text) {
        String url = UrlUtils.fixUrl(text);
        if (url == null) {
            try {
                url = activity.getString(R.string.search_url, URLEncoder.encode(text.trim(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        Tab tab = getCurrentTab();
        tab.loadUrl(url);
        ui.onTabDataChanged(tab);
        tab.getWebView().requestFocus();
    }

    /** Back with no page to go back to leaves the browser. */
    public void handleBackPressed() {
        activity.finish();
    }

    @Override
    public void openNewTab() {
        Tab tab = new Tab(this, activity);
        tabModel.addTab(tab);
        ui.addTab(tab);
        setActiveTab(tab);
    }

    @Override
    public void switchToTab(Tab tab) {
        if (tab != getCurrentTab()) {
            setActiveTab(tab);
        }
    }

    /** Makes the tab current and shows its page. */
    public void setActiveTab(Tab tab) {
        Tab old = getCurrentTab();
        if (old != null) {
            old.setInForeground(false);
        }
        tabModel.setCurrentTab(tab);
        tab.setInForeground(true);
        ui.setActiveTab(tab);
    }

    /** Takes the tab out; the caller has made another tab current first. */
    public void removeTab(Tab tab) {
        tabModel.removeTab(tab);
        ui.removeTab(tab);
    }

    /** The last tab closes the browser; a closed current tab hands over to the last remaining one. */
    @Override
    public void closeTab(Tab tab) {
        if (tabModel.getTabCount() == 1) {
            closeLastTab();
            return;
        }
        if (tab == getCurrentTab()) {
            int last = tabModel.getTabCount() - 1;
            setActiveTab(tabModel.getTab(tabModel.getTabPosition(tab) == last ? last - 1 : last));
        }
        removeTab(tab);
    }

    /** Goes through the tab view's handler, which also focuses the last remaining tab. */
    @Override
    public void closeCurrentTab() {
        ui.getTabBar().tabViews.get(getCurrentTab()).handler.sendEmptyMessage(1);
    }

    public void closeLastTab() {
        activity.finish();
    }
}
