package app.archive.util;

import android.util.Log;

/** The updater's log; debug lines only while enabled (NetworkReceiver switches it). */
public class DebugLogger {
    public static volatile boolean enabled;

    public static String buildMessage(String message) {
        return "[" + Thread.currentThread().getName() + "] " + message;
    }

    public static void logDebug(String tag, String message) {
        if (enabled) {
            Log.d(tag, buildMessage(message));
        }
    }

    public static void logInfo(String tag, String message, Throwable throwable) {
        Log.i(tag, buildMessage(message), throwable);
    }
}
