/*
 * Holds one channel's program schedule and its live stream URLs, and picks which of two program
 * lists to use. getProgramList returns the program list if it has entries, otherwise the content
 * list. Each ProgramInfo entry sets its string fields to "" when it is created. Its getters choose
 * between fields that hold the same kind of data. The update methods turn the entry's time strings
 * into epoch milliseconds, using a format and a calendar that the caller passes in. The calendar
 * is changed by each call. The nested classes are non-static, so each one needs an enclosing
 * instance, and each also stores the instance given to its constructor.
 */
package com.letv.browser.pad.liveTV.model;

import android.text.TextUtils;

import com.letv.browser.pad.liveTV.util.LetvLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ProgramList {
	public String channelname;
	public String date;
	public String live_url;
	public String live_url_1300;
	public String live_url_800;
	public List<ProgramInfo> content;
	public List<ProgramInfo> program;

	/**
	 * ProgramInfo is an inner class, so it can only be created with an enclosing ProgramList. It
	 * also keeps the list passed to its constructor in programList.
	 */
	public class ProgramInfo {
		/**
		 * All six overlay image classes have the same shape: a percentage, a display duration, a
		 * hidden duration and one image URL. Each field starts as "", and each class keeps the
		 * ProgramInfo it was built with.
		 */
		public class LiveingImg {
			public String disPlayDuration;
			public String hiddenDuration;
			public String liveingImgUrlTV;
			public String percentage;
			final ProgramList.ProgramInfo programInfo;

			public LiveingImg(ProgramInfo info) {
				this.programInfo = info;
				this.percentage = "";
				this.disPlayDuration = "";
				this.hiddenDuration = "";
				this.liveingImgUrlTV = "";
			}
		}

		public class RecorderImg {
			public String disPlayDuration;
			public String hiddenDuration;
			public String percentage;
			public String recorderImgUrlTV;
			final ProgramList.ProgramInfo programInfo;

			public RecorderImg(ProgramInfo info) {
				this.programInfo = info;
				this.percentage = "";
				this.disPlayDuration = "";
				this.hiddenDuration = "";
				this.recorderImgUrlTV = "";
			}
		}

		public class RightTop {
			public String disPlayDuration;
			public String hiddenDuration;
			public String percentage;
			public String rightTopImgUrlTV;
			final ProgramList.ProgramInfo programInfo;

			public RightTop(ProgramInfo info) {
				this.programInfo = info;
				this.percentage = "";
				this.disPlayDuration = "";
				this.hiddenDuration = "";
				this.rightTopImgUrlTV = "";
			}
		}

		public class RightBottom {
			public String disPlayDuration;
			public String hiddenDuration;
			public String percentage;
			public String rightBottomImgUrlTV;
			final ProgramList.ProgramInfo programInfo;

			public RightBottom(ProgramInfo info) {
				this.programInfo = info;
				this.percentage = "";
				this.disPlayDuration = "";
				this.hiddenDuration = "";
				this.rightBottomImgUrlTV = "";
			}
		}

		public class LeftTop {
			public String disPlayDuration;
			public String hiddenDuration;
			public String leftTopImgUrlTV;
			public String percentage;
			final ProgramList.ProgramInfo programInfo;

			public LeftTop(ProgramInfo info) {
				this.programInfo = info;
				this.percentage = "";
				this.disPlayDuration = "";
				this.hiddenDuration = "";
				this.leftTopImgUrlTV = "";
			}

			/**
			 * Only LeftTop has a toString. It joins its four fields with "--" between them.
			 */
			public String toString() {
				return "percentage:" + this.percentage + "--" + "disPlayDuration:" + this.disPlayDuration + "--"
						+ "hiddenDuration:" + this.hiddenDuration + "--" + "leftTopImgUrlTV:"
						+ this.leftTopImgUrlTV;
			}
		}

		public class LeftBottom {
			public String disPlayDuration;
			public String hiddenDuration;
			public String leftBottomImgUrlTV;
			public String percentage;
			final ProgramList.ProgramInfo programInfo;

			public LeftBottom(ProgramInfo info) {
				this.programInfo = info;
				this.percentage = "";
				this.disPlayDuration = "";
				this.hiddenDuration = "";
				this.leftBottomImgUrlTV = "";
			}
		}

		/**
		 * The list fields and the single image objects get no default, so they are null unless
		 * something assigns them.
		 */
		public List<LeftBottom> leftBottom;
		public List<LeftTop> leftTop;
		public LiveingImg liveingImg;
		public String name;

		public String desc;													
		public String duration;
		/**
		 * updatePlayTimeMillis sets this to duration × 1000 and stores it. If duration does not
		 * parse as a number, the field keeps its old value, which is 0 by default.
		 */
		public long durationMillis;
		public String endtime;
		public long endtimeMillis;
		public String vodurl;
		public String aid;	
		public String seektime;
		public String vid;
		public String id;
		public String type;
		public String preview;
		public String shortdesc;

		/**
		 * Three play-time fields exist. getPlayTime reads only playtime, as a fallback after
		 * seektime. updatePlayTimeMillisCCTV reads only play_time. playTime is shown only in
		 * toString.
		 */
		public String playTime;
		public String playtime;
		public long playTimeMillis;

		public RecorderImg recorderImg;
		public List<RightBottom> rightBottom;
		public List<RightTop> rightTop;
		public String title;
		public String viewPic;
		public String viewPic_tv_400_300;
		public String isRecorder;
		public String isOccupied;
		public String programType;
		public String timePartIco;
		public String releaseDate;
		public String isDisplay;
		public String play_time;

		final ProgramList programList;

		{
			this.name = "";
			this.playTime = "";
			this.play_time = "";
			this.playTimeMillis = 0L;
			this.preview = "";		
			this.desc = "";
			this.vodurl = "";
			this.aid = "";
			this.seektime = "";		
			this.type = "";
			this.shortdesc = "";
			this.id = "";
			this.isDisplay = "";

			this.duration = "";
			this.durationMillis = 0L;

			this.title = "";
			this.viewPic = "";
			this.viewPic_tv_400_300 = "";
			this.vid = "";

			this.playtime = "";

			this.isOccupied = "";
			this.programType = "";
			this.timePartIco = "";
			this.releaseDate = "";
			this.isRecorder = "";
			this.endtime = "";
			this.endtimeMillis = 0L;
		}

		public ProgramInfo(ProgramList list) {
			this.programList = list;
		}

		/**
		 * Prefers viewPic and falls back to viewPic_tv_400_300. getViewPic uses the opposite
		 * order. Both return "" when the two fields are empty, so neither returns null.
		 */
		public String getOccupiedPic() {
			String ret = "";
			if (!TextUtils.isEmpty(viewPic)) {
				ret = viewPic;
			} else {
				if (!TextUtils.isEmpty(viewPic_tv_400_300)) {
					ret = viewPic_tv_400_300;
				}
			}
			return ret;
		}

		/**
		 * seektime wins over playtime. If both are empty the result is "". That "" then fails to
		 * parse in updatePlayTimeMillis, and playTimeMillis stays unchanged.
		 */
		public String getPlayTime() {
			String ret = "";
			if (!TextUtils.isEmpty(seektime)) {
				ret = seektime;
			} else {
				if (!TextUtils.isEmpty(playtime)) {
					ret = playtime;
				}
			}
			return ret;
		}

		public String getTitle() {
			String ret = "";
			if (!TextUtils.isEmpty(name)) {
				ret = name;
			} else {
				if (!TextUtils.isEmpty(title)) {
					ret = title;
				}
			}
			return ret;
		}

		public String getViewPic() {
			String ret = "";
			if (!TextUtils.isEmpty(viewPic_tv_400_300)) {
				ret = viewPic_tv_400_300;
			} else {
				if (!TextUtils.isEmpty(viewPic)) {
					ret = viewPic;
				}
			}
			return ret;
		}

		/**
		 * Makes three separate conversions, each in its own try. If one fails, only that field
		 * keeps its previous value, and the other conversions still run. The caller's calendar is
		 * left set to the last time that parsed. A SimpleDateFormat is not thread-safe, so one
		 * instance shared across threads can parse wrongly.
		 */
		public void updatePlayTimeMillis(SimpleDateFormat format, Calendar calendar) {
			String playTimeStr = getPlayTime();
			try {
				calendar.setTime(format.parse(playTimeStr));
				this.playTimeMillis = calendar.getTimeInMillis();
			} catch (ParseException e) {
				LetvLog.e("ProgramInfo", "Invalid PlayTime String: " + playTimeStr);
			} catch (Exception e) {
				LetvLog.e("ProgramInfo", "Error while setting PlayTime", e);
			}

			try {
				calendar.setTime(format.parse(this.endtime));
				this.endtimeMillis = calendar.getTimeInMillis();
			} catch (ParseException e) {
				LetvLog.e("ProgramInfo", "Invalid endtime String: " + this.endtime);
			} catch (Exception e) {
				LetvLog.e("ProgramInfo", "Error while setting endtime", e);
			}

			try {
				// For example, duration "90" gives 90000. The default "" throws
				// NumberFormatException, so in that case the error is logged and durationMillis
				// stays 0.
				this.durationMillis = Long.parseLong(this.duration) * 1000L;
			} catch (NumberFormatException e) {
				LetvLog.e("ProgramInfo", "Invalid duration String: " + this.duration);
			}
		}

		/**
		 * Copies name into title. Then it builds the time from the given date, a space and
		 * play_time, so the format must expect that shape. Every failure is swallowed with no log,
		 * and playTimeMillis keeps its previous value. endtimeMillis and durationMillis are left
		 * alone.
		 */
		public void updatePlayTimeMillisCCTV(SimpleDateFormat format, Calendar calendar,
				String date) {
			this.title = this.name;
			String time = date + " " + this.play_time;
			try {
				calendar.setTime(format.parse(time));
				this.playTimeMillis = calendar.getTimeInMillis();
			} catch (ParseException e) {
			} catch (Exception e) {
			}
		}
	

		/**
		 * Each label is followed directly by its value, with no separator between them. "<>"
		 * separates the fields.
		 */
		public String toString() {
			StringBuilder builder = new StringBuilder("name").append(this.name).append("<>title")
					.append(this.title).append("<>playTime").append(this.playTime).append("<>seektime")
					.append(this.seektime).append("<>playTimeMillis").append(this.playTimeMillis)
					.append("<>duration").append(this.duration).append("<>durationMillis")
					.append(this.durationMillis).append("<>vodurl").append(this.vodurl).append("<>aid")
					.append(this.aid).append("<>vid").append(this.vid).append("<>shortdesc").append(this.shortdesc)
					.append("<>preview").append(this.preview).append("<>desc").append(this.desc).append("<>viewPic")
					.append(this.viewPic).append("<>viewPic_tv_400_300").append(this.viewPic_tv_400_300);
			return builder.toString();
		}
	}

	/**
	 * The program list wins when it has entries. If both lists are null or empty, this returns
	 * null, not an empty list.
	 */
	public List<ProgramInfo> getProgramList() {
		List<ProgramInfo> ret = null;
		if(program != null && program.size() > 0) {
			ret = program;
		} else if(content != null && content.size() > 0) {
			ret = content;
		}
		return ret;
	}

}
