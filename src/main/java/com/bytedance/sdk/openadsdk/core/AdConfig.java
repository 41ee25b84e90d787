package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/** The SDK's settings as given at its start (TTAdSdk.init). */
public final class AdConfig {
    private static final AdConfig INSTANCE = new AdConfig();

    private AdConfig() {}

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    public boolean isDebugMode() {
        TTAdConfig config = TTAdSdk.getConfig();
        return config != null && config.isDebug();
    }
}
