/*
 * Stream variant of a channel with every field starting as an empty string, which orders by its
 * rate parsed as an integer.
 */
package com.letv.browser.pad.liveTV.model;

import android.text.TextUtils;

public class ChannelStreamMode implements Comparable<Object> {
    public String id;
    public String rate;
    public String rate_type;
    public String stream_name;
    public String tv;
    public String pc;
    public String shield;
    public String phone;
    public String channelEname;
    public String channel_id;

    public ChannelStreamMode() {
        id = "";
        rate = "";
        rate_type = "";
        stream_name = "";
        shield = "";
        tv = "";
        pc = "";
        phone = "";
        channelEname = "";
        channel_id = "";
    }

    /**
     * Returns 0 for anything that is not a ChannelStreamMode, when either rate is empty, or when
     * either fails to parse, so such pairs count as equal; rates 720 and 1300 give -1, while 720
     * and abc give 0.
     */
    @Override
    public int compareTo(Object another) {
        if (another instanceof ChannelStreamMode) {
            ChannelStreamMode other = (ChannelStreamMode) another;
            if (!TextUtils.isEmpty(rate) && !TextUtils.isEmpty(other.rate)) {
                try {
                    int int1 = Integer.parseInt(rate);
                    int int2 = Integer.parseInt(other.rate);

                    return int1 > int2 ? 1 : (int1 == int2 ? 0 : -1);
                } catch (Exception e) {
                }
            }
        }
        return 0;
    }
}
