/*
 * Names the history table and its columns; the provider joins history rows to channels on
 * channelEname and, unless told otherwise, lists them by showtime descending, newest first.
 */
package com.letv.browser.pad.liveTV.db;

public class Channel$CHANNEL_HISTORY_TABLE {

	public static final String TABLE_NAME = "channel_history";
	public static final String COLUMN_ID = "hisoty_id";
	public static final String COLUMN_CHANNEL_ID = "channelId";
	public static final String COLUMN_CHANNEL_ENAME = "channelEname";
	public static final String COLUMN_SHOW_TIME = "showtime";
	public static final String DEFAULT_SORT_ORDER = "showtime DESC";

	public Channel$CHANNEL_HISTORY_TABLE(Channel channel) {
		this.channel = channel;
	}

	final Channel channel;
}
