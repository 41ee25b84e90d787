/*
 * Static logging front end with a numeric level and one optional LogSink. Each call returns early
 * on a null message, except that errorWithThrowable returns early only when the throwable is null
 * too. The remaining calls pass the tag through formatTag and hand info, warn and error messages
 * to the sink when one is installed. debug and verbose never reach the sink, and isDebugEnabled
 * reports a level of 3 or below.
 */
package app.download.log;

import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

public class Logger2 {
    /**
     * Lower values admit more calls; the default of 4 is above the debug threshold of 3, so
     * isDebugEnabled starts out false.
     */
    public static int level = 4;
    public static LogSink sink;

    public static abstract class LogSink {
        public abstract void error(String tag, String message);

        public abstract void errorWithThrowable(String tag, String message, Throwable throwable);

        public abstract void info(String tag, String message);

        public abstract void warn(String tag, String message);
    }

    /**
     * A null or empty tag is replaced by a fixed decoded tag; any other tag gets a decoded prefix.
     */
    public static String formatTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return StringDecoder.decode("");
        }
        return StringDecoder.decode("") + tag;
    }

    public static void debugMessage(String message) {
        debug(StringDecoder.decode(""), message);
    }

    public static void verbose(String tag, String message) {
    }

    public static void debug(String tag, String message) {
        if (message == null) {
            return;
        }
        if (level <= 3) {
            formatTag(tag);
        }
    }

    public static boolean isDebugEnabled() {
        return level <= 3;
    }

    public static void info(String tag, String message) {
        if (message == null) {
            return;
        }
        if (level <= 4) {
            formatTag(tag);
        }
        // Copies the static sink to a local, so a concurrent change cannot turn it null between
        // the check and the call.
        LogSink logSink = sink;
        if (logSink != null) {
            logSink.info(formatTag(tag), message);
        }
    }

    public static void warn(String tag, String message) {
        if (message == null) {
            return;
        }
        if (level <= 5) {
            formatTag(tag);
        }
        LogSink logSink = sink;
        if (logSink != null) {
            logSink.warn(formatTag(tag), message);
        }
    }

    public static void error(String tag, String message) {
        if (message == null) {
            return;
        }
        if (level <= 6) {
            formatTag(tag);
        }
        LogSink logSink = sink;
        if (logSink != null) {
            logSink.error(formatTag(tag), message);
        }
    }

    public static void errorWithThrowable(String tag, String message, Throwable throwable) {
        // Skips only when both are null, so the sink can receive a null message together with a
        // throwable.
        if (message == null && throwable == null) {
            return;
        }
        if (level <= 6) {
            formatTag(tag);
        }
        LogSink logSink = sink;
        if (logSink != null) {
            logSink.errorWithThrowable(formatTag(tag), message, throwable);
        }
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }
}
