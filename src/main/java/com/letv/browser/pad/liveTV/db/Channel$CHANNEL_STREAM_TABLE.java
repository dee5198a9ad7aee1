/*
 * Names the stream table and its columns, which hold per-channel rate, name, shield and phone, tv
 * and pc flags; the provider reads this table alone, without a join, and uses stream_id for
 * single-row URIs.
 */
package com.letv.browser.pad.liveTV.db;

public class Channel$CHANNEL_STREAM_TABLE {

	public static final String TABLE_NAME = "channel_stream";
	public static final String COLUMN_ID = "stream_id";
	public static final String COLUMN_CHANNEL_ID = "channelId";
	public static final String COLUMN_CHANNEL_ENAME = "channelEname";
	public static final String COLUMN_RATE = "rate";
	public static final String COLUMN_RATE_TYPE = "rate_type";
	public static final String COLUMN_STREAM_NAME = "stream_name";
	public static final String COLUMN_SHIELD = "shield";
	public static final String COLUMN_PLATFORM_PHONE = "phone";
	public static final String COLUMN_PLATFORM_TV = "tv";
	public static final String COLUMN_PLATFORM_PC = "pc";

	public Channel$CHANNEL_STREAM_TABLE(Channel channel) {
		this.channel = channel;
	}

	final Channel channel;
}
