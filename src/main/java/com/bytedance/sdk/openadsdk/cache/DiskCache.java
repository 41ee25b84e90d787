/*
 * Keeps an access-ordered index of the files in one directory and evicts least recently used,
 * unreferenced files once their total size passes a limit. The constructor queues
 * loadFromDirectory on the IO pool, which fills the index and schedules a cleanup. getFile and
 * setMaxSize reschedule that cleanup, and after ten quiet seconds the main-thread handler hands
 * trimToSize to the IO pool. The write lock guards the index, retain and release mark keys that
 * eviction must skip, and listeners hear of added and evicted keys.
 */
package com.bytedance.sdk.openadsdk.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.proxy.PreloadManager;
import com.bytedance.sdk.openadsdk.proxy.PreloadSettings;
import com.bytedance.sdk.openadsdk.database.DatabaseManager;
import com.rendavio.rodlopoa.u27a;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Caches files on disk.
 */
public class DiskCache extends BaseCache {

    public final File directory;

    // Key: file name, Value: file object
    public final LinkedHashMap<String, File> fileIndex = new LinkedHashMap<>(0, 0.75f, true);
    /**
     * Only the write lock is used here, since even a get on the access-ordered index relinks
     * entries.
     */
    public final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    public final ReentrantReadWriteLock.ReadLock readLock = rwLock.readLock();
    public final ReentrantReadWriteLock.WriteLock writeLock = rwLock.writeLock();
    public final Set<CacheListener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * 100 * 1024 * 1024 = 104857600 bytes; volatile because setMaxSize writes it while the IO pool
     * reads it.
     */
    public volatile long maxSize = 100 * 1024 * 1024;
    /**
     * Trims shrink the cache to maxSize * trimRatio, so by default a cache over 100 MiB is cut
     * toward at most 50 MiB.
     */
    public volatile float trimRatio = 0.5f;
    public final ReferenceCounter refCounter = new ReferenceCounter();
    /**
     * Runs on the main thread and only moves the trim onto the IO pool, so the handler can cancel
     * and re-post it.
     */
    public final Runnable cleanupTask = new Runnable() {
        @Override
        public void run() {
            ExecutorManager.getInstance().executeWrappedOnIoPool(new Runnable() {
                @Override
                public void run() {
                    trimToSize(maxSize);
                }
            }, 1);
        }
    };

    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Throws IOException unless the directory exists, is a directory and is readable and writable;
     * the index stays empty until the queued load runs.
     */
    public DiskCache(File directory) throws IOException {
        // The cache directory must exist and have read and write permissions.
        if (directory == null || !directory.exists() || !directory.isDirectory() || !directory.canRead() || !directory.canWrite()) {
            String details = directory == null ? u27a.֏("") :
                    u27a.֏("") + directory.exists() + u27a.֏("") + directory.isDirectory() + u27a.֏("") + directory.canRead() + u27a.֏("") + directory.canWrite();
            throw new IOException(u27a.֏("") + details);
        }

        this.directory = directory;

        // Execute initialization tasks on the IO thread
        ExecutorManager.getInstance().executeWrappedOnIoPool(new Runnable() {
            @Override
            public void run() {
                loadFromDirectory();
            }
        }, 5);
    }

    private String keyOf(File file) {
        return file.getName();
    }

