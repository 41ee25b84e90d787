package com.miui.zeus.mimo.sdk;

import android.content.Context;

/**
 * Stand-in for the mimo ad SDK's entry: start, debug and staging switches. Its ads are placeholders:
 * a load with an empty tag id answers no fill ({@link #ERROR_NO_FILL}), any other one placeholder ad.
 */
public final class MimoSdk {
    public static final int ERROR_NO_FILL = 204;

    private static volatile Context context;
    private static volatile boolean debug;
    private static volatile boolean staging;

    private MimoSdk() {}

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static boolean isSdkReady() {
        return context != null;
    }

    public static void setDebugOn(boolean on) {
        debug = on;
    }

    public static void setStagingOn(boolean on) {
        staging = on;
    }

    public static boolean isDebugOn() {
        return debug;
    }

    public static boolean isStagingOn() {
        return staging;
    }

    static boolean noFill(String tagId) {
        return tagId == null || tagId.isEmpty();
    }
}
