/*
 * Robolectric tests for the ad library's URL building and tracking checksum. The first test builds
 * an ad request URL from an AdReqParam and checks the exact query. It then sends that URL through
 * HttpClientFactory's client to StubServer and checks the recorded query and User-Agent. The other
 * tests check that a request without ark omits it, that tracking URLs get the ark parameters after
 * the right separator, and that the CRC depends only on some of the ark fields.
 */
package com.letv.adlib.model.utils;

import static org.junit.Assert.assertEquals;

import com.letv.adlib.model.ad.types.CuePointType;
import com.letv.adlib.model.ad.types.PolicyType;
import com.letv.adlib.model.ad.types.ResourceType;
import com.letv.adlib.model.request.AdReqParam;
import com.letv.adlib.model.request.TrackingReqArkInfo;
import com.letv.adlib.model.request.TrackingReqParam;

import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class AdLibraryTest {

	@Test
	public void adRequestReachesTheAdServerThroughTheFactoryClient() throws Exception {
		// The server is started and its request log cleared first, so the single-request count
		// below is not skewed by requests from earlier tests.
		StubServer.start();
		StubServer.clearRequests();
		AdReqParam param = new AdReqParam();
		param.ark = "ark1";
		param.ct = CuePointType.PreRoll;
		param.n = PolicyType.Random;
		param.res = ResourceType.Live;
		param.cuid = "c9";
		param.vid = "v7";
		String url = AdReqUrlUtil.generateReqUrl(param);
		// The enum fields come out as numbers: PreRoll gives ct=2, Random gives n=1 and Live gives
		// res=1. The query keeps the order ark, ct, n, res, cuid, vid.
		assertEquals("http://ark.adserver.example/s?ark=ark1&ct=2&n=1&res=1&cuid=c9&vid=v7", url);

		// The response content is closed so the connection is released; only the recorded request
		// matters here.
		HttpClientFactory.createHttpClient().execute(new HttpGet(url)).getEntity().getContent().close();
		List<StubServer.Request> got = StubServer.requests("ark.adserver.example", "/s");
		assertEquals(1, got.size());
		assertEquals("v7", got.get(0).query.get("vid"));
		// Shows that the factory's client sends its own User-Agent header.
		assertEquals("ark_android/1.0", got.get(0).header("User-Agent"));
	}

	@Test
	public void requestWithoutArkStartsRightAfterTheAddedQuestionMark() {
		AdReqParam param = new AdReqParam();
		// apiEndpoint replaces the default host. With ark unset, ct is the first parameter and
		// follows '?' directly, with no leading '&'.
		param.apiEndpoint = "http://ark.adserver.example/s";
		param.ct = CuePointType.Pause;
		param.vid = "9";
		assertEquals("http://ark.adserver.example/s?ct=6&vid=9", AdReqUrlUtil.generateReqUrl(param));
	}

	@Test
	public void trackingUrlJoinsTheArkParamsAfterAnyQuery() {
		TrackingReqParam req = new TrackingReqParam();
		req.trackingURL = "http://ark.adserver.example/t?x=1";
		// Without arkInfo the tracking URL comes back unchanged.
		assertEquals(req.trackingURL, AdReqUrlUtil.prepareTrackingUrl(req));

		req.arkInfo = arkInfo();
		String params = "rt=ad1&oid=order7&im=imp3&cuid=c9&t=1700000000&data=payload&s=s1";
		// Three endings of trackingURL: one that already has a query is joined with '&', one
		// ending in '?' gets nothing added, and one with no '?' gets one added.
		assertEquals("http://ark.adserver.example/t?x=1&" + params, AdReqUrlUtil.prepareTrackingUrl(req));
		req.trackingURL = "http://ark.adserver.example/t?";
		assertEquals("http://ark.adserver.example/t?" + params, AdReqUrlUtil.prepareTrackingUrl(req));
		req.trackingURL = "http://ark.adserver.example/t";
		assertEquals("http://ark.adserver.example/t?" + params, AdReqUrlUtil.prepareTrackingUrl(req));
	}

	@Test
	public void crcCoversRtOidImTAndDataOnly() {
		TrackingReqArkInfo info = arkInfo();
		assertEquals("ea1b", TrackingVerifyUtil.genCRCStr(info));
		info.cuid = "other";
		info.s = "other";
		// The expected value is the same as before cuid and s were changed.
		assertEquals("ea1b", TrackingVerifyUtil.genCRCStr(info));
	}

	private static TrackingReqArkInfo arkInfo() {
		TrackingReqArkInfo info = new TrackingReqArkInfo();
		info.rt = "ad1";
		info.oid = "order7";
		info.im = "imp3";
		info.cuid = "c9";
		info.t = "1700000000";
		info.data = "payload";
		info.s = "s1";
		return info;
	}
}
