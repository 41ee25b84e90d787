package com.bytedance.sdk.openadsdk.utils;

import android.content.Context;

/** The device's HTTP user agent. */
public final class UserAgentUtils {
    private UserAgentUtils() {}

    public static String getUserAgent(Context context) {
        return String.valueOf(System.getProperty("http.agent"));
    }
}
