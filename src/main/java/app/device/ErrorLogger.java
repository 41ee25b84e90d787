package app.device;

import android.util.Log;

/** Log of the event SDK: errors always, debug lines when debug is on. */
public class ErrorLogger {
    public static final String TAG = "EventSdk";
    public static volatile boolean debug = false;
    public static volatile boolean debugEnabled = false;
    public static volatile boolean logEnabled = false;

    public static void log(Throwable t) {
        error("", t);
    }

    public static void log(String message, Throwable t) {
        if (debug || logEnabled) {
            Log.i(TAG, String.valueOf(message), t);
        }
    }

    public static void logThrowable(Throwable t) {
        error("", t);
    }

    public static void logError(Throwable t) {
        error("", t);
    }

    public static void error(Throwable t) {
        error("", t);
    }

    public static void error(String message, Throwable t) {
        Log.e(TAG, String.valueOf(message), t);
    }

    public static void warn(String message, Throwable t) {
        Log.w(TAG, String.valueOf(message), t);
    }

    public static void info(String message, Throwable t) {
        if (logEnabled || debugEnabled) {
            Log.i(TAG, String.valueOf(message), t);
        }
    }

    public static void debug(String message, Throwable t) {
        if (debugEnabled) {
            Log.d(TAG, String.valueOf(message), t);
        }
    }
}
