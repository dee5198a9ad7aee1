package com.letv.browser.pad.liveTV.model;

import java.util.List;

public class ChannelList {

	public List<ChannelInfo> channel;

	/**
	 * Static nested class, so it can be created without a ChannelList. Only fields of the second
	 * block come from this constructor.
	 */
	public static class ChannelInfo {
		public String ch;
		public String srcId;
		public String stream;
		public String dpi;
		public String isUsed;
		public String clarityId;
		public String watermarkUrl;
		public String demandId;
		public String sourceId;
		public String swfUrl;
		public String beginTime;
		public String endTime;
		public String epgUrl;
		public String streamUrl2;


		public String channelId;
		public String name;
		public String logo;
		public String letvId;
		public String controlCode;
		public String streamUrl;
		public String channelEname;
		
		public String channelName;

		/**
		 * The parameters map to differently named fields: title to name, url to logo, albumId to
		 * letvId, vid to controlCode.
		 */
		public ChannelInfo(String title, String url, String albumId, String vid, String streamUrl, String ename) {
			name = title;
			logo = url;
			letvId = albumId;
			controlCode = vid;
			this.streamUrl = streamUrl;
			channelEname = ename;
		}
	}

}
