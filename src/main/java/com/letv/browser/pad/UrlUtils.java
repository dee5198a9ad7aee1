package com.letv.browser.pad;

import java.util.regex.Pattern;

/**
 * Tells addresses from search terms in what the user typed.
 */
public class UrlUtils {

    /** A URL that already names its scheme. */
    static final Pattern SCHEME_URL = Pattern.compile("(?i)(https?|file|about|data|javascript):\\S*");

    /** A host name with a dot and a top-level domain of letters, or an IPv4 address; port and path optional. */
    static final Pattern HOST_URL = Pattern.compile(
            "(?i)(([\\w-]+\\.)+[a-z]{2,}|\\d{1,3}(\\.\\d{1,3}){3}|localhost)(:\\d+)?(/\\S*)?");

    /**
     * The check is case-sensitive, so "DATA:" does not count; null gives false.
     */
    public static boolean isDataUrl(String url) {
        return url != null && url.startsWith("data:");
    }

    /**
     * The address that the typed text stands for, with http:// added when no scheme is given, or
     * null when the text is a search term.
     */
    public static String fixUrl(String text) {
        // text must not be null; leading and trailing spaces are dropped before matching.
        String s = text.trim();
        if (SCHEME_URL.matcher(s).matches()) {
            return s;
        }
        if (HOST_URL.matcher(s).matches()) {
            return "http://" + s;
        }
        return null;
    }
}
