package com.bytedance.sdk.openadsdk.database;

/** One row of the media-cache index. */
public class CacheEntry {
    public final String key;
    public final String path;
    public final int size;
    public final int type;
    public final String extra;

    public CacheEntry(String key, String path, int size, int type, String extra) {
        this.key = key;
        this.path = path;
        this.size = size;
        this.type = type;
        this.extra = extra;
    }
}
