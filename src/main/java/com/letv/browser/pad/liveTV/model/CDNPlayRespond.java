/*
 * Gson mapping of a reply whose state object holds a type string and a resource object of task,
 * download and buffer figures. Each @SerializedName ties a field to its exact JSON key, so a field
 * may be renamed in Java while the key stays as it is.
 */
package com.letv.browser.pad.liveTV.model;

import com.google.gson.annotations.SerializedName;

public class CDNPlayRespond {

    @SerializedName("state")
    public PlayState state;

    public class PlayState {

        @SerializedName("type")
        public String type;

        @SerializedName("resource")
        public Resource resource;

    }

    public class Resource {

        @SerializedName("taskid")
        public String taskid;

        @SerializedName("url")
        public String url;

        /**
         * Sizes and rates are longs, while progress alone is a float.
         */
        @SerializedName("total_size")
        public long total_size;

        @SerializedName("download_rate")
        public long download_rate;

        @SerializedName("progress")
        public float progress;

        @SerializedName("buffered_bytes")
        public long buffered_bytes;

        @SerializedName("buffer_progress")
        public long buffer_progress;

        @SerializedName("predownload_progress")
        public long predownload_progress;

        @SerializedName("connecion_count")
        public int connecion_count;

        @SerializedName("connection_state")
        public String connection_state;

    }
}
