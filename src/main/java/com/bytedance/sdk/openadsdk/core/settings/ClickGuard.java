package com.bytedance.sdk.openadsdk.core.settings;

import android.os.SystemClock;

import com.bytedance.sdk.openadsdk.core.SdkContext;

/** Lets one ad click through and drops the repeats that follow it too closely; gates the SDK's event sending. */
public final class ClickGuard {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime = -MIN_INTERVAL_MS;

    private ClickGuard() {}

    public static synchronized boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /** Tracking and event sending are on once the SDK has started. */
    public static boolean isEnabled() {
        return SdkContext.getContext() != null;
    }
}
