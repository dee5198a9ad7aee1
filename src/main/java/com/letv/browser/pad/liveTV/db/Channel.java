package com.letv.browser.pad.liveTV.db;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class Channel implements BaseColumns {
	
	public static final String AUTHORITY = "com.letv.browser.pad.liveTV.db.Channel";
	
	// URI definitions
    /**
     * The scheme part for this provider's URI
     */
    private static final String SCHEME = "content://";
    
    /**
     * The private constructor keeps other classes from creating a Channel, leaving only the static
     * members in use.
     */
    private Channel() {}
    
    //content type definitions
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.letv.channel";
    public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.letv.channel";
    
    
    /**
     * Content URIs of the provider's tables.
     */
    public static final Uri CONTENT_URI_CHANNEL =
    		Uri.parse(SCHEME + AUTHORITY + "/channel");
    /**
     * ContentUris.withAppendedId extends this base with a row id, e.g. id 7 gives .../channel/7,
     * which is how the provider's insert reports a new row.
     */
    public static final Uri CONTENT_ID_URI_BASE_CHANNEL =
    		Uri.parse(SCHEME + AUTHORITY + "/channel/");
    /**
     * The # form matches the single-row pattern the provider registers; its path segment must
     * equal the table name, because the provider builds its patterns from TABLE_NAME.
     */
    public static final Uri CONTENT_ID_URI_PATTERN_CHANNEL =
            Uri.parse(SCHEME + AUTHORITY + "/channel/#");
    

    public static final Uri CONTENT_URI_CHANNEL_HISTORY =
    		Uri.parse(SCHEME + AUTHORITY + "/channel_history");
    public static final Uri CONTENT_ID_URI_BASE_CHANNEL_HISTORY =
    		Uri.parse(SCHEME + AUTHORITY + "/channel_history/");
    public static final Uri CONTENT_ID_URI_PATTERN_CHANNEL_HISTORY =
            Uri.parse(SCHEME + AUTHORITY + "/channel_history/#");
    
    public static final Uri CONTENT_URI_CHANNEL_COLLECTION =
    		Uri.parse(SCHEME + AUTHORITY + "/channel_collection");
    public static final Uri CONTENT_ID_URI_BASE_CHANNEL_COLLECTION =
    		Uri.parse(SCHEME + AUTHORITY + "/channel_collection/");
    public static final Uri CONTENT_ID_URI_PATTERN_CHANNEL_COLLECTION =
            Uri.parse(SCHEME + AUTHORITY + "/channel_collection/#");
    
    public static final Uri CONTENT_URI_CHANNEL_STREAM =
    		Uri.parse(SCHEME + AUTHORITY + "/channel_stream");
    public static final Uri CONTENT_ID_URI_BASE_CHANNEL_STREAM =
    		Uri.parse(SCHEME + AUTHORITY + "/channel_stream/");
    public static final Uri CONTENT_ID_URI_PATTERN_CHANNEL_STREAM =
            Uri.parse(SCHEME + AUTHORITY + "/channel_stream/#");
    
    
}
