/*
 * Builds request URLs for the live-TV API host and for a service on the local device, wraps each
 * in an HttpRequest tagged with one of the type constants, and starts it at once on a shared
 * thread pool. Each method returns the request already running, and results reach the caller
 * through its HttpRequestCallback, where the type constant comes back as requestType. The
 * play-list builders also set an identifier on the request, which the callback's onSuccess
 * receives to tell results apart.
 */
package com.letv.browser.pad.liveTV.http;

import android.os.Build;
import android.text.TextUtils;

import com.letv.browser.pad.liveTV.model.ChannelModel;
import com.letv.browser.pad.liveTV.util.Utilities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpRequestFactory {

	public static final int WEATHER = 0;
	public static final int IMAGE = 3;
	public static final int CHANNELLIST = 4;
	public static final int PLAYLIST = 5;
	public static final int MESSAGE = 6;
	public static final int ALBUMID = 8;
	public static final int STOP_DOWNLOAD = 9;
	public static final int PLAY_SPEED = 10;
	public static final int RECOMMEND_APP = 13;
	public static final int HOT_SEARCH_LIST = 14;
	public static final int MOVIE_RANKING_LIST = 15;
	public static final int SOAP_OPERA_RANKING_LIST = 16;
	public static final int ANIME_RANKING_LIST = 17;
	public static final int VARIETY_RANKING_LIST = 18;
	public static final int YOU_LIKE_RANKING_LIST = 19;
	public static final int DESKTOP_ICON = 20;
	public static final int UPGRADE_INFO = 21;
	public static final int MOVIE_DETAIL = 22;
	public static final int MOVIE_EPISODE_LIST = 23;
	public static final int MOVIE_SOURCE = 24;
	public static final int PLAYLIST_CCTV = 25;

	/**
	 * Created once in the static block and shared by every request built here; at most ten run at
	 * the same time and the rest wait in the pool's queue.
	 */
	private static ExecutorService mThreadPool;
	static {
		mThreadPool = Executors.newFixedThreadPool(10);
	}

	public static HttpRequest createImageHttpRequest(HttpRequestCallback callback, String imageUrl, String cache) {

		// The URL is trimmed first, so a null imageUrl throws NullPointerException before any
		// request is built.
		HttpRequest request = new HttpRequest(callback, imageUrl.trim(), null, IMAGE, false, cache);
		if (mThreadPool != null) {
			request.executeOnExecutor(mThreadPool, (Void) null);
		} else {
			request.execute((Void) null);
		}

		return request;
	}

	public static HttpRequest createChannelListHttpRequest(HttpRequestCallback callback, String cache) {
		String host = getHost();

		StringBuffer builder = new StringBuffer();
		builder.append(host).append("/iptv/api/live/playlist/channellist.json?");
		builder.append("sourceId=2,5,7&");
		String url = builder.toString();

		HttpRequest request = new HttpRequest(callback, url, null, CHANNELLIST, false);
		if (mThreadPool != null) {
			request.executeOnExecutor(mThreadPool, (Void) null);
		} else {
			request.execute((Void) null);
		}

		return request;
	}

	public static HttpRequest createPlayListHttpRequest(HttpRequestCallback callback, String letvid) {
		String host = getHost();
		String genParam = getGeneralParams();

		HttpRequest request = null;
		StringBuilder builder = new StringBuilder();
		// When letvid is null or empty nothing is built or started and null is returned, so
		// callers must check the result.
		if (!TextUtils.isEmpty(letvid)) {
			builder.append(host);
			builder.append("/iptv/api/live/playlist/liveLetvTv/");
			builder.append(letvid);
			// The id is followed directly by 3d.json; for letvid abc the path ends in
			// /liveLetvTv/abc3d.json?sn=...&version=...&model=....
			builder.append("3d.json");
			builder.append("?");
			builder.append(genParam);
			String url = builder.toString();

			request = new HttpRequest(callback, url, null, PLAYLIST, false, 400);
			// Storing letvid as the identifier lets the callback tell which channel a returned
			// play list belongs to.
			request.setIdentifier(letvid);
			if (mThreadPool != null) {
				request.executeOnExecutor(mThreadPool, (Void) null);
			} else {
				request.execute((Void) null);
			}
		}

		return request;
	}

	public static HttpRequest createCCTVPlayListHttpRequest(HttpRequestCallback callback, ChannelModel model) {
		String host = getHost();
		String date = Utilities.getCurrentDateString();

		StringBuilder builder = new StringBuilder();

		builder.append(host);
		builder.append("/iptv/api/live/programs.json");
		builder.append("?");

		builder.append("date=" + date);
		builder.append("&");

		// With a null model the url parameter is left out and the query ends at date=...&;
		// otherwise epg_url is percent-encoded as UTF-8, an encoding every Java platform supports.
		try {
			if (model != null) {
				builder.append("url=");
				builder.append(URLEncoder.encode(model.epg_url, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String url = builder.toString();

		HttpRequest request = new HttpRequest(callback, url, null, PLAYLIST_CCTV, false, 600);
		// The identifier is the channel's channel_ename, or null when no model was given.
		request.setIdentifier(model != null ? model.channel_ename : null);
		if (mThreadPool != null) {
			request.executeOnExecutor(mThreadPool, (Void) null);
		} else {
			request.execute((Void) null);
		}

		return request;
	}

	public static HttpRequest createPlaySpeedHttpRequest(HttpRequestCallback callback, String url) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("url", url);
		params.put("format", "json");

		// Targets a service on the local device at port 6990 instead of the API host; the stream
		// url and format=json go to HttpRequest as a parameter map rather than being appended
		// here.
		String cdnUrl = "http://127.0.0.1:6990/state/play";

		HttpRequest request = new HttpRequest(callback, cdnUrl, params, PLAY_SPEED, false);
		if (mThreadPool != null) {
			request.executeOnExecutor(mThreadPool, (Void) null);
		} else {
			request.execute((Void) null);
		}

		return request;
	}

	/**
	 * Base of every API URL built in this class; the play-speed request does not use it.
	 */
	public static String getHost() {
		return "http://api.hdtv.example";
	}

	public static String getGeneralParams() {
		String stb = Build.SERIAL;
		String ver = Build.ID;
		String mod = Build.MODEL;
		// Device serial, build id and model are each passed through Utilities.encodeUrl and joined
		// as sn=...&version=...&model=..., with no leading ? or &, so callers supply the
		// separator.
		return "sn=" + Utilities.encodeUrl(stb) + "&" + "version=" + Utilities.encodeUrl(ver) + "&" + "model=" + Utilities.encodeUrl(mod);
	}
}
