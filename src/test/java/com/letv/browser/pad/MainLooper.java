/*
 * Helpers for Robolectric tests where the code under test posts results to the paused main looper
 * from other threads. idle runs whatever is queued on the main looper. waitFor alternates short
 * sleeps with idle until a condition holds, and fails the test if it never does. runsElsewhere
 * scans the stacks of all live threads, and settle uses it with idle to let leftover work from
 * other threads drain.
 */
package com.letv.browser.pad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** Runs the main looper for tests whose code answers from background threads. */
public final class MainLooper {

    private MainLooper() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds (at most 5 s), and asserts that it does. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 500 rounds of 10 ms, so the wait is bounded at about 5 s plus the
        // time the idles take. The condition is checked before each round, so a condition that
        // already holds returns without sleeping.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // The condition is checked once more so that a timeout fails here, at the waiting call.
        assertTrue(done.getAsBoolean());
    }

    /** Whether a thread other than this one is running code of a class whose name starts with prefix. */
    public static boolean runsElsewhere(String prefix) {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // The calling thread is skipped because its own stack would always match when the
            // caller itself lives under prefix.
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Idles the main looper until no other thread runs code under prefix (at most 10 s), so that
     * work an earlier test left running ends and hands its results over before the next one starts.
     */
    public static void settle(String prefix) throws InterruptedException {
        // Each pass idles before it checks, so results posted by the other thread get delivered,
        // which may be what lets that thread end. After 10 s this returns without failing.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
            idle();
            if (!runsElsewhere(prefix)) {
                return;
            }
            Thread.sleep(20);
        }
    }
}
