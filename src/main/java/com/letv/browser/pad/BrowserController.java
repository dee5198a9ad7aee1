/*
 * Coordinates the TabModel, the BaseUi views and the rest of the app. Tab changes update the model
 * first and the UI second, because BaseUi reads counts and positions back from the model. Page
 * events from the foreground tab drive a video offer. Once PlayUrlTask has supplied the enabled
 * play sources, a finished page whose host ends with a source's area name is parsed by a
 * ParseTask; a successful parse shows the video tip, and a click on it starts VideoPlayerActivity.
 * Menu actions start the history, settings, download and favorites activities.
 */
package com.letv.browser.pad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.letv.browser.pad.download.DownloadActivity;
import com.letv.browser.pad.task.StatsReporter;
import com.letv.browser.pad.videoplayer.VideoPlayerActivity;
import com.letv.browser.pad.videoplayer.parse.ParseCallback;
import com.letv.browser.pad.videoplayer.parse.ParseError;
import com.letv.browser.pad.videoplayer.parse.ParseTask;
import com.letv.browser.pad.videoplayer.parse.PlaySource;
import com.letv.browser.pad.videoplayer.parse.VideoResult;
import com.letv.browser.pad.view.VideoTipView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the browser: owns the tabs and the screen, and carries out what the bars, the URL input and
 * the tab switcher ask for.
 */
public class BrowserController implements TabManager {

    final Activity activity;
    private final TabModel tabModel = new TabModel();
    private final BaseUi ui;
    /** The enabled play sources: a page on one of their hosts offers its video. */
    private final List<PlaySource> playSources = new ArrayList<PlaySource>();
    private final VideoTipView videoTip;
    private PlaySource videoSource;
    private VideoResult video;
    private ParseTask parseTask;
    private final FullscreenController fullscreenController;
    final BrowserDialogController dialogController;

