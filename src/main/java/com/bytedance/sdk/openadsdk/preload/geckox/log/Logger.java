package com.bytedance.sdk.openadsdk.preload.geckox.log;

/** Where the package code's log lines go. */
public interface Logger {
    void error(String tag, String msg, Throwable t);

    void warn(String tag, String msg, Throwable t);

    void debug(String tag, Object... args);
}
