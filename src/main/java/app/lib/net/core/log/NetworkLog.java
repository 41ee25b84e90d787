package app.lib.net.core.log;

import android.util.Log;

import java.util.Locale;

/** Error log of the network SDK. */
public class NetworkLog {
    public static final String TAG = "NetworkLog";

    public static void error(Throwable e, String format, Object... args) {
        String message = (args == null || args.length == 0) ? format : String.format(Locale.US, format, args);
        Log.e(TAG, message, e);
    }
}
