/*
 * Holds a tab's state, set by one of two constructors. The first fills in placeholder URLs and a
 * localized new-tab title. The second takes a URL and a thumbnail and derives the security state
 * from the scheme.
 */
package com.letv.browser.pad;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.URLUtil;

/**
 * Holds a tab's URL, title, security state and images.
 */
public class TabInfo {
    // Tab information
    String url;
    Bitmap thumbnail;
    boolean incognito;
    boolean hidden;

    String originalUrl;
    String title;
    SecurityState securityState;
    SslError sslError;
    
    
    Bitmap favicon;

    TabInfo(Context context, boolean incognito) {
        this.incognito = incognito;
        if (this.incognito) {
            // An incognito tab gets a fixed browser:incognito address and the incognito title; any
            // other tab gets empty URLs.
            url = "browser:incognito";
            originalUrl = "browser:incognito";
            title = context.getString(R.string.new_incognito_tab);
        } else {
            url = "";
            originalUrl = "";
            title = context.getString(R.string.new_tab);
        }

        securityState = SecurityState.SECURITY_STATE_NOT_SECURE;
    }

    TabInfo(Context context, boolean incognito, String url, Bitmap thumbnail) {
        this.incognito = incognito;
        this.url = url;
        this.originalUrl = url;
        // Only an https: URL is marked secure; http and other schemes are NOT_SECURE. This
        // constructor leaves title unset.
        if (URLUtil.isHttpsUrl(url)) {
            this.securityState = SecurityState.SECURITY_STATE_SECURE;
        } else {
            this.securityState = SecurityState.SECURITY_STATE_NOT_SECURE;
        }
        this.thumbnail = thumbnail;
    }
    
}
