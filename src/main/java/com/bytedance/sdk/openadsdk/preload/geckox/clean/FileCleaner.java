/*
 * Prunes version-numbered entries in cache directories and keeps the highest-numbered one.
 * collectOldVersions sorts a directory listing into older numbered entries, which it returns, and
 * leftover or unparseable entries, which it hands to deleteFileAsync on the TaskExecutor.
 * deleteVersionDirs and deleteDirectoryLocked first take a lock file through LockFile.tryLock and
 * then a DirLock inside the same directory, and release them in reverse order after touching its
 * contents. deleteDirectoryAsync runs deleteDirectory on the BackgroundExecutor and reports any
 * Throwable through ErrorReporter.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.clean;

import com.bytedance.sdk.openadsdk.preload.geckox.lock.DirLock;
import com.bytedance.sdk.openadsdk.preload.geckox.lock.FileLockRegistry;
import com.bytedance.sdk.openadsdk.preload.geckox.lock.LockFile;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.BackgroundExecutor;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.ErrorReporter;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileUtils;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.TaskExecutor;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.ArrayList;

/**
 * Cleanup file catalog
 */
public class FileCleaner {

    /**
     * Returns the numbered entries older than the newest one; entries that are
     * not kept otherwise are deleted asynchronously
     */
    public static List<File> collectOldVersions(File[] list) {
        // tmpList holds names ending in the first decoded suffix; they can only be judged after
        // the loop, once the largest number is known.
        List<File> tmpList = new ArrayList<>();
        List<File> result = new ArrayList<>();

        // cur is the entry with the largest number seen so far and is the one entry never added to
        // the result. Example: names 3, 7, 5 give the result [3, 5] and keep 7.
        long max = -1;
        File cur = null;
        // find the largest version file/directory
        for (File f : list) {
            String name = f.getName();
            if (name.endsWith(StringDecoder.decode(""))) {
                tmpList.add(f);
            } else if (name.endsWith(StringDecoder.decode(""))) {
                deleteFileAsync(f);
            } else {
                try {
                    long current = Long.parseLong(name);
                    // The comparison is strict, so a second name that parses to the current max
                    // (for example "01" after "1") goes into the result instead of replacing cur.
                    if (current > max) {
                        if (cur != null) {
                            result.add(cur);
                        }
                        cur = f;
                        max = current;
                    } else {
                        result.add(f);
                    }
                } catch (Exception e) {
                    // Names that are neither suffixed nor a valid long are scheduled for deletion,
                    // not returned.
                    deleteFileAsync(f);
                }
            }
        }
        // suffixed entries are kept only when their version is newer than the largest one
        for (File tmpFile : tmpList) {
            String name = tmpFile.getName();
            // The version is the text before the decoded marker; a suffixed name without the
            // marker is deleted.
            int index = name.indexOf(StringDecoder.decode(""));
            if (index != -1) {
                String substring = name.substring(0, index);
                long current = -1;
                try {
                    current = Long.parseLong(substring);
                } catch (NumberFormatException e) {
                    // After a parse failure, current stays -1, which is never above max, so the
                    // entry is deleted below.
                    e.printStackTrace();
                }
                // An entry whose number is above max survives and is left out of the result; with
                // max 7, a suffixed entry for 8 is kept and one for 7 is deleted.
                if (current <= max) {
                    deleteFileAsync(tmpFile);
                }
            } else {
                deleteFileAsync(tmpFile);
            }
        }
        return result;
    }

    /**
     * Delete a single file/folder asynchronously
     */
    public static void deleteFileAsync(final File file) {
        // The caller gets no result from FileUtils.delete, and the file may still exist when this
        // method returns.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.delete(file);
            }
        });
    }

    /**
     * Delete directory asynchronously
     */
    public static void deleteDirectoryAsync(final String dirPath) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any Throwable is wrapped with the directory path and reported instead of
                    // escaping the background thread.
                    deleteDirectory(dirPath);
                } catch (Throwable e) {
                    ErrorReporter.report(new RuntimeException(StringDecoder.decode("") + dirPath, e));
                }
            }
        });
    }

    /**
     * Clears the directory while holding its locks.
     *
     * @param dirPath directory to be cleaned
     * @return false if locking failed with an error
     */
    public static boolean deleteDirectoryLocked(String dirPath) {
        try {
            // When tryLock returns null, nothing is cleared and the method still returns true, so
            // true alone does not mean the directory was emptied.
            LockFile lockFd = LockFile.tryLock(dirPath + File.separator + StringDecoder.decode(""));
            if (lockFd == null) {
                return true;
            }

            try {
                DirLock lock = DirLock.lock(dirPath + File.separator + StringDecoder.decode(""));
                try {
                    // Errors while clearing are swallowed; the finally blocks unlock the DirLock
                    // first and release the lock file second, the reverse of acquisition.
                    FileUtils.clearDirectory(new File(dirPath));
                } catch (Throwable e) {
                    // ignore error
                } finally {
                    lock.unlock();
                }
            } finally {
                lockFd.release();
            }
            return true;
        } catch (Throwable e) {
            // Reached only when taking, unlocking or releasing a lock throws.
            return false;
        }
    }

    /**
     * Cleans up the old version directories.
     *
     * @param dirPath directory to be cleaned
     */
    public static void deleteDirectory(String dirPath) {
        deleteVersionDirs(dirPath);
    }

    /**
     * Clear old folders, all except the largest folder
     */
    public static void deleteVersionDirs(String dirPath) {
        // Uses the same two-lock order as deleteDirectoryLocked; a null from tryLock skips the
        // cleanup entirely.
        LockFile lockFd = LockFile.tryLock(dirPath + File.separator + StringDecoder.decode(""));
        if (lockFd == null) {
            return;
        }
        try {
            DirLock lock = DirLock.lock(dirPath + File.separator + StringDecoder.decode(""));
            try {
                // Listing also runs collectOldVersions' asynchronous deletion of stray entries
                // while both locks are held.
                List<File> list = listVersionDirs(dirPath);
                if (list == null || list.isEmpty()) {
                    // Returning inside the try still runs both finally blocks.
                    return;
                }
                for (File item : list) {
                    // Each older version directory goes to FileLockRegistry with the decoded name
                    // appended to its absolute path; the newest directory is never passed.
                    FileLockRegistry.removeDirectory(item.getAbsolutePath() + File.separator + StringDecoder.decode(""));
                }
            } finally {
                lock.unlock();
            }
        } finally {
            lockFd.release();
        }
    }

    /**
     * List the version folders older than the largest one; null if there are fewer than two folders
     */
    public static List<File> listVersionDirs(String dirPath) {
        File dir = new File(dirPath);
        // Only subdirectories count as versions; plain files here are neither returned nor
        // deleted.
        File[] list = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                return f.isDirectory();
            }
        });

        // listFiles yields null when the path is not a readable directory; with a single directory
        // there is nothing older to clean.
        if (list == null || list.length == 0 || list.length == 1) {
            return null;
        }
        return collectOldVersions(list);
    }
}
