package app.cache.loader;

import app.download.log.Logger2;

/** The download layer's debug log. */
public class EventLogger {
    public static void log(String tag, String message, Object extra) {
        Logger2.debug(tag, extra == null ? message : message + " " + extra);
    }
}
