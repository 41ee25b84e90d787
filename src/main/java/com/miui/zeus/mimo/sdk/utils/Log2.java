package com.miui.zeus.mimo.sdk.utils;

import android.util.Log;

import java.util.Arrays;

/** The mimo SDK's log: writes to the Android log under the caller's tag. */
public final class Log2 {

    private Log2() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg, Throwable t) {
        Log.i(tag, String.valueOf(msg), t);
    }

    public static void logValues(String tag, Object[] values) {
        Log.i(tag, Arrays.toString(values));
    }
}
