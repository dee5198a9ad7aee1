/*
 * Plain data tree for a channel list: each Channellist entry pairs a Channel's descriptive strings
 * with a streamUrl and a list of Stream variants, each carrying rate fields and per-platform
 * strings in PlatForm. The nested classes are inner, not static, so building one by hand needs an
 * enclosing instance, e.g. struct.new Channellist().
 */
package com.letv.browser.pad.liveTV.model;

import java.util.List;

public class ChannelBaseStruct {
    public List<Channellist> channellist;

    public class Channellist {

        public Channel channel;
        public String streamUrl;
        public List<Stream> stream;

        public Channellist() {
            // streamUrl and the Stream and PlatForm strings start empty rather than null, while
            // channel, stream, platform and every Channel field stay null until set.
            streamUrl = "";
        }

        public class Channel {
            public String channelId;
            public String channelName;
            public String numericKeys;
            public String sourceId;
            public String ch;
            public String channel_ename;
            public String epg_url;
            public String romOnline;
            public String cid;
            public String watermarkUrl;
            public String is4K;
            public String is3D;

            /**
             * Sets only name, numeric keys and ename; every other Channel field stays null.
             */
            public Channel(String name, String key, String ename) {
                channelName = name;
                numericKeys = key;
                channel_ename = ename;
            }

            public Channel() {
            }
        }

        public class Stream {

            public String rate;
            public String rate_type;
            public String stream_name;
            public String shield;
            public PlatForm platform;

            public Stream() {
                rate = "";
                rate_type = "";
                stream_name = "";
                shield = "";
            }

            public class PlatForm {
                public String tv;
                public String pc;
                public String phone;

                public PlatForm() {
                    tv = "";
                    pc = "";
                    phone = "";
                }
            }
        }
    }
}
