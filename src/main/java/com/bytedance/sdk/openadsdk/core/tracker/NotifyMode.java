package com.bytedance.sdk.openadsdk.core.tracker;

/** How PendingTracker reports a finished key: when all keys are done, for each key, or as logKey decides. */
public enum NotifyMode {
    ALL,
    SINGLE,
    CONDITIONAL
}
