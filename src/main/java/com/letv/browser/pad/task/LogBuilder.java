package com.letv.browser.pad.task;

import android.os.Build;

import com.letv.browser.pad.Browser;
import com.letv.browser.pad.channel.ChannelInfo;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that reads the device fields once, at construction, and builds the JSON body for each
 * log type.
 */
public class LogBuilder {
	private static volatile LogBuilder instance;
	private String uuid = "";
	private DeviceInfo deviceInfo;
	private String macAddress;
	private String versionName;
	private String brand;
	private String device;
	private String model;
	private String hardware;
	private String buildId;
	private String serial;
	private String manufacturer;
	private String osName;
	private String osVersion;
	private String productName;

	private LogBuilder() {
		// Browser.getBrowserApp() must return a Context by the time of the first getInstance call.
		deviceInfo = new DeviceInfo(Browser.getBrowserApp());
		macAddress = deviceInfo.getMacAddress();
		// Fixed for the life of the process; getUuid instead returns a new value on every call.
		uuid = deviceInfo.generateUuid();
		osName = deviceInfo.getOsName();
		model = Build.MODEL;
		osVersion = deviceInfo.getOsVersion();
		versionName = deviceInfo.getVersionName();
		brand = Build.BRAND;
		device = Build.DEVICE;
		productName = DeviceInfo.getProductName();
		hardware = Build.HARDWARE;
		buildId = Build.ID;
		serial = Build.SERIAL;
		manufacturer = Build.MANUFACTURER;
	}

	public static LogBuilder getInstance() {
		if (instance == null) {
			synchronized (LogBuilder.class) {
				if (instance == null) {
					instance = new LogBuilder();
				}
			}
		}
		return instance;
	}

	public String getStartupPayload() {
		return getBasePayload();
	}

	public String getHeartbeatPayload(int duration) {
		JSONObject json = new JSONObject();
		json = fillCommonFields(json);
		try {
			json.put("dur", duration);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public String getLinkPayload(String url) {
		JSONObject json = new JSONObject();
		json = fillCommonFields(json);
		String domain = extractDomain(url);
		try {
			json.put("url", nullToEmpty(domain));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json.toString();
	}

	public String getBaiduPayload() {
		return getBasePayload();
	}

	public String getNavPayload(String url) {
		JSONObject json = new JSONObject();
		json = fillCommonFields(json);
		try {
			json.put("url", nullToEmpty(url));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public String getPlayVideoPayload(String title, String url, String uuid,
			int duration) {
		JSONObject json = new JSONObject();
		json = fillCommonFields(json);
		try {
			// Replaces the process-wide uuid from the common fields with the caller's play-session
			// id.
			json.remove("uuid");
			json.put("title", nullToEmpty(title));
			json.put("url", nullToEmpty(url));
			json.put("uuid", nullToEmpty(uuid));
			json.put("dur", duration);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public String getBasePayload() {
		JSONObject json = new JSONObject();
		json = fillCommonFields(json);
		return json.toString();
	}

	/**
	 * Every payload starts from these keys. Null fields become empty strings, so each key is
	 * always present.
	 */
	private JSONObject fillCommonFields(JSONObject json) {
		try {
			json.put("sv", nullToEmpty("2.0"));
			json.put("mac", nullToEmpty(macAddress));
			json.put("ver", nullToEmpty(versionName));
			json.put("hwBrand", nullToEmpty(brand));
			json.put("hwDevice", nullToEmpty(device));
			json.put("hwModel", nullToEmpty(model));
			json.put("hwHardware", nullToEmpty(hardware));
			json.put("hwId", nullToEmpty(buildId));
			json.put("hwSerial", nullToEmpty(serial));
			json.put("model", nullToEmpty(productName));
			json.put("uuid", nullToEmpty(uuid));
			json.put("bundle", 0);
			json.put("channel", ChannelInfo.getInstance().getChannel());

			// Product names matching letvModels get the fixed brand value; all others get the
			// manufacturer.
			if (DeviceInfo.isLetvModel(nullToEmpty(productName))) {
				json.put("brand", "sampletv");
			} else {
				json.put("brand", nullToEmpty(manufacturer));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	private String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	private String extractDomain(String url) {

		// The lookbehind's second alternative is empty, so a match may start anywhere, and it
		// needs at least one dot; the labels before the last may hold hyphens (my-site.example).
		// Returns null when nothing matches, and the caller turns that into an empty url.
		Pattern pattern = Pattern
				.compile("(?<=//|)(([\\w-])+\\.)+\\w+");
		boolean isPercentEncoded = isPercentEncoded(url);
		if (isPercentEncoded) {
			url = URLDecoder.decode(url);
		}
		Matcher matcher = pattern.matcher(url);
		if (matcher.find()) {
			return matcher.group();
		}
		return null;
	}
	
	public String getUuid(){
		return deviceInfo.generateUuid();
	}
	
	/**
	 * Returns true if the given string is likely percent encoded, false if
	 * not. Tries to determine if <code>str</code> is percent encoded by looking
	 * for percent-encoded octets. In particular, any percent characters which
	 * are not part of a percent-encoded octet will cause this method to return
	 * false.
	 * 
	 * @param str
	 *            a URL string
	 * @return true if <code>str</code> is percent encoded, false otherwise
	 */
	private boolean isPercentEncoded(String str) {
	    // Every '%' must be followed by two hex digits. "a%2Fb" is true, "100%" and "%zz" are
	    // false, and a non-empty string with no '%' is true.
	    int firstPercent = str.indexOf('%');
	    int length = str.length();

	    if (length == 0) {
	        // empty String is not percent encoded
	        return false;
	    }

	    while (firstPercent >= 0 && (firstPercent < length)) {
	        if (firstPercent >= (length - 2)) {
	            // There are not 2 characters following this percent, so fail
	            return false;
	        } else {
	            try {
	                // The return values are ignored; hexValue is called only for its exception.
	                hexValue((byte) str.charAt(firstPercent + 1));
	                hexValue((byte) str.charAt(firstPercent + 2));
	            } catch (IllegalArgumentException e) {
	                return false;
	            }

	            firstPercent = str.indexOf('%', firstPercent + 1);
	        }
	    }

	    return true;
	}
	
	/**
	 * Returns the int value represented by the argument in hex (radix 16).
	 * 
	 * @param hex
	 *            the hexidecimal ASCII character to be converted.
	 * @return the value of the hexidecimal character
	 * @throws IllegalArgumentException
	 *             if <code>hex</code> is not a valid hex digit.
	 */
	private static int hexValue(byte hex) {
	    // For example, 'b' gives 11.
	    if ((hex >= '0') && (hex <= '9')) {
	        return hex - '0';
	    } else if ((hex >= 'A') && (hex <= 'F')) {
	        return (hex - 'A') + 10;
	    } else if ((hex >= 'a') && (hex <= 'f')) {
	        return (hex - 'a') + 10;
	    } else {
	        throw new IllegalArgumentException("Invalid hex char '" + hex + "'");
	    }
	}

}
