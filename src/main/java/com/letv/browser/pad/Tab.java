/*
 * Each Tab owns one WebView. The constructor turns on JavaScript, registers the view with
 * HistoryManager for the text size, and installs a page client, a chrome client, a download
 * listener and the script bridge. Page events write into TabInfo, then notify the controller's UI
 * and then the controller. Script calls arrive off the UI thread and reach the WebView only
 * through handler on the main looper. The static video fields are shared by all tabs in the
 * process.
 */
package com.letv.browser.pad;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.letv.browser.pad.download.WebDownloadListener;
import com.letv.browser.pad.provider.BookmarkProvider;
import com.letv.browser.pad.provider.HistoryContract;
import com.letv.browser.pad.task.StatsReporter;

/**
 * One browser tab: its WebView with the clients that report the page to the screen, and the
 * page-script bridge.
 */
public class Tab {

    // Stream information of the page's video, written by StreamInfoParser. The appended ones start
    // empty.
    public static String videoAction;
    public static String videoMediaType;
    public static String videoName = "";
    public static String videoStream;
    public static String videoMmsid;
    public static String videoNewUrl = "";
    public static String subGslb = "";
    public static String secondSubGslb = "";
    public static int gslbTimeout;
    public static int secondGslbTimeout;
    public static int videoTotal;
    public static int videoSeries;
    public static String videoDuration;
    public static String videoFileSize;

    final BrowserController controller;
    final Context context;
    /**
     * Per-tab state read by the getters. The clients below overwrite it as the page changes.
     */
    final TabInfo info;
    private final WebView webView;
    private final WebViewClient webViewClient;
    /**
     * Changed only through setInForeground; in this class only inForeground() reads it.
     */
    private boolean inForeground;

    /** Messages from the page script: 43 goes back, 44 loads the URL in obj. */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Running on the main looper keeps the WebView calls on the UI thread, which WebView
            // requires.
            if (msg.what == 43) {
                goBack();
            } else if (msg.what == 44) {
                loadUrl((String) msg.obj);
            }
        }
    };

    Tab(BrowserController controller, Context context) {
        this.controller = controller;
        this.context = context;
        info = new TabInfo(context, false);
        webView = new WebView(context);
        // Required for the script bridge added at the end of the constructor to be callable from
        // the page.
        webView.getSettings().setJavaScriptEnabled(true);
        // Registered before any page loads, so the first page already gets the stored text size.
        HistoryManager.getInstance().registerWebView(webView);
        webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                info.url = url;
                // The title is reset so the old page's title doesn't linger while the new page
                // loads; onReceivedTitle fills it in.
                info.title = null;
                info.favicon = favicon;
                // The UI is told first and the controller second, both after info is updated.
                controller.getUi().onPageStarted(Tab.this);
                controller.onPageStarted(Tab.this);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                StatsReporter.getInstance().sendLinkLog(url);
                // false lets the WebView load the link itself; this call only logs it.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The URL is taken again at finish, which can differ from the start URL after a
                // redirect.
                info.url = url;
                // Each finished page is recorded as a visit with the view's current title and
                // favicon.
                HistoryContract.recordVisit(view.getContext(), url, view.getTitle(), view.getFavicon());
                controller.getUi().onPageFinished(Tab.this);
                controller.onPageFinished(Tab.this);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
                    String host, String realm) {
                // The auth handler is passed on. The dialog has to call proceed or cancel on it,
                // or the request stays waiting.
                controller.dialogController.showHttpAuthDialog(Tab.this, handler, host, realm);
            }

            /**
             * A new error opens the SSL dialog, whose OK and cancel hand it back here: OK has
             * marked the page's certificate as accepted (bad certificate), so it proceeds.
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // With warnings off, every SSL error is accepted without a dialog.
                if (!PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean("show_security_warnings", true)) {
                    handler.proceed();
                } else if (error != info.sslError) {
                    info.sslError = error;
                    info.securityState = SecurityState.SECURITY_STATE_NOT_SECURE;
                    controller.dialogController.showSslErrorDialog(view, handler, error);
                } else if (info.securityState == SecurityState.SECURITY_STATE_BAD_CERTIFICATE) {
                    handler.proceed();
                } else {
                    // Any other state for an error already seen cancels the load.
                    handler.cancel();
                }
            }
        };
        webView.setWebViewClient(webViewClient);
        // Downloads go to WebDownloadListener instead of being shown in the page.
        webView.setDownloadListener(new WebDownloadListener(context));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100.
                controller.getUi().onProgressChanged(Tab.this, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                info.title = title;
                controller.getUi().onTabDataChanged(Tab.this);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                info.favicon = icon;
                controller.getUi().onTabDataChanged(Tab.this);
            }
        });
        // Only methods marked @JavascriptInterface on the bridge object are callable from script.
        webView.addJavascriptInterface(new LetvFishJavaScript(this), "LetvFish");
    }

    public WebView getWebView() {
        return webView;
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public String getUrl() {
        return info.url;
    }

    public String getTitle() {
        return info.title;
    }

    Bitmap getFavicon() {
        return info.favicon;
    }

    public SslError getSslError() {
        return info.sslError;
    }

    public boolean isIncognito() {
        return info.incognito;
    }

    public boolean isPrivateBrowsingEnabled() {
        // Private browsing and incognito are the same flag here.
        return isIncognito();
    }

    /** No tab holds a saved snapshot of a page. */
    public boolean isSnapshot() {
        return false;
    }

    public boolean inForeground() {
        return inForeground;
    }

    void setInForeground(boolean inForeground) {
        this.inForeground = inForeground;
    }

    /** Whether the bookmark provider holds this tab's URL. */
    public boolean isBookmarked() {
        // One column is enough, since only the row count matters. A null cursor counts as not
        // bookmarked.
        Cursor c = context.getContentResolver().query(BookmarkProvider.CONTENT_URI,
                new String[] { "_id" }, "url=?", new String[] { getUrl() }, null);
        if (c == null) {
            return false;
        }
        boolean found = c.getCount() > 0;
        c.close();
        return found;
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    boolean canGoForward() {
        return webView.canGoForward();
    }

    void goForward() {
        webView.goForward();
    }

    void loadUrl(String url) {
        info.url = url;
        // Both fields take the requested address. The page callbacks later change only url, so
        // originalUrl keeps what was asked for.
        info.originalUrl = url;
        webView.loadUrl(url);
    }

    void destroy() {
        // A destroyed WebView must not be used again, so the tab is finished after this.
        webView.destroy();
    }

    /**
     * The bridge a page script reaches as window.LetvFish. Each call is handed to the tab's handler
     * on the main thread.
     */
    public static class LetvFishJavaScript {

        final Tab tab;

        LetvFishJavaScript(Tab tab) {
            this.tab = tab;
        }

        /** "back" goes back; any other string is a URL to open in this tab. */
        @JavascriptInterface
        public void navigate(String target) {
            // Posting moves the work from the script's thread to the main looper. PostNavigateTask
            // gets this bridge and the raw target string.
            tab.handler.post(new PostNavigateTask(this, target));
        }
    }
}
