/*
 * Turns network JSON into model objects using one shared Gson instance. parse picks a Reader-based
 * parser by request type, and the String overloads first check that the text is a JSON object.
 * Every parse method catches its own exceptions and returns null, so callers get null for bad
 * input rather than an exception.
 */
package com.letv.browser.pad.liveTV.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.letv.browser.pad.liveTV.http.HttpRequestFactory;
import com.letv.browser.pad.liveTV.model.CDNPlayRespond;
import com.letv.browser.pad.liveTV.model.ChannelBaseStruct;
import com.letv.browser.pad.liveTV.model.ChannelList;
import com.letv.browser.pad.liveTV.model.ChannelList.ChannelInfo;
import com.letv.browser.pad.liveTV.model.ProgramCCTV;
import com.letv.browser.pad.liveTV.model.ProgramList;
import com.letv.browser.pad.liveTV.model.ProgramList.ProgramInfo;
import com.letv.browser.pad.liveTV.model.SearchResult;
import com.letv.browser.pad.liveTV.model.StreamBean;
import com.letv.browser.pad.liveTV.model.VideoDetailInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 此类用于将从网路传输过来的json格式数据解析成实体类
 */
public class JsonUtil {
	/**
	 * Gson instances are thread-safe, so this one is shared by all the parse methods.
	 */
	private static final Gson gson = new Gson();

	/**
	 * Only a top-level JSON object passes; an array such as [1,2], or an empty or null string,
	 * returns false.
	 */
	private static boolean isJson(String value) {
		boolean res = false;
		if (!TextUtils.isEmpty(value)) {
			try {
				new JSONObject(value);
				res = true;
			} catch (Exception e) {
			}
		}
		return res;

	}



