package com.letv.browser.pad.playhistory.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * play history db settings
 * 
 */
public final class PlayHistoryColumns implements BaseColumns {

	/**
	 * play history authority
	 */
	static final String AUTHORITY = "com.letv.browser.pad.playhistory.provider";
	/**
	 * db name
	 */
	static final String DATABASE_NAME = "play_history.db";
	/**
	 * db version
	 */
	static final int DATABASE_VERSION = 5;
	/**
	 * db table name
	 */
	static final String PLAY_HISTORY_TABLE = "play_history_db";
	/**
	 * db play history id(unique),primary key
	 */
	public static final String ID = "_id";
	/**
	 * db play history video url
	 */
	public static final String VIDEO_URL = "url";
	/**
	 * db play history video title
	 */
	public static final String VIDEO_TITLE = "title";
	/**
	 * db play history resume time (play time)
	 */
	public static final String CURRENT_PLAY_TIME = "current_play_time";
	/**
	 * db play history video total time
	 */
	public static final String TOTAL_TIME = "total_time";
	/**
	 * db play history latest access time
	 */
	public static final String SAVE_TIME = "save_time";
	/**
	 * db play history video capture
	 */
	public static final String VIDEO_CAPTURE = "video_capture";
	/**
	 * db play history video current part index
	 */
	public static final String CURRENT_PART = "current_part";
	/**
	 * db play history video current part total time
	 */
	public static final String CURRENT_PART_TIME = "current_part_time";
	/**
	 * db play history previous total time
	 */
	public static final String PREV_TOTAL_TIME = "prev_total_time";
	/**
	 * db play history video format
	 */
	public static final String CURRENT_FORMAT = "current_format";
	/**
	 * playhistory db uri
	 */
	public final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + PLAY_HISTORY_TABLE);
}
