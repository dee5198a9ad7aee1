/*
 * Names the channel table, its columns and its default sort order. The database helper uses these
 * constants to create the table, and the provider uses them to build its projection map and the
 * joined history and collection queries.
 */
package com.letv.browser.pad.liveTV.db;

public class Channel$CHANNEL_TABLE {

    public static final String TABLE_NAME = "channel";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NUMERIC_KEYS = "numericKeys";
    public static final String COLUMN_STREAM_URL = "streamUrl";
    public static final String COLUMN_STREAM = "stream";
    public static final String COLUMN_CHANNEL_ID = "channelId";
    public static final String COLUMN_CHANNEL_NAME = "channelName";
    /**
     * Spelled channel_ename here but channelEname in the other three tables; the history and
     * collection joins compare the two spellings as separate columns.
     */
    public static final String COLUMN_CHANNEL_ENAME = "channel_ename";
    public static final String COLUMN_SOURCE_ID = "sourceId";
    public static final String COLUMN_WATERMARK_URL = "watermarkUrl";
    public static final String COLUMN_CH = "ch";
    public static final String COLUMN_IS_3D = "is3D";
    public static final String COLUMN_ROM_ONLINE = "romOnline";
    public static final String COLUMN_CID = "cid";
    public static final String COLUMN_IS_4K = "is4K";
    public static final String COLUMN_EPG_URL = "epg_url";
    public static final String COLUMN_CHANNEL_TYPE = "type";
    public static final String COLUMN_CHANNEL_CATEGORY = "category";
    /**
     * numericKeys is a TEXT column, so ascending order is by string comparison, e.g. "10" sorts
     * before "9".
     */
    public static final String DEFAULT_SORT_ORDER = " numericKeys ASC";

    public Channel$CHANNEL_TABLE(Channel channel) {
        this.channel = channel;
    }

    final Channel channel;
}
