package com.bytedance.sdk.openadsdk.preload.geckox.log;

/** The package code's log, written through a {@link DefaultLogger}. */
public final class GeckoLogger {
    private static final Logger LOGGER = new DefaultLogger();

    private GeckoLogger() {}

    public static void log(String tag, Object[] args) {
        LOGGER.debug(tag, args);
    }

    public static void debug(String tag, Object... args) {
        LOGGER.debug(tag, args);
    }

    public static void error(String tag, String msg, Throwable t) {
        LOGGER.error(tag, msg, t);
    }
}
