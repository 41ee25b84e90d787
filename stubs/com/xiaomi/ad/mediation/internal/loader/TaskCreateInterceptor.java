package com.xiaomi.ad.mediation.internal.loader;

/** Stand-in for the mediation SDK's load-task gate: whether the other ad network's SDK is started. */
public final class TaskCreateInterceptor {
    private static volatile boolean bytedanceInitState;

    private TaskCreateInterceptor() {}

    public static void setBytedanceInitState(boolean started) {
        bytedanceInitState = started;
    }

    public static boolean isBytedanceInitState() {
        return bytedanceInitState;
    }
}
