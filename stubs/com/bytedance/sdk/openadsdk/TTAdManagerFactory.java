package com.bytedance.sdk.openadsdk;

/** Stand-in for the openadsdk's ad-manager holder. */
public final class TTAdManagerFactory {
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdManagerFactory() {}

    public static TTAdManager a() {
        return MANAGER;
    }
}
