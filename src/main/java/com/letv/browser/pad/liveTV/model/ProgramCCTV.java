/*
 * Data tree for a CCTV program reply: one channel with its codes and a list of per-date EPG
 * entries, each holding ProgramList.ProgramInfo items.
 */
package com.letv.browser.pad.liveTV.model;

import java.util.List;

public class ProgramCCTV {
	public ChannelCCTV channel;

	public class ChannelCCTV {
		public String city_code;
		public String code;
		public String countryCode;
		public List<EpglistInfo> epglist;

		public ChannelCCTV() {
			city_code = "";
			code = "";
			countryCode = "";
		}

		public class EpglistInfo {
			public String date;
			public List<ProgramList.ProgramInfo> programList;

			public EpglistInfo() {
				date = "";
			}

			@Override
			public String toString() {
				return "date:" + date + "<>" + "programList" + programList;
			}
		}
	}
}
