package com.bytedance.sdk.openadsdk.utils;

/** The ad an ad page shows, kept as its JSON for the page's calls that need it. */
public final class CacheUtils {
    private static volatile String adCache;

    private CacheUtils() {}

    public static String getAdCache() {
        return adCache;
    }

    public static void setAdCache(String adJson) {
        adCache = adJson;
    }
}
