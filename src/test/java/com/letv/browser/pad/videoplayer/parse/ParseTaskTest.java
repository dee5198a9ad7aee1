/*
 * Runs ParseTask against the loopback stub server and checks that each outcome reaches exactly one
 * callback on the main looper: a parsed video, a service error code, a reply that is not JSON, a
 * failing service, and a page without address markers. setUp starts the server. parse() then
 * clears the shared results list, waits on the task, runs the main looper so the posted callback
 * fires, and returns the single recorded result for the test to cast and inspect.
 */
package com.letv.browser.pad.videoplayer.parse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class ParseTaskTest {

    /** What reached the callback, and on which thread. */
    final List<Object> results = new ArrayList<>();

    /**
     * Both methods fail the test if called off the main looper, and record what arrived so that
     * parse() can return it.
     */
    final ParseCallback callback = new ParseCallback() {
        public void onParseSuccess(VideoResult result) {
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            results.add(result);
        }

        public void onParseError(ParseError error) {
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            results.add(error);
        }
    };

    @Before
    public void setUp() {
        // StubServer.start() returns at once after its first call in the JVM, so calling it before
        // every test is cheap.
        StubServer.start();
    }

    Object parse(String page, String format) throws Exception {
        results.clear();
        // get() waits only for the task itself; the callback is posted to the main looper and has
        // not run yet.
        new ParseTask(page, format, callback).execute().get();
        // Idling the main looper runs the posted callback, so results is filled before the size
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one entry means the task reported through one callback, never none and never
        // both.
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void parsesTheRequestedFormat() throws Exception {
        VideoResult result = (VideoResult) parse("http://tv.video.example/play/101.html", "super");
        assertEquals("Mountain Trail & River", result.getTitle());
        assertArrayEquals(new String[] { "High", "Super" }, result.getFormats());
        assertArrayEquals(new String[] { "high", "super" }, result.getFormatCodes());
        assertEquals("super", result.getFormat());
        assertArrayEquals(new String[] { "http://media.video.example/101/super/1.mp4" }, result.getUrls());
    }

    @Test
    public void failuresReachOnParseErrorOnTheMainThread() throws Exception {
        // An empty format makes the stub answer with the page's first reply; E404 is the code in
        // the stub's not-found error object.
        ParseError unknown = (ParseError) parse("http://tv.video.example/play/none.html", "");
        assertEquals("E404", unknown.getCode());
        // A reply that is not JSON, and a failing service.
        assertNull(((ParseError) parse("http://tv.video.example/play/busy.html", "")).getCode());
        assertNull(((ParseError) parse("http://tv.video.example/play/down.html", "")).getCode());
    }

    @Test
    public void aPageWithoutTheAddressMarkersGivesNoAddress() throws Exception {
        // The reply names a page to read the address from, between two markers the page lacks.
        VideoResult result = (VideoResult) parse("http://tv.video.example/play/moved.html", "");
        // The parse still succeeds, and one null stands where the address would be.
        assertArrayEquals(new String[] { null }, result.getUrls());
    }
}
