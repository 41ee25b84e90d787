package com.bytedance.sdk.openadsdk.cache;

import java.io.File;
import java.io.IOException;

/** The disk cache of the preload mode: a second DiskCache in its own directory. */
public class PreloadCache extends DiskCache {
    public PreloadCache(File directory) throws IOException {
        super(directory);
    }
}
