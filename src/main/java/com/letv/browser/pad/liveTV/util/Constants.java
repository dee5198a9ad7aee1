/*
 * Holds shared constant values for the live-TV app: preference names and keys, playback parameter
 * keys, broadcast action strings, date-time patterns, and small int codes for channel types,
 * display modes and stream modes. Nothing here has behaviour of its own. The values matter only
 * where other classes compare against them, so changing one changes every place that reads it.
 */
package com.letv.browser.pad.liveTV.util;

public class Constants {
	
	/**
	 * A complete live-stream request address; its query parameters are part of the constant rather
	 * than assembled from other fields.
	 */
	public static final String LIVEADDRESS = "http://live.example/gslb?stream_id=cctv1&tag=live&ext=m3u8&sign=live_tv&platid=10&splatid=1016";
	
	/*平台参数**/
	public static final String TIMEZONE = "GMT+8:00";
	
	//数据库变量
	public static final String PREF_NAME = "channel";
	public static final String CHANNEL_INDEX = "channelIndex";
	public static final String VRSALBUMID = "vrsalbumid";
	public static final String IPTVALBUMID = "iptvalbumid";
	public static final String CHANNELCODE = "channelcode";
	
	//播放参数
	public static final String PLAY_VIDEONAME = "PLAY_VIDEONAME";
	public static final String PLAY_VIEWPIC = "PLAY_VIEWPIC";	
	public static final String PLAY_ALBUMNAME = "PLAY_ALBUMNAME";
	public static final String PLAY_ALBUMID = "PLAY_ALBUMID";
	public static final String PLAY_VID = "PLAY_VID";
	public static final String PLAY_ISALBUM = "PLAY_ISALBUM";
	public static final String PLAY_ISVIDEO = "PLAY_ISVIDEO";
	public static final String IS_NEW_FIELD = "IS_NEW_FIELD";
	public static final String PLAY_STREAM_CODE = "PLAY_STREAM_CODE";
	public static final String PLAY_STREAM_NAME = "PLAY_STREAM_NAME";
	public static final String PLAY_VIDEO_NAME = "PLAY_VIDEO_NAME";
	public static final String PLAY_VIDEO_SERIESSUM = "PLAY_VIDEO_SERIESSUM";
	public static final String PLAY_VIDEO_SERIESNUM = "PLAY_VIDEO_SERIESNUM";
	public static final String PLAY_VIDEO_DURATION = "PLAY_VIDEO_DURATION";
	public static final String PLAY_CATEGORYID = "PLAY_CATEGORYID";
	/**
	 * Source ids are kept as strings, so they are compared with equals rather than as numbers.
	 */
	public static final String CHANNEL_SOURCEID_CCTV = "2";
	public static final String CHANNEL_SOURCEID_LETV_5 = "5";
	public static final String CHANNEL_SOURCEID_LETV_7 = "7";
	public static final String CHANNEL_SOURCEID_DEFINED = "1111";

	public static final String PLAY_SHORTVID = "PLAY_SHORTVID";
	public static final String PLAY_DATA_FORMAT = "yyyy-MM-dd";
	/**
	 * With these pattern letters, yyyy-MM-dd HH:mm:ss gives 19 characters of text; the _M variant
	 * drops the seconds and gives 16.
	 */
	public static final String PLAY_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String PLAY_TIME_FORMAT_M = "yyyy-MM-dd HH:mm";
	public static final String CATEGORY_SPECIAL_SINGER = "special_singer";
	public static final String SINGER = "singer";
	
	public static final int REFLECTED_TYPE_COMMON = 0;
	public static final int REFLECTED_TYPE_SPECIAL = 1;
	/**
	 * Direction codes: -1 flags an error, which leaves 0 and 1 for the two real directions.
	 */
	public static final int SWITCH_DIRECTION_ERROR = -1;
	public static final int SWITCH_DIRECTION_LEFT = 0;
	public static final int SWITCH_DIRECTION_RIGHT = 1;
	public static final int REPORT_TYPE_DESKTOP_SEARCH = 1;
	public static final int REPORT_TYPE_GLOBAL_SEARCH = 2;
	
	public static final String PREF_KEY_CURRENT_CHANNEL_INDEX = "pref_key_current_channel_index";
	public static final String PREF_KEY_CURRENT_CHANNEL_ENAME = "pref_key_current_channel_ename";
	public static final String PREF_KEY_DISPLAY_MODE = "pref_key_display_mode";
	public static final String PREF_KEY_STREAM_MODE = "pref_key_stream_mode";
	
	//故障码常量类
	public static class ErrorCode{
		/**
		 * Each error code's value is its own name, so logged codes read the same as the constants.
		 */
		public static final String PARSE_ERROR = "PARSE_ERROR"; 
		public static final String CAN_NOT_PLAY = "CAN_NOT_PLAY";
		public static final String NOT_SUPPORT_URL = "NOT_SUPPORT_URL";
		public static final String NEED_PAY = "NEED_PAY";
		public static final String FRIEND_VIDEO = "FRIEND_VIDEO";
		public static final String NEED_PWD = "NEED_PWD";
	}
	
	public static final class DisplayMode{
		/**
		 * 播放器默认显示模式
		 */
		public static final int Default = 0;
		/**
		 * 原始显示模式
		 */
		public static final int Original = 1;
		/**
		 * 全屏模式
		 */
		public static final int FullScreen = 2;
	}
	
