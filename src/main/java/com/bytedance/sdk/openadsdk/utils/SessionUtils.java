package com.bytedance.sdk.openadsdk.utils;

/** The time and tag of the event session in progress. */
public final class SessionUtils {
    public static volatile long timestamp;
    public static volatile String tag;

    private SessionUtils() {}

    public static void resetTimestamp(long value) {
        timestamp = value;
    }

    public static void resetTag(String value) {
        tag = value;
    }
}
