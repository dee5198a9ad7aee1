/*
 * Checks the loopback proxy addresses that PlayUrl and DownloadUrl build. It decodes their base64
 * fields and reads their query parameters through the two helpers at the end of the file.
 */
package com.letv.pp.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.letv.browser.pad.Browser;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class ProxyUrlTest {

	@Test
	public void playUrlCarriesTheStreamForTheProxy() {
		// Browser.mUtp supplies the port, and the expected prefix is built from that same port.
		long port = Browser.mUtp.getServicePort();
		PlayUrl url = new PlayUrl(port, "http://live.stream.example/ch1.m3u8?format=1&k=v", "", "");

		String play = url.getPlay();
		assertTrue(play.startsWith("http://127.0.0.1:" + port + "/play?enc=base64&url="));
		Map<String, String> query = query(play);
		// The format=1 parameter has been taken out of the stream URL, which leaves "?&k=v".
		assertEquals("http://live.stream.example/ch1.m3u8?&k=v", decode(query.get("url")));
		assertEquals("m3u8", query.get("mediatype"));
		assertTrue(decode(query.get("params")).startsWith("productmodel="));
		// The stop address is the play address with the path changed to /play/stop.
		assertEquals(play.replace("/play?", "/play/stop?"), url.getStop());
	}

	@Test
	public void downloadUrlNamesTheActionAndEncodesThePath() {
		DownloadUrl url = new DownloadUrl(6990, "browser", "http://dl.example/a.apk", "t9",
				"/sdcard/Download/a b.apk", "a b.apk", "apk", "");

		// The file path is form-encoded, so a slash becomes %2F and a space becomes +.
		assertTrue(url.getPlay().startsWith("http://127.0.0.1:6990/play?enc=base64&filepath=%2Fsdcard%2FDownload%2Fa+b.apk"));
		Map<String, String> query = query(url.getPause());
		assertTrue(url.getPause().startsWith("http://127.0.0.1:6990/download/pause?"));
		assertEquals("a+b.apk", query.get("name"));
		assertEquals("http://dl.example/a.apk", decode(query.get("url")));
		// The url value is the same encoded string as in the pause address. true gives file_hold=1
		// and 2048 gives the filesize.
		assertTrue(url.getAdd(true, 2048).endsWith("&url=" + query.get("url") + "&filesize=2048&file_hold=1"));
		assertTrue(url.getDelete(false).endsWith("&del_file=0"));
	}

	/**
	 * Splits everything after the first '?' on '&' and keeps values still encoded. Pairs with no
	 * key or no '=' are skipped, and a repeated key keeps its last value.
	 */
	private static Map<String, String> query(String url) {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return query;
	}

	private static String decode(String base64) {
		return new String(Base64.decode(base64, Base64.DEFAULT));
	}
}
