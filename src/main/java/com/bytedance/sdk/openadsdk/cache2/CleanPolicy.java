package com.bytedance.sdk.openadsdk.cache2;

import java.io.File;

/** Trims the directory of a file that was just written. */
public interface CleanPolicy {
    void clean(File file);
}
