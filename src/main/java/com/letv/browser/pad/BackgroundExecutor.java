package com.letv.browser.pad;

import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds a started {@link HandlerThread} and a cached thread pool on which
 * Runnables are executed.
 */
public class BackgroundExecutor {

    /**
     * Started in the static block, which runs when the class is first used.
     */
    static HandlerThread sThread =
            new HandlerThread("BackgroundHandler", 1);
    static ExecutorService sExecutor;

    static {
        sThread.start();
        sExecutor = Executors.newCachedThreadPool();
    }

    /**
     * Executes the given runnable.
     *
     * @param runnable {@link Runnable} to execute.
     */
    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
