/*
 * Describes one stream option: its rate strings, an optional per-platform block and a name.
 * compareTo orders beans by their rate read as an integer, so a sort puts lower rates first.
 */
package com.letv.browser.pad.liveTV.model;

import android.text.TextUtils;

public class StreamBean implements Comparable<Object> {
    public String rate;
    public String rate_type;
    public String shield;
    /**
     * The constructor does not set platform, so it stays null until assigned.
     */
    public StreamPlatForm platform;
    public String stream_name;

    public StreamBean() {
        rate = "";
        rate_type = "";
        stream_name = "";
        shield = "";
    }

    public class StreamPlatForm {
        public String pc;
        public String phone;
        public String tv;
        final StreamBean streamBean;

        public StreamPlatForm(StreamBean streamBean) {
            tv = "";
            pc = "";
            phone = "";
            this.streamBean = streamBean;
        }
    }

    @Override
    public int compareTo(Object obj) {
        int diff = 0;
        if (obj instanceof StreamBean) {
            StreamBean streamBean = (StreamBean) obj;
            if (!TextUtils.isEmpty(rate) && !TextUtils.isEmpty(streamBean.rate)) {
                try {
                    int int1 = Integer.parseInt(rate);
                    int int2 = Integer.parseInt(streamBean.rate);
                    diff = int1 > int2 ? 1 : (int1 == int2 ? 0 : -1);
                } catch (NumberFormatException e) {
                }
            }
        }
        return diff;
    }
}
