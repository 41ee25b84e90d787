package com.bytedance.sdk.openadsdk.cache;

import java.io.File;

/** A cache of files by key whose entries can be pinned while they are read or written. */
public abstract class BaseCache {
    public abstract void retain(String key);

    public abstract void release(String key);

    public abstract File getFile(String key);

    public abstract File getFileIfAvailable(String key);
}