	public static String getJSONString(JSONObject jsonObject, String key) {
		String result = "";
		try {

			// A missing key is logged and yields the empty string.
			result = jsonObject.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static List<ChannelInfo> parseChannelInfo(String json) {
		try {
			if (isJson(json)) {
				ChannelList channelList = gson.fromJson(json, ChannelList.class);
				if (channelList != null) {
					// Only this String path renumbers channels through adjustChannelNum; a
					// non-numeric controlCode throws there, and the catch turns the whole result
					// into null.
					return adjustChannelNum(channelList.channel);
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	public static List<ChannelInfo> adjustChannelNum(List<ChannelInfo> channel) {
		// The list is changed in place and returned; a null list comes back as null.
		if(channel != null && channel.size() > 0){
			for(int i = 0; i < channel.size(); i++){
				ChannelInfo channelInfo = channel.get(i);
				String num = channelInfo.controlCode;
				if(num != null){
					int number = Integer.valueOf(num);
					// controlCode is shifted down by 500: "503" becomes "03" and "512" becomes
					// "12"; values of 500 or less are left as they were.
					int index = number - 500;
					if(index > 0 && index < 10){
						channelInfo.controlCode = "0" + index;
					}else if(index >= 10){
						channelInfo.controlCode = index + "";
					}
				}
			}
		}
		return channel;
	}

	/**
	 * The Reader overload that parse uses for CHANNELLIST; unlike the String version, it returns
	 * controlCode values unchanged.
	 */
	public static List<ChannelBaseStruct.Channellist> parseChannelInfo(
			Reader reader) {
		if (reader != null) {
			try {
				ChannelBaseStruct channelStruct = gson.fromJson(reader,
						ChannelBaseStruct.class);
				if (channelStruct != null) {
					return channelStruct.channellist;
				}
			} catch (Exception e) {
			}
		}
		return null;
	}
	
	public static List<StreamBean> parseStreamInfo(String json) {
		try {
			// The expected JSON is a top-level array, so isJson is not used here; a TypeToken
			// carries the List<StreamBean> element type past erasure.
			java.lang.reflect.Type type = new TypeToken<List<StreamBean>>(){}.getType();
			List<StreamBean> streamList = gson.fromJson(json, type);
			if (streamList != null) {
				return streamList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static SearchResult parseSearchResult(String json) {
		try {
			if (isJson(json)) {
				SearchResult searchResult = gson.fromJson(json,
						SearchResult.class);
				if (searchResult != null) {
					return searchResult;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static SearchResult parseSearchResult(Reader reader) {
		if (reader != null) {
			try {
				SearchResult searchResult = gson.fromJson(reader,
						SearchResult.class);
				if (searchResult != null) {
					return searchResult;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static List<ProgramInfo> parseProgramList(String json) {
		try {
			if (isJson(json)) {
				ProgramList programList = gson.fromJson(json, ProgramList.class);
				if (programList != null) {
					return programList.getProgramList();
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	public static List<ProgramInfo> parseProgramList(Reader reader) {
		if(reader != null){
			try {
				ProgramList programList = gson.fromJson(reader, ProgramList.class);
				if (programList != null) {
					return programList.getProgramList();
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	public static List<ProgramInfo> parseProgramCCTVList(
			Reader reader) {
		if (reader != null) {
			try {
				ProgramCCTV cctvList = gson.fromJson(reader, ProgramCCTV.class);
				// Only the first epglist entry is used; an empty epglist throws on get(0), and the
				// catch returns null.
				if (cctvList != null && cctvList.channel != null && cctvList.channel.epglist != null) {
					return cctvList.channel.epglist.get(0).programList;
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	public static CDNPlayRespond parseCDNRespond(Reader reader) {
		if (reader != null) {
			try {
				CDNPlayRespond cdnRespond = gson.fromJson(reader, CDNPlayRespond.class);
				if (cdnRespond != null) {
					return cdnRespond;
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	public static ArrayList<VideoDetailInfo> parseEpisodeList(Reader reader) {
		try {
			// The reader is not checked for null: Gson throws for a null reader, and the catch
			// returns null.
			ArrayList<VideoDetailInfo> episodeList = gson.fromJson(reader, new TypeToken<ArrayList<VideoDetailInfo>>() {
			}.getType());
			if (episodeList != null) {
				return episodeList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Picks the parser by request type; CHANNELLIST is the list that UpdateService handles. Unknown
	 * types give null. The reader uses the platform default charset, and closing the stream is
	 * left to the caller.
	 */
	public static Object parse(int requestType, InputStream in) {
		if (in != null) {
			Reader reader = new InputStreamReader(in);
			switch (requestType) {
				case HttpRequestFactory.CHANNELLIST:
					return parseChannelInfo(reader);
				case HttpRequestFactory.PLAYLIST:
					return parseProgramList(reader);
				case HttpRequestFactory.PLAY_SPEED:
					return parseCDNRespond(reader);
				case HttpRequestFactory.MOVIE_DETAIL:
					return parseMovieDetail(reader);
				case HttpRequestFactory.MOVIE_EPISODE_LIST:
					return parseEpisodeList(reader);
				case HttpRequestFactory.PLAYLIST_CCTV:
					return parseProgramCCTVList(reader);
				default:
					return null;
			}
		}
		return null;
	}

	/**
	 * Reads in 4096-byte chunks until read returns -1; on IOException it keeps what was read so
	 * far. The bytes are decoded with the platform default charset, and the stream is not closed.
	 */
	public static String streamToString(InputStream is) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] bytes = new byte[4096];
		try {
			while (true) {
				int len;
				len = is.read(bytes);
				if (len == -1) {
					break;
				}
				out.write(bytes, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toString();
	}

	/**
	 * 解析视频详情
	 */
	private static VideoDetailInfo parseMovieDetail(Reader reader) {
		if (reader != null) {
			try {
				VideoDetailInfo movieDetailInfo = gson.fromJson(reader,
						VideoDetailInfo.class);
				// Gson returns null for an empty reader, so a null result here can mean either no
				// content or a parse failure.
				return movieDetailInfo;
			} catch (Exception e) {
			}
		}
		return null;
	}
}
