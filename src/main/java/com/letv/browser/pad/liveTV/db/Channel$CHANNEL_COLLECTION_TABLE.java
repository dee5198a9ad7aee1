/*
 * Names the collection table and its columns; the provider joins rows to the channel table on
 * channelEname and uses collection_id to address single-row URIs.
 */
package com.letv.browser.pad.liveTV.db;

public class Channel$CHANNEL_COLLECTION_TABLE {

	public static final String TABLE_NAME = "channel_collection";
	public static final String COLUMN_ID = "collection_id";
	public static final String COLUMN_CHANNEL_ID = "channelId";
	public static final String COLUMN_CHANNEL_ENAME = "channelEname";
	public static final String DEFAULT_SORT_ORDER = "collection_id ASC";

	public Channel$CHANNEL_COLLECTION_TABLE(Channel channel) {
		this.channel = channel;
	}

	final Channel channel;
}
