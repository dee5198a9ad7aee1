/*
 * A singleton that holds the application context and weak references to every registered WebView.
 * init must run first, because the text-size and clear methods use the stored context. init also
 * starts listening for preference changes, so accept_cookies reaches CookieManager at once. Text
 * size is pushed when a view registers and again by updateTextSize. The clear methods act on the
 * global WebView stores and, for the cache, on each live view.
 */
package com.letv.browser.pad;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import com.letv.browser.pad.provider.HistoryContract;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Applies the browser's settings to its web views, cookies and web storage, and clears what the
 * settings screen asks to clear. Initialised once at start-up with init(Context); each tab
 * registers its web view with registerWebView.
 */
public class HistoryManager implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Created lazily by getInstance. The method is synchronized, so two threads cannot create two
     * instances.
     */
    private static HistoryManager instance;

    private Context context;
    /**
     * Weak references let the web views of closed tabs be collected. The list itself is never
     * pruned, so liveWebViews skips references that have been cleared.
     */
    private final List<WeakReference<WebView>> webViews = new ArrayList<WeakReference<WebView>>();

    public static synchronized HistoryManager getInstance() {
        if (instance == null) {
            instance = new HistoryManager();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeping the application context means the singleton never holds an Activity for its
        // whole lifetime.
        this.context = context.getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        // SharedPreferences holds its listeners weakly, but this object stays reachable through
        // the static field, so the registration lasts.
        prefs.registerOnSharedPreferenceChangeListener(this);
        CookieManager.getInstance().setAcceptCookie(prefs.getBoolean("accept_cookies", true));
    }

    /** A new tab's web view takes the current settings and follows later changes. */
    public void registerWebView(WebView webView) {
        webViews.add(new WeakReference<WebView>(webView));
        // A new view gets only the text size here. Cookie acceptance is global in CookieManager
        // and needs no per-view step.
        webView.getSettings().setTextSize(textSize());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only accept_cookies is applied on change. A text_size change takes effect only when
        // updateTextSize is called.
        if ("accept_cookies".equals(key)) {
            CookieManager.getInstance().setAcceptCookie(prefs.getBoolean(key, true));
        }
    }

    private List<WebView> liveWebViews() {
        List<WebView> live = new ArrayList<WebView>();
        for (WeakReference<WebView> ref : webViews) {
            if (ref.get() != null) {
                live.add(ref.get());
            }
        }
        return live;
    }

    private WebSettings.TextSize textSize() {
        // The stored string must be the exact name of a TextSize constant, or valueOf throws
        // IllegalArgumentException. With no stored value the size is NORMAL.
        return WebSettings.TextSize.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("text_size", "NORMAL"));
    }

    /** Applies the stored text_size (SMALLER, NORMAL or LARGER) to every web view. */
    public void updateTextSize() {
        WebSettings.TextSize size = textSize();
        for (WebView webView : liveWebViews()) {
            webView.getSettings().setTextSize(size);
        }
    }

    /** Clears the web views' cache and the web storage (databases, local storage). */
    public void clearCache() {
        for (WebView webView : liveWebViews()) {
            webView.clearCache(true);
        }
        // deleteAllData is global, so it also clears storage left by views that are already gone.
        WebStorage.getInstance().deleteAllData();
    }

    /** Deletes everything under the app's cache folder. */
    public void clearCacheFiles() {
        // listFiles returns null when the folder can't be listed, hence the check.
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }

    private static void delete(File file) {
        // Deletion is depth first, because File.delete fails on a non-empty directory. For a plain
        // file listFiles returns null, so only the file itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public void clearCookies() {
        CookieManager.getInstance().removeAllCookie();
    }

    /** Deletes the browsing history. */
    public void clearHistory() {
        // A null selection deletes every row in the history store.
        context.getContentResolver().delete(HistoryContract.CONTENT_URI, null, null);
    }

    public void clearAllHistory() {
        clearHistory();
    }

    public void clearFormData() {
        WebViewDatabase.getInstance(context).clearFormData();
    }

    public void clearPasswords() {
        WebViewDatabase database = WebViewDatabase.getInstance(context);
        database.clearUsernamePassword();
        database.clearHttpAuthUsernamePassword();
    }

    /** Applies the default settings to the web views and cookies. */
    public void resetDefaultPreferences() {
        // True is the same fallback that init and the listener use. Text size is then re-read from
        // whatever text_size holds now.
        CookieManager.getInstance().setAcceptCookie(true);
        updateTextSize();
    }

    public void clearLocationAccess() {
        // Removes every origin's stored geolocation permission.
        GeolocationPermissions.getInstance().clearAll();
    }
}
