/*
 * Small string helpers for the parser: blank checks, literal substring replacement and decoding of
 * four HTML entities.
 */
package com.letv.browser.pad.videoplayer.parse;

class StringUtils {
    /**
     * Blank input, meaning null, empty or only whitespace, returns null. &amp; is decoded last so
     * that "&amp;lt;" becomes "&lt;" rather than "<".
     */
    public static String unescapeHtml(String src) {
        if(isBlank(src)) {
            return null;
        }
        String result = new String(src);
        result = replaceAll(result, "&lt;", "<");
        result = replaceAll(result, "&gt;", ">");
        result = replaceAll(result, "&nbsp;", " ");
        result = replaceAll(result, "&amp;", "&");
        return result;
    }
    
    public static boolean isBlank(String str) {
        return str == null || str.length() == 0 || isEmpty(str.trim());
    }
    
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
    
    /**
     * Replaces every occurrence as plain text, from left to right, without rescanning inserted
     * text. For example ("a-b-c", "-", "+") gives "a+b+c". A null or empty pattern returns the
     * input unchanged.
     */
    public static String replaceAll(String originalStr, String replaceStr, String newStr) {
        if(replaceStr == null || replaceStr.equals("")) {
            return originalStr;
        }
        String result = "";
        int len = replaceStr.length();
        int index;
        while((index = originalStr.indexOf(replaceStr)) != -1) {
            result = result + originalStr.substring(0, index) + newStr;
            originalStr = originalStr.substring(index+len);
        }
        result += originalStr;
        return result;
    }
}
