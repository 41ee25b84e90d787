package com.xiaomi.ad.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the mediation SDK's executors: {@code f} a background pool, {@code h} the main thread. */
public final class c_2 {
    public static final ExecutorService f = Executors.newCachedThreadPool();

    public static final Executor h = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private c_2() {}
}
