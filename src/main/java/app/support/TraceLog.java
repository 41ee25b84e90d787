package app.support;

import android.util.Log;

/** Trace log of the settings store; listeners hear where traces start and end. */
public class TraceLog {
    public interface TraceListener {
        void onTraceStart(String event, String tag);

        void onTraceEnd(String event, String tag);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
