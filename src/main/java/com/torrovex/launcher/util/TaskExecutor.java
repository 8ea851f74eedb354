package com.torrovex.launcher.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs short jobs off the main thread, one after another, on one shared worker thread.
 */
public final class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "TaskExecutor");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
