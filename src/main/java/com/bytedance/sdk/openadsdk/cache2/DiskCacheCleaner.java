/*
 * Trims a list of cache files handed to a(List) so that their total size falls under a limit,
 * using one of two strategies chosen by useLru. Both strategies first total the list with the
 * inherited b(List) and only start deleting when that total is not below maxSize. The size
 * strategy deletes files in list order until the total is below half of maxSize. The time strategy
 * deletes the oldest lastModified files first until the total is at most a fixed 18874368 bytes.
 * Running totals shrink only when a delete succeeds.
 */
package com.bytedance.sdk.openadsdk.cache2;

import com.bytedance.sdk.openadsdk.b.b_2;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DiskCacheCleaner extends b_2 {
    /**
     * Byte limit for the whole list. Both constructors end with 83886080 (80 MB) when no positive
     * limit is given.
     */
    public long maxSize;
    /**
     * Picks trimByTime over trimBySize in a(List). It is volatile so that a write from another
     * thread is seen on the next call.
     */
    public volatile boolean useLru;

    public DiskCacheCleaner() {
        this.maxSize = 83886080L;
        this.useLru = false;
    }

    public DiskCacheCleaner(long sizeLimit, boolean lru) {
        this.maxSize = sizeLimit;
        if (sizeLimit <= 0) {
            this.maxSize = 83886080L;
        }
        this.useLru = lru;
    }

    /**
     * Walks the list in the order it was given. After each delete attempt, a(File,long,int)
     * requires the total to be below maxSize / 2, so with the default 80 MB limit a 100 MB cache
     * is cut until it holds under 40 MB. A failed delete leaves totalSize and fileCount unchanged,
     * but the loop still moves on to the next file.
     */
    private void trimBySize(List<File> fileList) {
        if (fileList == null || fileList.size() == 0) {
            return;
        }
        long totalSize = b(fileList);
        LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("") + (totalSize / 1024 / 1024) + StringDecoder.decode(""));
        int fileCount = fileList.size();
        boolean isSizeWithinLimit = a(totalSize, fileCount);
        LogUtils.d(StringDecoder.decode(""), StringDecoder.decode(isSizeWithinLimit ? "" : "") + isSizeWithinLimit);
        for (File currentFile : fileList) {
            if (isSizeWithinLimit) {
                return;
            }
            LogUtils.d(StringDecoder.decode(""), StringDecoder.decode(""));
            long fileLength = currentFile.length();
            boolean isFileDeleted = currentFile.delete();
            if (isFileDeleted) {
                totalSize -= fileLength;
                fileCount--;
                LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("") + (totalSize / 1024 / 1024) + StringDecoder.decode(""));
            } else {
                LogUtils.i(StringDecoder.decode(""), StringDecoder.decode("") + currentFile + StringDecoder.decode(""));
            }
            isSizeWithinLimit = a(currentFile, totalSize, fileCount);
            if (isSizeWithinLimit) {
                LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("") + (totalSize / 1024 / 1024) + StringDecoder.decode("") + (this.maxSize / 1024 / 1024) + StringDecoder.decode("") + isSizeWithinLimit);
                return;
            }
        }
    }

    /**
     * A TreeMap keyed by lastModified makes iteration run oldest first. Files sharing a timestamp
     * collapse to the last one put, so only that one can be deleted in this pass. Any Throwable
     * ends the trim silently.
     */
    private void trimByTime(List<File> fileList) {
        try {
            if (fileList == null || fileList.size() == 0) {
                return;
            }
            long totalSize = b(fileList);
            boolean isSizeWithinLimit = a(totalSize, fileList.size());
            if (isSizeWithinLimit) {
                LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("") + isSizeWithinLimit);
                return;
            }
            // Oldest files first
            TreeMap<Long, File> treeMap = new TreeMap<>();
            for (File file : fileList) {
                treeMap.put(Long.valueOf(file.lastModified()), file);
            }
            for (Map.Entry<Long, File> entry : treeMap.entrySet()) {
                if (entry != null && !isSizeWithinLimit) {
                    long longValue = entry.getKey().longValue();
                    LogUtils.i(StringDecoder.decode(""), StringDecoder.decode("") + longValue);
                    File file2 = entry.getValue();
                    long length = file2.length();
                    if (file2.delete()) {
                        totalSize -= length;
                        LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("") + (totalSize / 1024.0f / 1024.0f) + StringDecoder.decode(""));
                    } else {
                        LogUtils.i(StringDecoder.decode(""), StringDecoder.decode("") + file2 + StringDecoder.decode(""));
                    }
                    // This stop test differs from the entry check: it uses isWithinLimit, a fixed
                    // ceiling that does not depend on maxSize.
                    isSizeWithinLimit = isWithinLimit(totalSize);
                    if (isSizeWithinLimit) {
                        LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("") + (totalSize / 1024.0f / 1024.0f) + StringDecoder.decode("") + (this.maxSize / 1024.0f / 1024.0f) + StringDecoder.decode("") + isSizeWithinLimit);
                        return;
                    }
                }
            }
        } catch (Throwable unused) {
        }
    }

    @Override
    public File a(String str, File file) {
        return null;
    }

    @Override
    public void a(List<File> list) {
        if (this.useLru) {
            trimByTime(list);
        } else {
            trimBySize(list);
        }
    }

    /**
     * The bound is inclusive, so a total of exactly 18874368 bytes counts as within the limit.
     * maxSize is only logged here.
     */
    public boolean isWithinLimit(long currentSize) {
        LogUtils.i(StringDecoder.decode(""), StringDecoder.decode("") + this.maxSize + StringDecoder.decode("") + "");
        // 18 MB
        return currentSize <= 18874368L;
    }

    @Override
    public boolean a(long currentSize, int count) {
        return currentSize < this.maxSize;
    }

    @Override
    public boolean a(File file, long currentSize, int count) {
        LogUtils.i(StringDecoder.decode(""), StringDecoder.decode("") + this.maxSize);
        // Stops trimming once the total is below half of maxSize. The file and the count play no
        // part in the result.
        return currentSize < this.maxSize / 2;
    }
}
