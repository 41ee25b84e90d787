package app.lib.net.core.support;

import android.util.Log;

/** Debug log of the network SDK, silent until a level is set. */
public class Logger2 {
    public enum LogLevel { DEBUG, OFF }

    public static volatile LogLevel level = LogLevel.OFF;

    public static void setLogLevel(LogLevel logLevel) {
        level = logLevel;
    }

    public static void debug(String tag, String message) {
        if (level == LogLevel.DEBUG) {
            Log.d(tag, String.valueOf(message));
        }
    }
}
