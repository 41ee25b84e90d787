package com.bytedance.sdk.openadsdk.preload.geckox.cache.backend;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/** Reads the files of one installed package version. */
public abstract class ResourceCache {
    public final File root;

    public ResourceCache(File root) {
        this.root = root;
    }

    public abstract InputStream openStream(File root, String path) throws IOException;

    public abstract boolean contains(File root, String path) throws IOException;

    public final InputStream getInputStream(String path) throws IOException {
        return openStream(root, path);
    }

    public final boolean exists(String path) throws IOException {
        return contains(root, path);
    }
}
