package com.letv.adlib.model.utils;

import com.letv.adlib.model.request.AdReqParam;
import com.letv.adlib.model.request.TrackingReqArkInfo;
import com.letv.adlib.model.request.TrackingReqParam;

public class AdReqUrlUtil {

	public static String generateReqUrl(AdReqParam param) {
		return param.toString();
	}

	/**
	 * Joins params to url: "a" gives "a?p", "a?" gives "a?p", "a?b=1" gives "a?b=1&p".
	 */
	private static String connectURLAndParams(String url, String params) {
		String connectedURL = "";
		int urlSize = url.length();
		int urlQRPos = -1;

		// find the first place of '?' if it exists
		urlQRPos = url.indexOf("?");

		// Measured before any '?' is added, so an appended '?' never counts as one already there.
		int urlLastPos = urlSize - 1;

		if (urlQRPos == -1) {
			// if no '?' in base url, add the '?'.
			url = url + "?";
		}

		if (urlQRPos != -1 && urlQRPos != urlLastPos) {
			// if '?' appears in url not at last pos, then merge with '&'.
			connectedURL = url + "&" + params;
		} else {
			// if '?' was added or appears at last pos, merge directly.
			connectedURL = url + params;
		}

		return connectedURL;
	}
	
	public static String prepareTrackingUrl( TrackingReqParam reqParam )
	{
		TrackingReqArkInfo adInfoParam = reqParam.arkInfo;
		String url = reqParam.trackingURL;

		// Without arkInfo the url is returned as is; with it, trackingURL must be non-null.
		if (adInfoParam != null) {
			String targetURL = "";
			String params = "rt=" + adInfoParam.rt + "&" + "oid=" + adInfoParam.oid + "&" + "im=" + adInfoParam.im 
					+ "&" + "cuid=" + adInfoParam.cuid + "&" + "t=" + adInfoParam.t  
					+ "&" + "data=" + adInfoParam.data + "&" + "s=" + adInfoParam.s;

			targetURL = connectURLAndParams(url, params);
			return replaceParamPlaceHolder(targetURL);
		}

		return replaceParamPlaceHolder(url);
	}
	
	
	/*
	 * 以下为预留接口，目前只将参数原封不动的返回
	 */

	private static String replaceParamPlaceHolder(String arkParam) {
		return arkParam;
	}

}
