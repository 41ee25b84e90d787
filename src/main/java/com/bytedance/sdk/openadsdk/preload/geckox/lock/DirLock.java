package com.bytedance.sdk.openadsdk.preload.geckox.lock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/** Keeps the threads of this process from reading and pruning one channel folder at once. */
public final class DirLock {
    private static final Map<String, ReentrantLock> LOCKS = new HashMap<>();

    private final ReentrantLock lock;

    private DirLock(ReentrantLock lock) {
        this.lock = lock;
    }

    /** Waits until no other thread holds the path, then holds it. */
    public static DirLock lock(String path) {
        ReentrantLock lock;
        synchronized (LOCKS) {
            lock = LOCKS.get(path);
            if (lock == null) {
                lock = new ReentrantLock();
                LOCKS.put(path, lock);
            }
        }
        lock.lock();
        return new DirLock(lock);
    }

    public void unlock() {
        lock.unlock();
    }
}
