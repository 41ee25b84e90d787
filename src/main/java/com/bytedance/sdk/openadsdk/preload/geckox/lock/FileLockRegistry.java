/*
 * Keeps one process-level FileLock per path, shared through a reference count. acquire takes the
 * lock on first use and counts each caller. release decrements the count, then unlocks and forgets
 * the path when it reaches zero. removeDirectory deletes a path's parent folder only when tryLock
 * succeeds and this process holds no open count for the path. The static map is the shared state,
 * and every method works inside its monitor.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.lock;

import android.os.Process;
import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileLock;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileUtils;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.TaskExecutor;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 文件锁之类
 */
public class FileLockRegistry {

    /**
     * Maps each path to its lock and to the number of current holders in this process.
     */
    public static final Map<String, Pair<FileLock, AtomicLong>> locks = new HashMap<>();

    public static void acquire(String directory) {
        synchronized (locks) {
            Pair<FileLock, AtomicLong> pair = locks.get(directory);
            if (pair == null) {
                // The lock is taken with this process id only for the first holder; later acquires
                // just raise the count.
                FileLock fileLock = FileLock.lock(directory, Process.myPid());

                pair = new Pair<>(fileLock, new AtomicLong());
                locks.put(directory, pair);
            }

            pair.second.incrementAndGet();
        }
    }

    public static void release(String directory) {
        synchronized (locks) {
            Pair<FileLock, AtomicLong> lockPair = locks.get(directory);
            if (lockPair == null) {
                // Releasing an unknown path, or releasing more times than acquired, throws.
                throw new RuntimeException(StringDecoder.decode(""));
            }

            long count = lockPair.second.decrementAndGet();
            if (count < 0) {
                throw new RuntimeException(StringDecoder.decode(""));
            }
            if (count == 0) {
                lockPair.first.unlock();
                locks.remove(directory);
            }
        }
    }

    public static void removeDirectory(String directory) {
        final FileLock lock;
        synchronized (locks) {
            // A null from tryLock means the path is locked elsewhere, so nothing is removed.
            lock = FileLock.tryLock(directory);
            if (lock == null) {
                return;
            }

            final Pair<FileLock, AtomicLong> pair = locks.get(directory);
            // This process still holds the path, so the probe lock is dropped and the lock is
            // taken again for this pid before giving up.
            if (pair != null && pair.second.get() != 0) {
                lock.unlock();
                FileLock.lock(directory, Process.myPid());
                return;
            }

            File fileDir = new File(directory);
            final File fileFolder = fileDir.getParentFile();
            final File dirFolder = new File(fileFolder.getAbsolutePath() + StringDecoder.decode(""));
            // Renaming first frees the original folder name at once, so the slower recursive
            // delete can run later on the executor against the renamed folder.
            boolean delete = fileFolder.renameTo(dirFolder);
            lock.unlock();
            // If the rename fails, the folder is left in place and nothing is scheduled.
            if (delete) {
                lock.release();

                TaskExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.delete(dirFolder);
                    }
                });
            }
        }
    }
}
