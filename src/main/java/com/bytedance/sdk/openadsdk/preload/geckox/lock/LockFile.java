package com.bytedance.sdk.openadsdk.preload.geckox.lock;

import java.util.HashSet;
import java.util.Set;

/** Claims a channel folder for one job (an update or a clean-up) at a time, without waiting. */
public final class LockFile {
    private static final Set<String> HELD = new HashSet<>();

    private final String path;

    private LockFile(String path) {
        this.path = path;
    }

    /** Claims the path, or returns null when another job has it. */
    public static LockFile tryLock(String path) {
        synchronized (HELD) {
            return HELD.add(path) ? new LockFile(path) : null;
        }
    }

    public void release() {
        synchronized (HELD) {
            HELD.remove(path);
        }
    }
}
