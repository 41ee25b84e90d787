package com.rendavio.rodlopoa;

import java.io.File;

public final class NoOpDiskCache implements DiskCache {
    @Override
    public final File get(CacheKey cacheKey) {
        return null;
    }

    @Override
    public final void put(CacheKey cacheKey, DiskCache.DiskWriter diskWriter) {
    }
}
