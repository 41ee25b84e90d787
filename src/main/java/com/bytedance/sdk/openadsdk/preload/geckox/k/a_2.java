package com.bytedance.sdk.openadsdk.preload.geckox.k;

/** Takes the status messages of the channel updater, when enabled. */
public interface a_2 {
    boolean isEnabled();

    void report(String message, int code);
}
