/*
 * Static helpers for the live TV code: a date string computed in a fixed time zone, and a
 * null-tolerant encoder for query values that HttpRequest uses.
 */
package com.letv.browser.pad.liveTV.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Utilities {

	/**
	 * Today's date on the platform's clock (Constants.TIMEZONE) as "yyyy-MM-dd", the day the
	 * program guide is requested for and its entries belong to.
	 */
	public static String getCurrentDateString() {
		SimpleDateFormat format = new SimpleDateFormat(Constants.PLAY_DATA_FORMAT);
		// Without the fixed zone the device's zone would be used, and near midnight the date could
		// then differ from the platform's day.
		format.setTimeZone(TimeZone.getTimeZone(Constants.TIMEZONE));
		return format.format(new Date());
	}

	/**
	 * URL-encodes a query value in UTF-8; null gives "".
	 */
	public static String encodeUrl(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, Constants.DEFAULT_URL_ENCODER_CHARSET);
		} catch (UnsupportedEncodingException e) {
			// If the charset is unsupported, the raw value is returned instead of failing the
			// request.
			return value;
		}
	}
}
