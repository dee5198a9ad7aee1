/*
 * Builds a short tab title from a page URL.
 */
package com.letv.browser.pad;

/**
 * Makes a tab title from a URL while the page has sent none.
 */
public class TitleFormatter {

    /** Drops the scheme, a leading "www." and a trailing slash: http://www.a.com/ gives a.com. */
    public static String format(String url) {
        String s = url.replaceFirst("^[a-zA-Z]+://", "").replaceFirst("^www\\.", "");
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }
}
