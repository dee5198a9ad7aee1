/*
 * A TextView that carries a video's download URL array, file name and total duration for other
 * code to read, and always reports itself as focused.
 */
package com.letv.browser.pad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class VideoTipView extends TextView {

	/** 下载地址 */
	private String[] url;
	/** 下载的文件名 */
	private String fileName;
	/** 视频总时长 */
	private int duration;
	
	public VideoTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public String[] getUrl() {
		return url;
	}
	public void setUrl(String[] url) {
		// Keeps the caller's array reference, so later changes to that array show through getUrl.
		this.url = url;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	/**
	 * Returns true whatever the real focus state is, so any check of isFocused treats this view as
	 * focused.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
