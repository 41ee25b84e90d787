package com.miui.zeus.mimo.sdk.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The mimo SDK's background pool. */
public final class ThreadPool {
    public static final Executor executor = Executors.newCachedThreadPool();

    private ThreadPool() {
    }
}