	/**
	 * PD is numbered 2, after HD, so the numeric order of these codes is not an order of quality.
	 */
	public static class SteamMode{
		/**
		 * 标清
		 */
		public static final int SD = 0;
		/**
		 * 高清
		 */
		public static final int HD = 1;
		
		/**
		 * 流畅
		 */
		public static final int PD = 2;
	}
	
	public static final String ACTION_APP_BADGE_MESSAGE_UPDATE="android.intent.action.LETV_BADGE_MESSAGE.UPDATE";
	public static final int APP_BADGE_MSG_TYPE_DIGIT=0;
	public static final int APP_BADGE_MSG_TYPE_TEXT=1;
	
	/**
	 * CHANNEL_TYPE values chain by +1 from HISTROY = 0: COLLECTION is 1, CCTV 2, LETV 3 and
	 * DEFINED 4, so SUM = 5 counts the five types; ALL is -1 and lies outside that range.
	 */
	public static final int CHANNEL_TYPE_ALL = -1;
	public static final int CHANNEL_TYPE_HISTROY = 0;
	public static final int CHANNEL_TYPE_COLLECTION = CHANNEL_TYPE_HISTROY + 1;
	public static final int CHANNEL_TYPE_CCTV = CHANNEL_TYPE_COLLECTION + 1;
	public static final int CHANNEL_TYPE_LETV = CHANNEL_TYPE_CCTV + 1;
	public static final int CHANNEL_TYPE_DEFINED = CHANNEL_TYPE_LETV + 1;
	public static final int CHANNEL_TYPE_SUM = CHANNEL_TYPE_DEFINED + 1;
	
	/**
	 * CHANNEL_SHOW codes use their own numbering: SHOW_ALL is 1 while TYPE_COLLECTION is also 1,
	 * so the two sets must not be mixed.
	 */
	public static final int CHANNEL_SHOW_DEFAULT = -1;
	public static final int CHANNEL_SHOW_HISTROY = 0;
	public static final int CHANNEL_SHOW_ALL = 1;
	public static final int CHANNEL_SHOW_COLLECTION = 2;
	
	public static final String DEFAULT_URL_ENCODER_CHARSET = "UTF-8";
	
	/**
	 * 0 is not used, so an int left at its default matches none of the three pop types.
	 */
	public static final int RECOMMEND_POP_TYPE_UNKNOW = -1;
	public static final int RECOMMEND_POP_TYPE_AUTO = 1;
	public static final int RECOMMEND_POP_TYPE_MANUL = 2;
	
	public static final String ACTION_DIALOG_DISMISS = "com.letv.launcher.dialog.dismiss";
	public static final String DEFAULT_CHANNEL_STREAM_TYPE = "flv_1300";
	public static final String CHANNEL_1080P_STREAM_TYPE = "flv_1080p3m";
	public static final String CHANNEL_1080P_ENAME = "letv_1080P";
	public static final String ACTION_START_SWITCH_DESKTOP = "com.letv.start.switch.desktop";
	public static final String ACTION_FINISH_SWITCH_DESKTOP = "com.letv.finish.switch.desktop";
	/** 3D模式播放模式：2D */
	public static final String FRC_3DMODE_2D = "0";
	
	/** 频道悬停离开 */
	public static final String ACTION_CHANNEL_HOVER_EXIT = "com.letv.channel.hover.exit";
	/** 频道悬停进入 */
	public static final String ACTION_CHANNEL_HOVER_ENTER = "com.letv.channel.hover.enter";
	public static String ACTION_OPENNI_FLOAT_VIEW_SHOW = "com.letv.openni.float.view.show";
	public static final String HAND_DETECT_PROPERTIES = "debug.hand.detect";
	public static final String ACTION_STOP_HAND_DETECT = "com.letv.stop.hand.detect";
	public static final String ACTION_START_HAND_DETECT = "com.letv.start.hand.detect";
	public static final String IS_BACK_SELF = "IS_BACK_SELF";
	
	//接口相关
	public static final String LETV_ACTION_CHANNEL = "com.letv.external.launch.channeldetail";
	public static final String LETV_PLAY_ACTION = "com.letv.external.launch.play";
	
	//get mac address
	public static final String MAC = "net.local.mac";
	
	//ip info
	public static final String IP_ETH0 = "dhcp.eth0.ipaddress";
	public static final String IP_WLAN0 = "dhcp.wlan0.ipaddress";
	
	/**
	 * Not the same as UpdateService.DATE_CHANGED, which is the system date-change action; this one
	 * is a clock time in HH:mm form.
	 */
	public static final String DATE_CHANGED = "23:59";
	
	public static final String START_LIVTV = "start_livetv";
	/**
	 * Both are 24-hour HH:mm texts, twelve hours apart.
	 */
	public static final String NIGHTTODAY = "06:00";
	public static final String DAYTONIGHT = "18:00";
	/**
	 * m12 gives hours 01–12; m24 (kk) gives 1–24, so midnight reads 24:00; m24_FROM_0 (HH) gives
	 * 0–23, so midnight reads 00:00.
	 */
	public static final String m12 = "hh:mm";
	public static final String m24 = "kk:mm";
	public static final String m24_FROM_0 = "HH:mm";
	/**
	 * yyyyMMdd gives an 8-digit date with no separators.
	 */
	public static final String mYMD = "yyyyMMdd";
	
	/** 配置文件*/
	public static final String FIRSTBOOT_INFO = "first_boot_info";
	public static final String CONFIGURATION_NAME = "configuration";
	public static final String CONFIGURATION_CHANGE = "configuration_change";
	public static final String SYSTEM_GUIDE = "letv_system_guide";
}
