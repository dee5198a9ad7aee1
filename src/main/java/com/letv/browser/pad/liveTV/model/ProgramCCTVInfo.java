/*
 * One program entry holding a name and a play time string; updatePlayTime prefixes a date and
 * turns the result into epoch milliseconds.
 */
package com.letv.browser.pad.liveTV.model;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ProgramCCTVInfo {
	public String name;
	public String play_time;
	public long playTimeMillis;

	public ProgramCCTVInfo() {
		this.name = "";
		this.play_time = "";
		this.playTimeMillis = 0;
	}

	/**
	 * Gives "" rather than null when play_time is null.
	 */
	public String getPlayTime() {
		String playTime = "";
		if (!TextUtils.isEmpty(play_time)) {
			playTime = play_time;
		}
		return playTime;
	}

	@Override
	public String toString() {
		return "name" + name + "<>" + "play_time" + play_time;
	}

	public void updatePlayTime(SimpleDateFormat format, Calendar calendar, String date) {
		// play_time is rewritten before parsing, so each call adds another date prefix; if parsing
		// fails the prefixed string stays and playTimeMillis keeps its old value.
		play_time = date + " " + play_time;
		try {
			calendar.setTime(format.parse(play_time));
			playTimeMillis = calendar.getTimeInMillis();
		} catch (ParseException e) {

		} catch (Exception e) {
        }
	}
}
