package com.bytedance.sdk.openadsdk.preload.geckox.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The one thread that deletes package files and handles clean-up results, in order. */
public final class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, TaskExecutor.class.getSimpleName());
        thread.setDaemon(true);
        return thread;
    });

    private TaskExecutor() {}

    public static ExecutorService getInstance() {
        return EXECUTOR;
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
