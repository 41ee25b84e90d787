package app.util;

import android.util.Log;

/** Debug log of the HTTP-DNS part. */
public class Logger4 {
    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
