package app.log;

import android.os.SystemClock;
import android.util.Log;

import com.rendavio.rodlopoa.u27a;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Logger2 {
    public static String tag;

    public static boolean verbose = Log.isLoggable(tag, Log.VERBOSE);

    /** Formats a verbose message if verbose logging is enabled; nothing is written. */
    public static void logVerbose(String format, Object... args) {
        if (verbose) {
            buildLogMessage(format, args);
        }
    }

    /** Formats a message for an exception; nothing is written and the throwable is ignored. */
    public static void logException(Throwable e, String format, Object... args) {
        buildLogMessage(format, args);
    }

    /** Formats a debug message; nothing is written. */
    public static void logDebug(String format, Object... args) {
        buildLogMessage(format, args);
    }

    /** Formats an info message; nothing is written. */
    public static void logInfo(String format, Object... args) {
        buildLogMessage(format, args);
    }

    /** Logs an error. */
    public static void logWtf(String format, Object... args) {
        Log.wtf(tag, buildLogMessage(format, args));
    }

    /**
     * Formats the caller's provided message and prepends useful info like calling thread ID and
     * method name.
     */
    public static String buildLogMessage(String format, Object... args) {
        String msg = (args == null) ? format : String.format(Locale.US, format, args);
        StackTraceElement[] traces = new Throwable().fillInStackTrace().getStackTrace();

        String caller = u27a.֏("");
        // Walk up the stack, starting two frames up, skipping frames of one class name.
        for (int i = 2; i < traces.length; i++) {
            if (traces[i].getClassName().equals(u27a.֏(""))) {
                continue;
            }
            String clazz = traces[i].getClassName();
            clazz = clazz.substring(clazz.lastIndexOf('.') + 1);
            clazz = clazz.substring(clazz.lastIndexOf('$') + 1);

            caller = clazz + u27a.֏("") + traces[i].getMethodName();
            break;
        }
        return String.format(Locale.US, u27a.֏(""), Thread.currentThread().getId(), caller, msg);

    }

    /**
     * Utility class for timing events.
     */
    public static class Stopwatch {
        public static final boolean enabled = verbose;
        public final List<Split> splits = new ArrayList<>();
        public boolean finished = false;

        /** Adds a split for the end of a (potentially) time-consuming interval. */
        public synchronized void addSplit(String name, long extra) {
            if (finished) {
                throw new IllegalStateException(u27a.֏(""));
            }
            final Split split = new Split(name, extra, SystemClock.elapsedRealtime());
            splits.add(split);
        }

        public final long elapsedTime() {
            if (splits.size() == 0) {
                return 0;
            }
            return splits.get(splits.size() - 1).timestamp - splits.get(0).timestamp;
        }

        /** Marks the stopwatch finished and dumps the splits as debug messages. */
        public synchronized void finish(String header) {
            finished = true;
            final long duration = elapsedTime();
            if (duration > 0) {
                long prev = splits.get(0).timestamp;
                logDebug(u27a.֏(""), duration, header);
                for (final Split split : splits) {
                    final long thisDuration = split.timestamp - prev;
                    logDebug(u27a.֏(""), thisDuration, split.extra, split.name);
                    prev = split.timestamp;
                }
            }
        }

        @Override public void finalize() {
            // Finish stopwatches that were collected without being finished.
            if (!finished) {
                finish(u27a.֏(""));
                logInfo(u27a.֏(""));
            }
        }

        /** A split in the stopwatch. */
        public static class Split {
            public final long timestamp;
            public final long extra;
            public final String name;

            public Split(String name, long extra, long timestamp) {
                this.name = name;
                this.extra = extra;
                this.timestamp = timestamp;
            }
        }
    }
}