    /**
     * BaseUi must be built first: it sets the content view that the video tip lookup relies on.
     */
    public BrowserController(Activity activity) {
        this.activity = activity;
        ui = new BaseUi(activity, this);
        videoTip = (VideoTipView) activity.findViewById(R.id.video_tip);
        videoTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });
        fullscreenController = new FullscreenController(activity, ui);
        dialogController = new BrowserDialogController(activity, this);
        // The first tab opens last, once the UI and the dialog controller exist to show it.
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
        // A background drawable plus focusable lets the popup take keys and close on back or an
        // outside touch.
        menu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menu.setFocusable(true);
        // Anchored under the view with id menu in the activity layout.
        menu.showAsDropDown(activity.findViewById(R.id.menu));
    }

    public FullscreenController getFullscreenController() {
        return fullscreenController;
    }

    /** Keeps the no-trace choice (pref no_trace), which the history and the play history obey. */
    public void setNoTrace(boolean noTrace) {
        // commit writes on the calling thread and returns once the value is stored.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("no_trace", noTrace).commit();
    }

    public void openHistory() {
        activity.startActivity(new Intent(activity, HistoryActivity.class));
    }

    public void openSettings() {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    public void openDownloads() {
        activity.startActivity(new Intent(activity, DownloadActivity.class));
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
        // Matches by identity, walking every tab.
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

    /** The favorites screen. */
    public Intent getBookmarksIntent(boolean showFavorites) {
        return new Intent(activity, BookmarkActivity.class);
    }

    /** Menu → Favorites. */
    public void openFavorites() {
        activity.startActivity(getBookmarksIntent(true));
    }

    /**
     * Loads what was typed in the current tab: an address as it is (http:// added when it names no
     * scheme), anything else as a search term in the search URL.
     */
    public void search(String text) {
        // A null from fixUrl sends the text to search instead.
        String url = UrlUtils.fixUrl(text);
        if (url == null) {
            try {
                // The trimmed text is URL-encoded into the search_url format; for example, "a b"
                // becomes "a+b".
                url = activity.getString(R.string.search_url, URLEncoder.encode(text.trim(), "UTF-8"));
                StatsReporter.getInstance().sendBaiduLog();
            } catch (UnsupportedEncodingException e) {
                // Java always supports UTF-8, so this branch cannot be reached.
                throw new IllegalStateException(e);
            }
        }
        Tab tab = getCurrentTab();
        tab.loadUrl(url);
        // The bars show the new URL at once, before the page reports its start.
        ui.onTabDataChanged(tab);
        // Focus moves from the URL box to the page.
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
        // Activation comes after ui.addTab, because BaseUi.setActiveTab looks up the tab's
        // position in the bar.
        setActiveTab(tab);
    }

    @Override
    public void switchToTab(Tab tab) {
        // Choosing the current tab does nothing, so its page is not re-added to the frame.
        if (tab != getCurrentTab()) {
            setActiveTab(tab);
        }
    }

    /** Makes the tab current and shows its page. */
    public void setActiveTab(Tab tab) {
        // Only the foreground flag moves; the old tab stays in the model.
        Tab old = getCurrentTab();
        if (old != null) {
            old.setInForeground(false);
        }
        tabModel.setCurrentTab(tab);
        tab.setInForeground(true);
        // Any offered video came from the previous tab's page.
        hideVideoTip();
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
        // With one tab left, the browser closes instead of leaving an empty list.
        if (tabModel.getTabCount() == 1) {
            closeLastTab();
            return;
        }
        if (tab == getCurrentTab()) {
            // Example: with tabs A, B, C and B current, last is 2 and B sits at 1, so C becomes
            // current; closing a current C at 2 picks B at 1.
            int last = tabModel.getTabCount() - 1;
            setActiveTab(tabModel.getTab(tabModel.getTabPosition(tab) == last ? last - 1 : last));
        }
        // Removal follows the switch, so the model never holds a removed tab as current.
        removeTab(tab);
    }

    /** Goes through the tab view's handler, which also focuses the last remaining tab. */
    @Override
    public void closeCurrentTab() {
        // Message 1 to the current tab's view handler starts the close; that tab must have a view
        // in the bar's map.
        ui.getTabBar().tabViews.get(getCurrentTab()).handler.sendEmptyMessage(1);
    }

    public void closeLastTab() {
        activity.finish();
    }

    /** PlayUrlTask's list of play sources (null when it could not be had): the enabled ones are kept. */
    public void onPlayUrlsLoaded(PlaySource[] playUrls) {
        // Cleared first, so a null list leaves no sources and no page offers a video.
        playSources.clear();
        if (playUrls != null) {
            for (PlaySource playUrl : playUrls) {
                if (playUrl.isEnabled()) {
                    playSources.add(playUrl);
                }
            }
        }
    }

    /** Another page starting in the current tab takes the offered video away. */
    void onPageStarted(Tab tab) {
        if (tab.inForeground()) {
            hideVideoTip();
        }
    }

    /** A page of an enabled play source, finished in the current tab, has its video parsed. */
    void onPageFinished(Tab tab) {
        // Background tabs are ignored; only the page the user sees can offer a video.
        if (!tab.inForeground()) {
            return;
        }
        hideVideoTip();
        // A URL without a host gives null, which matches no source.
        String host = Uri.parse(tab.getUrl()).getHost();
        for (PlaySource source : playSources) {
            // Suffix match: for example, host m.example.com ends with example.com and matches that
            // area name. The first matching source wins.
            if (host != null && host.endsWith(source.getAreaName())) {
                videoSource = source;
                // hideVideoTip above has cancelled any earlier parse, so only the newest page's
                // parse is kept.
                parseTask = new ParseTask(tab.getUrl(), "", new ParseCallback() {
                    @Override
                    public void onParseSuccess(VideoResult result) {
                        // Both video and videoSource are set before the tip becomes visible, and
                        // playVideo reads both.
                        video = result;
                        videoTip.setUrl(result.getUrls());
                        videoTip.setFileName(result.getTitle());
                        videoTip.setDuration(result.getDuration());
                        videoTip.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onParseError(ParseError error) {
                        videoTip.setVisibility(View.GONE);
                    }
                });
                parseTask.execute();
                return;
            }
        }
    }

    /** Drops the offer and the parse still running for it. */
    private void hideVideoTip() {
        if (parseTask != null) {
            // cancel(true) asks a running parse to stop as well.
            parseTask.cancel(true);
        }
        videoTip.setVisibility(View.GONE);
    }

    /** Plays the offered video in the player, with its source's user agent. */
    private void playVideo() {
        // Title, duration and URLs come from the tip; the thumbnail, referer and formats come from
        // the last parse result.
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra("file_name", videoTip.getFileName());
        intent.putExtra("duration", videoTip.getDuration());
        intent.putExtra("videoList", videoTip.getUrl());
        intent.putExtra("ua", videoSource.getUserAgent());
        intent.putExtra("video_capture", video.getThumb());
        intent.putExtra("url", video.getReferer());
        intent.putExtra("formatList", video.getFormats());
        intent.putExtra("formatCodeList", video.getFormatCodes());
        intent.putExtra("currentFormat", video.getFormat());
        activity.startActivity(intent);
    }
}
