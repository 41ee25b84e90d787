package com.bytedance.sdk.openadsdk.preload.geckox.log;

/** The package code's log, written through a {@link DefaultLogger}; its debug lines once turned on. */
public final class GeckoLogger {
    private static final Logger LOGGER = new DefaultLogger();
    private static volatile boolean enabled;

    private GeckoLogger() {}

    /** Turns the debug lines on, as the SDK's debug mode does. */
    public static void enable() {
        enabled = true;
    }

    public static void log(String tag, Object[] args) {
        debug(tag, args);
    }

    public static void debug(String tag, Object... args) {
        if (enabled) {
            LOGGER.debug(tag, args);
        }
    }

    public static void error(String tag, String msg, Throwable t) {
        LOGGER.error(tag, msg, t);
    }
}