    /**
     * Inserting the oldest-modified files first makes them the least recently used entries, so
     * trims evict them first.
     */
    private void loadFromDirectory() {
        // Insert the stored files into the linked HashMap in the order of last modification time
        writeLock.lock();
        try {
            File[] files = directory.listFiles();
            if (files != null && files.length > 0) {
                Map<File, Long> lastModified = new HashMap<>(files.length);
                List<File> fileList = new ArrayList<>(files.length);
                for (File file : files) {
                    if (file.isFile()) {
                        fileList.add(file);
                        lastModified.put(file, file.lastModified());
                    }
                }
                Collections.sort(fileList, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        Long l1 = lastModified.get(f1);
                        Long l2 = lastModified.get(f2);
                        return (l1 - l2 < 0) ? -1 : ((l1 - l2 > 0) ? 1 : 0);
                    }
                });

                for (File file : fileList) {
                    fileIndex.put(keyOf(file), file);
                }
            }
        } finally {
            writeLock.unlock();
        }

        // The cleaning task is delayed for 10 seconds
        scheduleCleanup();
    }

    /**
     * Sums the indexed file lengths and, when they exceed maxSize, walks the index from least
     * recently used, dropping unreferenced files until the total is at most maxSize * trimRatio.
     * For example, maxSize 100, ratio 0.5 and a total of 130 evict until 50 or less, and the 0
     * passed by clear evicts every unreferenced file. Files are only renamed under the lock;
     * listeners and deletes follow outside it.
     */
    private void trimToSize(long maxSize) {
        final Set<File> needRemove = new HashSet<>();
        Set<String> needRemoveKey = null;

        writeLock.lock();
        try {
            // Calculate the total file size
            long total = 0;
            Iterator<Map.Entry<String, File>> iterator = fileIndex.entrySet().iterator();
            while (iterator.hasNext()) {
                File file = iterator.next().getValue();
                // length() is 0 for a file that does not exist, so entries that were never written
                // add nothing.
                total += file.length();
            }
            // This return still unlocks in finally but skips the listener and delete steps, so
            // nothing is reported.
            if (total <= maxSize) {
                return;
            }
            // Calculate the target size. Clean up the files according to the target size.
            long target = (long) (maxSize * trimRatio);

            // Traverse from front to back to find files that need to be deleted and delete them
            needRemoveKey = new HashSet<>();
            for (Map.Entry<String, File> entry : fileIndex.entrySet()) {
                File value = entry.getValue();
                if (value == null || !value.exists()) {
                    needRemoveKey.add(entry.getKey());
                } else if (!refCounter.contains(keyOf(value))) {
                    // Referenced files are skipped
                    long len = value.length();
                    // Renaming moves the file off its key path, so a later getFile for the key
                    // gets a fresh path rather than a file queued for deletion.
                    File toRemove = new File(value.getAbsolutePath() + u27a.֏(""));
                    if (value.renameTo(toRemove)) {
                        // Renamed, so it can be deleted later
                        needRemove.add(toRemove);
                        total -= len;
                        needRemoveKey.add(entry.getKey());
                    }
                }

                // Checked after every entry, skipped ones included; if the target is never
                // reached, the whole index is walked.
                if (total <= target) {
                    break;
                }
            }

            // Remove evicted entries from the index
            for (String key : needRemoveKey) {
                // Removed after the walk, since changing the map inside its for-each would throw
                // ConcurrentModificationException.
                fileIndex.remove(key);
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            writeLock.unlock();
        }

        for (CacheListener listener : listeners) {
            listener.onFilesEvicted(needRemoveKey);
        }

        //Delete files in a separate thread
        ExecutorManager.getInstance().executeWrappedOnIoPool(new Runnable() {
            @Override
            public void run() {
                // Delete the file
                for (File file : needRemove) {
                    try {
                        file.delete();
                    } catch (Throwable ignore) {
                    }
                }
            }
        }, 1);
    }

    /**
     * Removing first keeps one pending cleanup, so repeated calls push it back until ten seconds
     * pass without one.
     */
    private void scheduleCleanup() {
        // The clearing task is delayed for 10 seconds.
        handler.removeCallbacks(cleanupTask);
        handler.postDelayed(cleanupTask, 10 * 1000);
    }

    /**
     * Cancels preloads, clears the type-0 records and any pending cleanup, then trims to 0 on the
     * IO pool.
     */
    public void clear() {
        PreloadManager.getInstance().cancelAll();

        Context context = PreloadSettings.getAppContext();
        if (context != null) {
            DatabaseManager.getInstance(context).clear(0);
        }

        handler.removeCallbacks(cleanupTask);
        ExecutorManager.getInstance().executeWrappedOnIoPool(new Runnable() {
            @Override
            public void run() {
                trimToSize(0);
            }
        }, 1);
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
        scheduleCleanup();
    }

    public void addListener(CacheListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Each retain needs a matching release; eviction skips a key while its count is above zero.
     */
    @Override
    public void retain(String key) {
        if (!TextUtils.isEmpty(key)) {
            refCounter.increment(key);
        }
    }

    @Override
    public void release(String key) {
        if (!TextUtils.isEmpty(key)) {
            refCounter.decrement(key);
        }
    }

    /**
     * Returns the indexed file or, on a miss, indexes directory/key without creating it on disk,
     * notifies listeners and reschedules cleanup.
     */
    @Override
    public File getFile(String key) {
        // an access-ordered get relinks the index, so it takes the write lock
        writeLock.lock();
        File file = fileIndex.get(key);
        writeLock.unlock();

        if (file != null) {
            return file;
        }

        File newFile = new File(directory, key);
        writeLock.lock();
        fileIndex.put(key, newFile);
        writeLock.unlock();

        for (CacheListener listener : listeners) {
            listener.onFileAdded(key);
        }

        scheduleCleanup();
        return newFile;
    }

    /**
     * Returns null both when the key is absent and when another thread holds the lock; a hit also
     * moves the key to the recently used end.
     */
    @Override
    public File getFileIfAvailable(String key) {
        final ReentrantReadWriteLock.WriteLock rl = this.writeLock;
        if (rl.tryLock()) {
            File file = fileIndex.get(key);
            rl.unlock();
            return file;
        }
        return null;
    }

    /**
     * A key is present only while its count is at least 1, so contains serves as the in-use test;
     * every method synchronizes on the instance.
     */
    public static final class ReferenceCounter {
        public final Map<String, Integer> counts = new HashMap<>();

        private ReferenceCounter() {
        }

        public final synchronized void increment(String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Integer c = counts.get(url);
            if (c == null) {
                counts.put(url, 1);
            } else {
                counts.put(url, c + 1);
            }
        }

        /**
         * Unknown keys are ignored, so extra releases can't make a count negative; a count of 1
         * removes the key instead of storing 0.
         */
        public final synchronized void decrement(String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Integer c = counts.get(url);
            if (c == null) {
                return;
            }
            if (c == 1) {
                counts.remove(url);
            } else {
                counts.put(url, c - 1);
            }
        }

        public final synchronized boolean contains(String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            return counts.containsKey(url);
        }
    }

    public interface CacheListener {
        void onFilesEvicted(Set<String> evictedKeys);

        void onFileAdded(String key);
    }
}
