/*
 * Plain mutable holder for one parse outcome, filled by ParseTask.parseVideoResult and handed to
 * onParseSuccess. Arrays are stored and returned by reference, so replaceHosts can rewrite urls in
 * place.
 */
package com.letv.browser.pad.videoplayer.parse;

public class VideoResult {
    /**
     * Compared with a fixed source name to decide on host replacement.
     */
    private String source;
    /**
     * Always the original video URL, which is also sent as the referer when pages are fetched.
     */
    private String referer;
    
    private String title;
    /**
     * Split from pipe-separated lists. formats and formatCodes are parsed separately, so their
     * lengths are not checked against each other.
     */
    private String[] formats;
    private String format;
    private String[] formatCodes;
    /**
     * Taken from total_duration, and 0 when that key is absent.
     */
    private int duration;
    private String thumb;
    
    private String type;
    /**
     * May contain null slots when an entry had no address or extraction failed.
     */
    private String[] urls;
    
    /**
     * Page from which the real address or host of a CUSTOM reply is scraped.
     */
    private String pageUrl;
    
    /**
     * Text boundaries passed to extractField.
     */
    private String startMarker;
    private String endMarker;
    
    public String getSource() {
        return source;
    }
    
    public void setSource(String source) {
        this.source = source;
    }
    
    public String getReferer() {
        return referer;
    }
    
    public void setReferer(String referer) {
        this.referer = referer;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public String[] getFormats() {
        return formats;
    }
    
    public void setFormats(String[] formats) {
        this.formats = formats;
    }
    
    public String[] getFormatCodes() {
        return formatCodes;
    }
    
    public void setFormatCodes(String[] formatCodes) {
        this.formatCodes = formatCodes;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    public String[] getUrls() {
        return urls;
    }
    
    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    public String getStartMarker() {
        return startMarker;
    }

    public void setStartMarker(String startMarker) {
        this.startMarker = startMarker;
    }

    public String getEndMarker() {
        return endMarker;
    }

    public void setEndMarker(String endMarker) {
        this.endMarker = endMarker;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
    
}
