package com.bytedance.sdk.openadsdk.preload.geckox.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The low-priority thread that prunes old version folders. */
public final class BackgroundExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, BackgroundExecutor.class.getSimpleName());
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    });

    private BackgroundExecutor() {}

    public static ExecutorService getInstance() {
        return EXECUTOR;
    }
}
