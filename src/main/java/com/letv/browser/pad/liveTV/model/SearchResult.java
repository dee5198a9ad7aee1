/*
 * Holds one search response: paging and status numbers, per-category counts, the result rows and
 * an optional singer block. The Data getters return the first non-empty value among fields that
 * hold the same kind of data, and null when all of them are empty. Every nested class is an inner
 * class, so it needs an enclosing SearchResult and keeps the one passed to its constructor.
 */
package com.letv.browser.pad.liveTV.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResult {
    /**
     * The DATATYPE values are ints, the same type as Data.dataType. The VIDEO_TYPE values are
     * strings, the same type as Data.videoType.
     */
    public static final int DATATYPE_ALBUM = 1;
    public static final int DATATYPE_STAR = 3;
    public static final int DATATYPE_VIDEO = 2;
    public static final String VIDEO_TYPE_FOOTAGE = "3";
    public static final String VIDEO_TYPE_INFORMATION = "4";
    public static final String VIDEO_TYPE_TRAILER = "2";
    public List<Category> category_count_list;
    public List<Integer> category_list;
    public List<Data> data_list;
    public String dt;
    public Singer geshou;
    public String or;
    public int pn;
    public int ps;
    public int status;
    public int total;
    public String vt;
    public String wd;

    /**
     * Category's fields are package-private and have no getters, so only code in this package can
     * read them.
     */
    public class Category {
        int category;
        String category_name;
        long count;
        final SearchResult searchResult;

        public Category(SearchResult result) {
            this.searchResult = result;
        }
    }

    public class Data {
        public String aid;
        public String category;
        public String categoryName;
        public int dataType;
        public boolean is_local;
        public long lid;
        public String name;
        public String orgin;
        public String path;
        public PlatForm payPlatform;
        public String postS1;
        public String poster20;
        public String posterSize;
        public String pushFlag;
        final SearchResult searchResult;
        public String sid;
        public String src;
        public String subName;
        public String thumbPath;
        public String url;
        public String videoPic;
        public String videoType;
        public String viewPic;
        public String vid;

        {
            this.orgin = "letv";
            this.postS1 = "";
            this.poster20 = "";
            this.viewPic = "";
            this.videoPic = "";
            this.is_local = false;
        }

        public Data(SearchResult result) {
            this.searchResult = result;
        }

        /**
         * Returns null, not "", when both name and subName are empty. Callers must check for null.
         */
        public String getName() {
            String ret = null;
            if (!TextUtils.isEmpty(this.name)) {
                ret = this.name;
            } else {
                if (!TextUtils.isEmpty(this.subName)) {
                    ret = this.subName;
                }
            }
            return ret;
        }

        /**
         * Checks poster20, then postS1, then viewPic. videoPic is never consulted. The result is
         * null when all three are empty.
         */
        public String getPoster() {
            String ret = null;
            if (!TextUtils.isEmpty(this.poster20)) {
                ret = this.poster20;
            } else {
                if (!TextUtils.isEmpty(this.postS1)) {
                    ret = this.postS1;
                } else {
                    if (!TextUtils.isEmpty(this.viewPic)) {
                        ret = this.viewPic;
                    }
                }
            }
            return ret;
        }

        /**
         * An empty url comes back as null, so callers see only null or a non-empty string.
         */
        public String getPostUrl() {
            String ret = null;
            if (!TextUtils.isEmpty(this.url)) {
                ret = this.url;
            }
            return ret;
        }
    }

    public class PlatForm {
        final SearchResult searchResult;
        /**
         * Gson fills tv from the JSON key given in the annotation, not from the field name. If
         * that key is absent, tv keeps its "" default.
         */
        @SerializedName("141007")
        public String tv;

        public PlatForm(SearchResult result) {
            this.tv = "";
            this.searchResult = result;
        }

        public String toString() {
            return " tv=" + this.tv;
        }
    }

    /**
     * Every Singer string starts as "", so reading any field before assignment gives "" and not
     * null.
     */
    public class Singer {
        final SearchResult searchResult;
        public String pic1;
        public String shorDesc;
        public String title;
        public String tvUrl;
        public String url;

        public Singer(SearchResult result) {
            this.pic1 = "";
            this.title = "";
            this.tvUrl = "";
            this.url = "";
            this.shorDesc = "";
            this.searchResult = result;
        }
    }
}
