/*
 * Builds loopback HTTP URLs that address a local service on utpPort, for playing and stopping a
 * stream. The constructor cleans and base64-encodes the real URL. It also assembles the trailing
 * query: the caller's extra params, an m3u8 media type flag and a base64 block of device system
 * properties. getPlay and getStop then fill pl_formatStr from these fixed fields.
 */
package com.letv.pp.url;

import android.os.SystemProperties;
import android.util.Base64;

public class PlayUrl {
	private String pl_formatStr = "http://127.0.0.1:%d/%s?enc=base64&url=%s&taskid=%s%s";
	private String taskid;
	private String other;
	private long utpPort;
	private String base64Url;

	/**
	 * 
	 * @param utpPort
	 * @param url
	 *            //real video url
	 * @param taskid
	 *            //taskid
	 * @param otherParams
	 *            //prefix of the extra params
	 */
	public PlayUrl(long utpPort, String url, String taskid, String otherParams) {
		super();
		this.taskid = taskid;
		// add mediatype for m3u8 urls
		String setmediatype = (url.indexOf("m3u8") > 0) ? "&mediatype=m3u8" : "";
		// otherParams comes straight after taskid in the query, so it should start with "&".
		this.other = otherParams + setmediatype + "&params=" + getBase64Params();
		this.utpPort = utpPort;
		// Removes the text format=1 and expect=1 but keeps their separators, so a?format=1&b=2
		// becomes a?&b=2 before encoding. getBytes uses the platform default charset.
		this.base64Url = Base64.encodeToString(url.replace("format=1", "").replace("expect=1", "").getBytes(), Base64.NO_WRAP);
	}

	public String getPlay() {
		// Both URLs use the same fields and differ only in the path; other is appended as-is after
		// taskid.
		return String.format(pl_formatStr, utpPort, "play", base64Url, taskid, other);
	}

	public String getStop() {
		return String.format(pl_formatStr, utpPort, "play/stop", base64Url, taskid, other);
	}

	private String getSystemProperties(String key) {
		// Values are upper-cased and trimmed, so " abc " becomes "ABC".
		return SystemProperties.get(key).toUpperCase().trim();
	}

	private String getBase64Params() {
		// Joins 13 key=value pairs with & in a fixed order. The values are not URL-encoded; the
		// whole string is base64-encoded in the next step.
		String params = new StringBuffer("productmodel=" + getSystemProperties("ro.product.model") + "&").append("productname=" + getSystemProperties("ro.product.name") + "&").append("serialno=" + getSystemProperties("ro.serialno") + "&").append("buildid=" + getSystemProperties("ro.build.id") + "&").append("versionrelease=" + getSystemProperties("ro.build.version.release") + "&").append("versionsdk=" + getSystemProperties("ro.build.version.sdk") + "&").append("sflcddensity=" + getSystemProperties("ro.sf.lcd_density") + "&").append("cpuabi=" + getSystemProperties("ro.product.cpu.abi") + "&").append("wifichannels=" + getSystemProperties("ro.wifi.channels") + "&").append("wlanstatus=" + getSystemProperties("wlan.driver.status") + "&").append("letvproductname=" + getSystemProperties("ro.letv.product.name") + "&").append("letvproductvariant=" + getSystemProperties("ro.letv.product.variant") + "&").append("letvreleaseversion=" + getSystemProperties("ro.letv.release.version")).toString();
		// NO_WRAP keeps the base64 output free of line breaks, so no newline ends up inside the
		// URL.
		return Base64.encodeToString(params.getBytes(), Base64.NO_WRAP);
	}
}
