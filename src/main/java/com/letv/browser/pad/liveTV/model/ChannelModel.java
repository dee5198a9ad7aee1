/*
 * Flat, serializable record of one channel whose fields are all public strings; HttpRequestFactory
 * reads its epg_url and channel_ename to build the CCTV program request.
 */
package com.letv.browser.pad.liveTV.model;

import java.io.Serializable;

public class ChannelModel implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = -7622835197591599128L;
    public String id;
    public String type;
    public String category;
    public String hisoty_id;
    public String collection_id;
    public String epg_url;
    public String romOnline;
    public String cid;
    public String watermarkUrl;
    public String ch;
    public String is4K;
    public String is3D;
    public String channelId;
    public String channelName;
    public String numericKeys;
    public String streamUrl;// 地址
    public String channel_ename;
    public String sourceId;

    public ChannelModel() {
        super();
    }

    /**
     * Sets only these four fields; the rest stay null.
     */
    public ChannelModel(String channelName, String numericKeys, String streamUrl, String channel_ename) {
        super();
        this.channelName = channelName;
        this.numericKeys = numericKeys;
        this.streamUrl = streamUrl;
        this.channel_ename = channel_ename;
    }

}
