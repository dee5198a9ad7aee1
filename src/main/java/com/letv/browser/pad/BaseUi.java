/*
 * Builds the main screen's views and keeps them in step with the tab list that BrowserController
 * owns. The controller calls in on tab add, remove and switch and on page events. Each call reads
 * the tab's state (URL, title, favicon, foreground flag) and pushes it to the tab bar, the
 * navigation bar and the title bar. The content frame holds one page at a time: either the single
 * home page view, shared by all tabs, or the current tab's WebView. Only the foreground tab drives
 * the progress and the navigation bar, and counts and positions are read back from the
 * controller's model.
 */
package com.letv.browser.pad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.letv.browser.pad.suggestHomePage.HomePage;

/**
 * The main screen's views: the tab bar, the title bar with the navigation bar and the page
 * progress, the current tab's WebView and, when open, the tab switcher.
 */
public class BaseUi implements BrowserControls {

    final Activity activity;
    final BrowserController controller;
    private final TabBar tabBar;
    private final TitleBar titleBar;
    private final NavigationBarTablet navigationBar;
    private final FrameLayout contentView;
    private TabSwitcherView tabSwitcher;
    private final HomePage homePage;

    /**
     * setContentView must run first, because every findViewById below looks in the layout it
     * inflates. The navigation bar gets the controller and the title bar before the tab bar is
     * built in code and added to its container.
     */
    BaseUi(Activity activity, BrowserController controller) {
        this.activity = activity;
        this.controller = controller;
        activity.setContentView(R.layout.browser_main);
        contentView = (FrameLayout) activity.findViewById(R.id.main_content);
        titleBar = (TitleBar) activity.findViewById(R.id.title_bar);
        navigationBar = titleBar.getNavigationBar();
        navigationBar.uiController = controller;
        navigationBar.urlInput.setController(controller);
        navigationBar.setTitleBar(titleBar);
        tabBar = new TabBar(activity, controller, this);
        ((ViewGroup) activity.findViewById(R.id.tab_bar_container)).addView(tabBar);
        homePage = new HomePage(activity, controller);
    }

    TabBar getTabBar() {
        return tabBar;
    }

    void addTab(Tab tab) {
        tabBar.addTab(tab);
        onTabDataChanged(tab);
        // The count comes from the controller's list, so the model must already hold the tab;
        // BrowserController.openNewTab adds it there before calling here.
        navigationBar.setTabCount(controller.getTabs().size());
    }

    void removeTab(Tab tab) {
        // As in addTab, the model must already have dropped the tab, or the count is one too high.
        tabBar.removeTab(tab);
        navigationBar.setTabCount(controller.getTabs().size());
    }

    /** Shows the tab's page (the home page while it has none) in the content area and its state in the bars. */
    void setActiveTab(Tab tab) {
        // Clearing first keeps at most one page in the frame.
        contentView.removeAllViews();
        // TextUtils.isEmpty covers both null and "", so a new tab with no URL yet shows the home
        // page.
        View page = TextUtils.isEmpty(tab.getUrl()) ? homePage.getView() : tab.getWebView();
        // A View can have only one parent, and addView throws IllegalStateException otherwise; the
        // shared home page or the WebView may still sit in another container.
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        contentView.addView(page, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The position comes from the tab model, so the tab must already be in it.
        tabBar.getTabScrollView().setSelectedTab(controller.getTabModel().getTabPosition(tab));
        // The URL box may hold the focus the removed page had: it shows the new tab's address all the same.
        navigationBar.urlInput.setText(tab.getUrl());
        navigationBar.onTabChanged(tab);
    }

    /** Rebuilds the tab bar from the tab list. */
    public void updateTabs() {
        // After the bar is rebuilt, each tab's title and icon are pushed again; the foreground tab
        // also refreshes the navigation bar.
        tabBar.reloadTabs(controller.getTabs());
        for (Tab tab : controller.getTabs()) {
            onTabDataChanged(tab);
        }
        navigationBar.setTabCount(controller.getTabs().size());
    }

    void onPageStarted(Tab tab) {
        // Progress is reset to 0 at start and forced to 100 at finish, and only the foreground
        // tab's value reaches the title bar.
        onProgressChanged(tab, 0);
        onTabDataChanged(tab);
        if (tab.inForeground()) {
            navigationBar.onPageStarted();
        }
    }

    void onPageFinished(Tab tab) {
        onProgressChanged(tab, 100);
        onTabDataChanged(tab);
        if (tab.inForeground()) {
            navigationBar.onPageFinished();
        }
    }

    void onProgressChanged(Tab tab, int progress) {
        if (tab.inForeground()) {
            titleBar.setProgress(progress);
        }
    }

    /** The tab's URL, title or icon changed: the tab bar shows them, and the navigation bar too for the current tab. */
    void onTabDataChanged(Tab tab) {
        tabBar.updateTabTitle(tab, tab.getUrl(), tab.getTitle());
        tabBar.updateThumbnail(tab, tab.getFavicon());
        if (tab.inForeground()) {
            // The home page's parent tells whether the frame is showing it; once the foreground
            // tab has a URL the WebView replaces it. setActiveTab never calls back into this
            // method, so there is no loop.
            if (homePage.getView().getParent() == contentView && !TextUtils.isEmpty(tab.getUrl())) {
                // The home page gives way to the page the tab has started loading.
                setActiveTab(tab);
            }
            navigationBar.onTabChanged(tab);
        }
    }

    /** Opens the tab switcher over the screen, on the current tab. */
    void showTabSwitcher() {
        // A new switcher is built on every call. Its dismiss listener detaches it, drops the
        // reference and rebuilds the tab bar, so tabs closed or switched inside it show up.
        tabSwitcher = new TabSwitcherView(activity, controller);
        tabSwitcher.setOnWillDismissListener(new OnWillDismissListener() {
            @Override
            public void onWillDismiss() {
                ((ViewGroup) tabSwitcher.getParent()).removeView(tabSwitcher);
                tabSwitcher = null;
                updateTabs();
            }
        });
        // addContentView lays the switcher over the existing content instead of replacing it.
        activity.addContentView(tabSwitcher, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tabSwitcher.setSelectedTab(controller.getCurrentTab());
        tabSwitcher.focusContent();
    }

    @Override
    public boolean isTitleBarShowing() {
        // Only VISIBLE counts as showing; INVISIBLE and GONE both count as hidden.
        return titleBar.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTitleBar() {
        // GONE also frees the bar's space for the content.
        titleBar.setVisibility(View.GONE);
    }

    /** The page scrolls inside its WebView; there is no scrolling title bar to stop. */
    @Override
    public void stopScrolling() {
    }

    @Override
    public void editUrl(boolean clearInput, boolean forceIme) {
        // The title bar is shown first so that the URL box inside it can take focus; with
        // clearInput the box is emptied before that.
        showTitleBar();
        if (clearInput) {
            navigationBar.urlInput.setText("");
        }
        navigationBar.urlInput.requestFocus();
    }

    @Override
    public Drawable getFaviconDrawable(Bitmap icon) {
        return BrowserUtils.getFaviconDrawable(icon);
    }

    /** The close animation has ended: the tab's page is done with. */
    @Override
    public void onTabClosed(Tab tab) {
        // Called when the close animation ends; tab.destroy frees the tab's page, and nothing in
        // this class touches the tab afterwards.
        tab.destroy();
    }
}
