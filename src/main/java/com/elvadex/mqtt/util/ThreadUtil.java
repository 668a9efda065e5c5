/*
 * Holds a single process-wide thread pool, reached through getInstance, that runs short background
 * jobs handed to execute.
 */
package com.elvadex.mqtt.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for short background jobs (singleton).
 */
public class ThreadUtil {
    private static final ThreadUtil INSTANCE = new ThreadUtil();
    /**
     * A cached pool makes a new thread when none is idle and reuses idle ones, so jobs do not
     * queue behind each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadUtil() {
    }

    public static ThreadUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Jobs may run in parallel and in any order, so callers must not rely on submission order.
     */
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
