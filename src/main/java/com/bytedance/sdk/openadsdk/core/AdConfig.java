package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;

/** The settings the host app started the SDK with (TTAdSdk.init). */
public class AdConfig {
    private static final AdConfig INSTANCE = new AdConfig();
    private final TTCustomController defaultController = new TTCustomController();

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        TTAdConfig config = TTAdSdk.getConfig();
        return config == null ? null : config.getAppId();
    }

    public boolean isDebugMode() {
        TTAdConfig config = TTAdSdk.getConfig();
        return config != null && config.isDebug();
    }

    /** The host's permission controller; the host gave none, so the default one that allows each use. */
    public TTCustomController getPermissionController() {
        return defaultController;
    }
}
