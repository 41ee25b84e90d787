package com.bytedance.sdk.openadsdk.database;

/** The index's cache types: 0 for the file cache, 1 for the preload cache. */
public final class CacheType {
    private CacheType() {}

    public static int of(boolean preload) {
        return preload ? 1 : 0;
    }
}
