package com.xiaomi.ad.common.util;

import android.util.Log;

/** Stand-in for the mediation SDK's logger: debug/info lines only while debug is on, warnings and errors always. */
public final class MLog {
    private static volatile boolean debug;

    private MLog() {}

    public static void setDebugOn() {
        debug = true;
    }

    public static void setDebugOff() {
        debug = false;
    }

    public static boolean isDebugOn() {
        return debug;
    }

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
