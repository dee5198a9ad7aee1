package com.letv.browser.pad.playhistory.data;

import android.graphics.Bitmap;

/**
 * model of play history
 * 
 */
public class PlayHistoryItem {
    // url
    private String url;
    // title
    private String title;
    // total video time
    private String totalTime;
    // current play time
    private int currentPlayTime;
    // access play history time
    private long saveTime;
    // video capture
    private Bitmap videoCapture;
    // current part num index
    private int currentPart;
    // video current part total time
    private int currentPartTime;
    // video play time
    private int prevTotalTime;
    // current format
    private String currentFormat;

    /**
     * get video url
     * 
     * @return String
     */
    public String getUrl() {
        // The URL is the record key. Saving, deleting and capture lookup all match rows on it.
        return url;
    }

    /**
     * set video url
     * 
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * get video title
     * 
     * @return String
     */
    public String getTitle() {
        return title;
    }

    /**
     * set video title
     * 
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * get video total time
     * 
     * @return String
     */
    public String getTotalTime() {
        // Total time is kept as a String and stored in a TEXT column, unlike the int time fields.
        return totalTime;
    }

    /**
     * set total time
     * 
     * @param totalTime
     */
    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * get video current play time
     * 
     * @return int
     */
    public int getCurrentPlayTime() {
        return currentPlayTime;
    }

    /**
     * set current play time
     * 
     * @param currentPlayTime
     */
    public void setCurrentPlayTime(int currentPlayTime) {
        this.currentPlayTime = currentPlayTime;
    }

    /**
     * get play time
     * 
     * @return long
     */
    public long getSaveTime() {
        // Epoch milliseconds, set to System.currentTimeMillis on save. getHistoryList groups rows
        // into days by this value.
        return saveTime;
    }

    /**
     * set play time
     * 
     * @param saveTime
     */
    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    /**
     * get video capture
     * 
     * @return Bitmap
     */
    public Bitmap getVideoCapture() {
        // Written to the database on save. Items built by getHistoryList leave it null.
        return videoCapture;
    }

    /**
     * set video capture
     * 
     * @param videoCapture
     */
    public void setVideoCapture(Bitmap videoCapture) {
        this.videoCapture = videoCapture;
    }

    /**
     * get current video index
     * 
     * @return int
     */
    public int getCurrentPart() {
        return currentPart;
    }

    /**
     * set current video index
     * 
     * @param currentPart
     */
    public void setCurrentPart(int currentPart) {
        this.currentPart = currentPart;
    }

    /**
     * get video play total time
     * 
     * @return int
     */
    public int getPrevTotalTime() {
        return prevTotalTime;
    }

    /**
     * set video play total time,
     * 
     * @param prevTotalTime
     */
    public void setPrevTotalTime(int prevTotalTime) {
        this.prevTotalTime = prevTotalTime;
    }

    /**
     * get current part total time
     * 
     * @return int
     */
    public int getCurrentPartTime() {
        return currentPartTime;
    }

    /**
     * set current part total time
     * 
     * @param currentPartTime
     */
    public void setCurrentPartTime(int currentPartTime) {
        this.currentPartTime = currentPartTime;
    }

    /**
     * get the current video format
     * 
     * @return String
     */
    public String getCurrentFormat() {
        return currentFormat;
    }

    /**
     * Stored as text in the CURRENT_FORMAT column and read back as a String.
     */
    public void setCurrentFormat(String currentFormat) {
        this.currentFormat = currentFormat;
    }

}
