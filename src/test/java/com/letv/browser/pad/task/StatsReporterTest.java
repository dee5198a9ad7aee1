/*
 * Robolectric tests of StatsReporter's JSON log posts to the log host. They cover the startup
 * payload, the retry of a refused send, the heartbeat tied to BrowserActivity's lifecycle, link
 * domains and play sessions. setUp drops the singleton through reflection so getInstance builds a
 * reporter with fresh threads, after pausing any earlier reporter's heartbeat. Sends run on
 * SendTask threads and hand their results to the paused main looper. The helpers therefore wait on
 * recorded requests (awaitPost), on queued looper work (awaitResult) or on no SendTask running
 * (settle). tick interrupts the heartbeat thread's sleep in place of real time passing.
 */
package com.letv.browser.pad.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import com.letv.browser.pad.BrowserActivity;
import com.letv.browser.pad.BrowserController;
import com.letv.browser.pad.MainLooper;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class StatsReporterTest {
	/**
	 * Each log is posted to LOG plus its name on this host, for example
	 * "/api/log/browser/heartbeat".
	 */
	private static final String HOST = "log.tvbrowser.example";
	private static final String LOG = "/api/log/browser/";

	/** A fresh reporter per test: its heartbeat and play threads start anew. */
	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.clearRequests();
		// The private static field is reached through reflection so it can be read and reset.
		Field instance = StatsReporter.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// An earlier reporter's heartbeat thread must not post into this test.
		if (instance.get(null) != null) {
			StatsReporter.getInstance().pauseHeartbeat();
		}
		// With the field null, the next getInstance creates a new reporter.
		instance.set(null, null);
	}

	@After
	public void tearDown() {
		// Pausing after every test stops this reporter's heartbeat thread from posting into the
		// next test.
		StatsReporter.getInstance().pauseHeartbeat();
	}

	@Test
	public void launchSendsStartupLogWithCommonFields() throws Exception {
		Robolectric.buildActivity(BrowserActivity.class).setup();

		StubServer.Request sent = awaitPost("startup", 1).get(0);
		// Running the send result here keeps it from being left queued for a later test.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("application/json; charset=utf-8", sent.header("Content-Type"));
		JSONObject body = new JSONObject(sent.bodyText());
		// The mac is 12 lowercase hex digits with no separators, and the uuid is 32.
		assertTrue(body.getString("mac").matches("[0-9a-f]{12}"));
		assertEquals("1.2", body.getString("ver"));
		assertEquals(Build.MODEL, body.getString("hwModel"));
		assertEquals("AIJIA", body.getString("channel"));
		assertTrue(body.getString("uuid").matches("[0-9a-f]{32}"));
	}

	@Test
	public void refusedSendIsRetriedAfter30sAtMostFiveTimes() throws Exception {
		LogRequest request = new LogRequest();
		// The unreachable host makes every send fail, so the response code stays 0 while the retry
		// count grows.
		request.setUrl("http://log.unreachable.example" + LOG + "startup");
		request.setBody(LogBuilder.getInstance().getStartupPayload());
		StatsReporter.getInstance().enqueue(request);

		ShadowLooper main = shadowOf(Looper.getMainLooper());
		for (int attempt = 1; attempt <= 5; attempt++) {
			// The failed result may already have run inside the last idleFor. Work that an earlier
			// test's threads post (with no delay) is run by idle() and does not count as the retry.
			for (int i = 0; i < 2000 && !(request.getRetryCount() == attempt
					&& main.getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis()); i++) {
				Thread.sleep(10);
				main.idle();
			}
			assertEquals(attempt, request.getRetryCount());
			assertEquals(0, request.getResponseCode());
			// The retry is scheduled exactly 30000 ms after the failure.
			assertEquals(30 * 1000, main.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
			// Advancing 30 s runs the retry, and it fails again.
			main.idleFor(Duration.ofSeconds(30));
		}
		assertEquals(5, request.getRetryCount());
		// After the fifth failure nothing is scheduled: the looper is idle and reports a next task
		// time of 0.
		assertTrue(main.isIdle());
		assertEquals(0, main.getNextScheduledTaskTime().toMillis());
	}

	@Test
	public void heartbeatEvery180sWhileInFrontPausedWhenLeftLastAtEnd() throws Exception {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class).setup();
		// The first heartbeat after launch reports 10.
		assertEquals(10, dur(awaitPost("heartbeat", 1).get(0)));
		settle();

		// 180 s of looper time pass, and tick wakes the heartbeat thread for its second post,
		// which reports 180.
		main.idleFor(Duration.ofSeconds(180));
		tick();
		assertEquals(180, dur(awaitPost("heartbeat", 2).get(1)));
		settle();

		// While paused, 100 s and a tick bring no new heartbeat; the count stays at 2.
		browser.pause();
		main.idleFor(Duration.ofSeconds(100));
		tick();
		assertEquals(2, StubServer.requests(HOST, LOG + "heartbeat").size());

		browser.stop().destroy();
		// Stop and destroy send a final heartbeat carrying the 100 s that passed since the pause.
		assertEquals(100, dur(awaitPost("heartbeat", 3).get(2)));
	}

	@Test
	public void linkLogSendsThePageDomain() throws Exception {
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
		WebView page = ((BrowserController) ReflectionHelpers.getField(browser, "controller")).getCurrentWebView();
		// The URL ends in a bare "%", yet only its host is reported.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://my-site.example.com/?q=100%");
		assertEquals("my-site.example.com", url(awaitPost("link", 1).get(0)));
		// Running the first result here means the next awaitPost sees only the new send.
		awaitResult();

		// The URL is percent-encoded here, and the reported domain is the decoded host.
		StatsReporter.getInstance().sendLinkLog("http%3A%2F%2Fb.example.org%2Fpage");
		assertEquals("b.example.org", url(awaitPost("link", 2).get(1)));
		awaitResult();
	}

	@Test
	public void earlyStopPlayReportsOnlyItsOwnSession() throws Exception {
		StatsReporter reporter = StatsReporter.getInstance();
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		reporter.startPlay("first", "http://video.example/1");
		awaitPost("playvideo", 1);
		awaitResult();
		// The first session runs 60 s before it stops, giving two playvideo posts, one at the
		// start and one at the stop.
		main.idleFor(Duration.ofSeconds(60));
		reporter.stopPlay("first", "http://video.example/1");
		awaitPost("playvideo", 2);
		awaitResult();

		// 600 s later a 5 s session reports dur 5, so no time carries over from the first session
		// or the gap.
		main.idleFor(Duration.ofSeconds(600));
		reporter.startPlay("second", "http://video.example/2");
		main.idleFor(Duration.ofSeconds(5));
		reporter.stopPlay("second", "http://video.example/2");
		assertEquals(5, dur(awaitPost("playvideo", 3).get(2)));
		awaitResult();
	}

	private static String url(StubServer.Request r) throws Exception {
		return new JSONObject(r.bodyText()).getString("url");
	}

	private static int dur(StubServer.Request r) throws Exception {
		return new JSONObject(r.bodyText()).getInt("dur");
	}

	private static List<StubServer.Request> awaitPost(String log, int count) throws InterruptedException {
		// Polls for about 20 s and returns all posts of that log recorded so far in order, so
		// callers index the newest with count minus 1.
		for (int i = 0; i < 2000; i++) {
			List<StubServer.Request> found = StubServer.requests(HOST, LOG + log);
			if (found.size() >= count) {
				return found;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no " + log + " log posted");
	}

	/** Runs one send result that the sender thread hands to the main looper. */
	private static void awaitResult() throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 2000; i++) {
			// On the first sign of queued work, everything queued is run and the method returns;
			// otherwise it fails after about 20 s.
			if (!main.isIdle()) {
				main.idle();
				return;
			}
			Thread.sleep(10);
		}
		fail("no send result");
	}

	/** Waits until no send is in flight, then runs the results the senders handed to the main looper. */
	private static void settle() throws InterruptedException {
		// Waits up to about 20 s for SendTask to stop running before the results are run.
		for (int i = 0; i < 2000 && sending(); i++) {
			Thread.sleep(10);
		}
		assertTrue(!sending());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean sending() {
		// Asks MainLooper.runsElsewhere with SendTask's class name.
		return MainLooper.runsElsewhere(SendTask.class.getName());
	}

	/** Ends the heartbeat thread's 180 s sleep, as the time passing on the clock would. */
	private static void tick() throws Exception {
		Field field = StatsReporter.class.getDeclaredField("heartbeatThread");
		field.setAccessible(true);
		Thread thread = (Thread) field.get(StatsReporter.getInstance());
		// After the interrupt, the loop waits until the thread has cleared its interrupted flag
		// and is back in TIMED_WAITING, that is, asleep again after its post.
		thread.interrupt();
		for (int i = 0; i < 2000 && (thread.isInterrupted() || thread.getState() != Thread.State.TIMED_WAITING); i++) {
			Thread.sleep(10);
		}
	}
}
