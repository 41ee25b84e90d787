package com.bytedance.sdk.openadsdk.preload.geckox.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Marks a version folder as in use, by the path of its lock. A holder keeps it until unlock; lock
 * waits for the holder, tryLock gives up. Held within this process.
 */
public final class FileLock {
    private static final Map<String, FileLock> HELD = new HashMap<>();

    public final String path;
    public final int pid;

    private FileLock(String path, int pid) {
        this.path = path;
        this.pid = pid;
    }

    /** Waits until the path is free, then holds it for the process pid. */
    public static FileLock lock(String path, int pid) {
        synchronized (HELD) {
            while (HELD.containsKey(path)) {
                try {
                    HELD.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new RuntimeException(e);
                }
            }
            FileLock lock = new FileLock(path, pid);
            HELD.put(path, lock);
            return lock;
        }
    }

    /** Holds the path if it is free, else null. */
    public static FileLock tryLock(String path) {
        synchronized (HELD) {
            if (HELD.containsKey(path)) {
                return null;
            }
            FileLock lock = new FileLock(path, android.os.Process.myPid());
            HELD.put(path, lock);
            return lock;
        }
    }

    public void unlock() {
        synchronized (HELD) {
            if (HELD.get(path) == this) {
                HELD.remove(path);
                HELD.notifyAll();
            }
        }
    }

    /** Lets go of the path for good, whether or not it was unlocked before. */
    public void release() {
        unlock();
    }
}
