/*
 * Keeps downloaded image bytes in two tiers: a process-wide in-memory LRU capped at 5,242,880
 * bytes, and files under one of two cache directories resolved by createCacheDir. The readers,
 * loadEntry and loadDiskEntry, check memory first; on a miss they read the whole file and put it
 * into memory. The writers (putBytes and the two writeTo methods) fill memory, then write the file
 * through a temporary sibling before handing it to a cleaner. ImageLoader.useDiskCache decides
 * which directory is used, and the public instance methods synchronize on the single shared
 * instance, so only one such call touches memory or files at a time.
 */
package com.bytedance.sdk.openadsdk.image.cache;

import static com.rendavio.rodlopoa.StringDecoder.decode;

import android.os.Environment;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import app.core.Sdk;

import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.cache2.CleanPolicy;
import com.bytedance.sdk.openadsdk.cache2.DiskCacheCleaner;
import com.bytedance.sdk.openadsdk.net.http.Md5Utils;
import com.bytedance.sdk.openadsdk.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.WeakHashMap;

public class ImageCache {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile ImageCache instance = null;

    /**
     * Resolved lazily by getRootCacheDir and getCacheDir; an empty result from createCacheDir is
     * not kept, so the next call tries again.
     */
    public static String rootCacheDir;
    public static String cacheDir;

    /**
     * Memoizes url to MD5 key for getCacheKey; keys are weakly held, so an entry can vanish once
     * the URL string is no longer referenced, and the hash is then simply recomputed.
     */
    public WeakHashMap<String, String> urlToKey = new WeakHashMap<>();
    /**
     * The limit is in bytes because sizeOf returns the data length: five 1,000,000-byte images
     * fit, and a sixth evicts the least recently used one.
     */
    public final LruCache<String, Entry> memoryCache = new LruCache<String, Entry>(5242880) {
        @Override
        public int sizeOf(String key, Entry entry) {
            int length = 0;
            if (entry.data != null) {
                length = length + entry.data.length;
            }
            // Entries with null or zero-length data fall back to LruCache's default size of 1, so
            // they still count against the limit.
            return length == 0 ? super.sizeOf(key, entry) : length;
        }

        @Override
        public void entryRemoved(boolean evicted, String key, Entry oldValue, Entry newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            // Data is cleared only on eviction, not on explicit replace or remove, which frees the
            // array even if a caller still holds this Entry; that caller then sees null data.
            if (evicted && oldValue != null) {
                oldValue.data = null;
            }
        }
    };

    public final CleanPolicy diskCache = new DiskCacheCleaner();
    /**
     * Used only by writeToRootCacheDir; diskCache serves writeToCacheDir.
     */
    public final CleanPolicy largeDiskCache = new DiskCacheCleaner(20971520L, true);

    /**
     * The unsynchronized first check keeps the common path lock-free, and the second check stops
     * two threads that both saw null from creating two instances.
     */
    public static ImageCache getInstance() {
        if (instance == null) {
            synchronized (ImageCache.class) {
                if (instance == null) {
                    instance = new ImageCache();
                }
            }
        }
        return instance;
    }

    private boolean isGif(byte[] bytes) {
        // True only for arrays of at least three bytes that start with 71, 73, 70 in order; the
        // write methods keep such data out of the memory cache but still write it to disk.
        return bytes != null && bytes.length >= 3 && bytes[0] == 71 && bytes[1] == 73 && bytes[2] == 70;
    }

    public static String getRootCacheDir() {
        if (TextUtils.isEmpty(rootCacheDir)) {
            // Not synchronized, so two threads may both call createCacheDir; both get the same
            // path, and mkdirs does not fail on an existing directory.
            rootCacheDir = createCacheDir(decode("FEMIBwEdLAJHWQBW"));
        }
        return rootCacheDir;
    }

    public static String getCacheDir() {
        if (TextUtils.isEmpty(cacheDir)) {
            cacheDir = createCacheDir(decode("A1oXDTUcFQ=="));
        }
        return cacheDir;
    }

    public static String createCacheDir(String name) {
        String path = "";
        // An empty name returns the empty path instead of a cache root.
        if (TextUtils.isEmpty(name)) {
            return path;
        }
        // Cache mode 1 skips external storage entirely and uses the path from Sdk.getCachePath.
        if (SdkContext.getSettings().getCacheMode() == 1) {
            File dir = new File(Sdk.getCachePath(SdkContext.getContext()), name);
            dir.mkdirs();
            return dir.getAbsolutePath();
        }
        boolean useExternal = true;
        // External storage is ruled out only when its state differs from the expected value and it
        // is also removable; non-removable storage is still tried in any state.
        if (!decode("ClwRCAYQFw==").equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            useExternal = false;
        }
        File file = null;
        // Any Throwable, including one from mkdirs or the context lookups, is swallowed, and
        // whatever path was set so far is returned, possibly the empty string.
        try {
            if (useExternal) {
                LogUtils.d(decode("FEMIBwEdPwRLXCZX"),
                        decode("go73g9/tlveC3cOljeXakN7zz7rP1t3Qls3njpa4goLrgObaleer3cOljeXakN7zz7rP"));
                File externalDir = SdkContext.getContext().getExternalCacheDir();
                // getExternalCacheDir can return null; file then stays null and the internal path
                // below is used instead.
                if (externalDir != null) {
                    file = new File(externalDir, name);
                    file.mkdirs();
                    path = file.getAbsolutePath();
                }
            }
            // fall back to the internal cache directory
            if (file == null) {
                File internalDir = new File(Sdk.getCachePath(SdkContext.getContext()), name);
                internalDir.mkdirs();
                path = internalDir.getAbsolutePath();
            }
        } catch (Throwable e) {
        }
        return path;
    }

    /**
     * Looks in memory first, then reads the file from getCacheDir and keeps it in memory. Returns
     * null for an empty key, a missing file or a read failure.
     */
    public synchronized ImageCache.Entry loadEntry(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        ImageCache.Entry entry = this.memoryCache.get(key);
        if (entry != null) {
            return entry;
        }
        File cacheDir = new File(getCacheDir(), key);
        if (cacheDir.exists()) {
            FileInputStream stream = null;
            try {
                stream = new FileInputStream(cacheDir);
                // The buffer is sized to the whole file length, cast from long to int, and its
                // backing array becomes the entry data.
                ByteBuffer buffer = ByteBuffer.allocate(Long.valueOf(cacheDir.length()).intValue());
                stream.getChannel().read(buffer);
                byte[] bytes = buffer.array();
                try {
                    // The returned Entry and the one stored in memory are separate objects sharing
                    // one array, so eviction nulls the cached object's field but not the caller's.
                    entry = new ImageCache.Entry(bytes);
                    this.memoryCache.put(key, new ImageCache.Entry(bytes));
                } catch (Throwable e) {
                    entry = null;
                    if (bytes != null) {
                        entry = new ImageCache.Entry(bytes);
                        this.memoryCache.put(key, entry);
                    }
                }
                return entry;
            } catch (Throwable e) {
                // A read failure is logged and reported as a miss; the file stays on disk.
                LogUtils.e(decode("IFoCJRMWGw4="), decode("AFoCJRMWGw4KXwJHRAMABxwZCg=="), e);
                return null;
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {

                    }
                }
            }
        }
        return null;
    }

    /**
     * Checks only disk, never memory, and returns the file only if it exists and is non-empty, so
     * a zero-length leftover counts as absent.
     */
    public synchronized File getCacheFile(String key, boolean useRoot) {

        if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            File file;
            if (useRoot) {
                file = new File(getRootCacheDir(), key);
            } else {
                file = new File(getCacheDir(), key);
            }
            if (file.exists() && file.length() > 0) {
                return file;
            } else {
                return null;
            }
        }
    }

    /**
     * The key depends only on the URL; width, height and scaleType do not change it, so one URL
     * requested at different sizes shares one cache entry and one pending request.
     */
    public synchronized String getCacheKey(String url, int width, int height, ImageView.ScaleType scaleType) {

        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            // URLs with this fixed prefix are rewritten with replaceFirst before the memo lookup
            // and hashing, so both the memo and the hash see the rewritten form.
            if (url.startsWith(decode("D0cQFgE="))) {
                url = url.replaceFirst(decode("D0cQFgE="), decode("D0cQFg=="));
            }
            String key = this.urlToKey.get(url);
            if (!TextUtils.isEmpty(key)) {
                return key;
            } else {
                // This hash is also the file name in either cache directory.
                String hash = Md5Utils.md5(url);
                this.urlToKey.put(url, hash);
                return hash;
            }
        }
    }

    /**
     * The static flag picks the directory at call time; it matches the one startLoad read from
     * only if the flag has not changed in between.
     */
    public synchronized void putBytes(String key, byte[] bytes) {
        LogUtils.d(decode("FEMIBwEdPwRLXCZX"),
                decode("R0MRElIyGg1mVwZXARRcGDoYeUgGXxcOUg==") + ImageLoader.useDiskCache);
        if (ImageLoader.useDiskCache) {
            writeToRootCacheDir(key, bytes);
        } else {
            writeToCacheDir(key, bytes);
        }
    }

    /**
     * Same lookup as loadEntry but against the root cache directory; a read failure falls through
     * to the final null instead of returning early.
     */
    public synchronized ImageCache.Entry loadDiskEntry(String key) {
        LogUtils.d(decode("FEMIBwEdPwRLXCZX"), decode("R3QNADEUEANPGABWEEZSHhYSCg==") + key);
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        ImageCache.Entry entry = this.memoryCache.get(key);
        if (entry != null) {
            return entry;
        }
        LogUtils.d(decode("FEMIBwEdPwRLXCZX"),
                decode("R3QNADEUEANPGIOI6oHO5pbGst7xtIDdxJHLxsK20Nbr8JfuzYyjv4CHxIDv5ZzXpt38jYPv9Z3ExM+G49fc3A==")
                        + getRootCacheDir() + decode("R1gBH1I=") + key);
        File cacheDir = new File(getRootCacheDir(), key);

        if (cacheDir.exists()) {
            FileInputStream stream = null;
            try {
                stream = new FileInputStream(cacheDir);
                ByteBuffer buffer = ByteBuffer.allocate(Long.valueOf(cacheDir.length()).intValue());
                stream.getChannel().read(buffer);
                byte[] bytes = buffer.array();
                try {
                    entry = new ImageCache.Entry(bytes);
                    this.memoryCache.put(key, new ImageCache.Entry(bytes));
                } catch (Throwable e) {
                    entry = null;
                    if (bytes != null) {
                        entry = new ImageCache.Entry(bytes);
                        this.memoryCache.put(key, entry);
                        LogUtils.d(decode("FEMIBwEdPwRLXCZX"),
                                decode("R3QNADEUEANPGIOI6oHO5pbGst7xtIDdxJHLxsK20Nbr8JfuzYyjv4CHxIDv5ZXjut3trEQNFwxT")
                                        + key);
                    }
                }
                if (entry != null) {
                    return entry;
                }
            } catch (Throwable e) {
                LogUtils.e(decode("IFoCJRMWGw4="), decode("AFoCJRMWGw4KXwJHRAMABxwZCg=="), e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {

                    }
                }
            }
        }
        LogUtils.d(decode("FEMIBwEdPwRLXCZX"),
                decode("R3QNADEUEANPGICP94Pf7ZX9rdzchYDe35HL5s+V/9b4zpra1o6xhoC644HG1ZX2uhhHWAEfUg==") + key);
        return null;
    }


    /**
     * A non-empty key and non-null bytes are required; otherwise nothing is stored anywhere.
     */
    public synchronized void writeToCacheDir(String key, byte[] bytes) {
        LogUtils.d(decode("FEMIBwEdPwRLXCZX"),
                decode("R3QNADEUEANPGBdGEEaXxfWOsYaAuuOBxtWV9rrc2K6By+qQ+9vMpMvW+NZSHhYSCg==") + key);

        if (!TextUtils.isEmpty(key) && bytes != null) {
            if (!isGif(bytes)) {
                try {
                    // Memory is filled before the disk check, so even when the file already exists
                    // these bytes become the newest memory entry.
                    this.memoryCache.put(key, new ImageCache.Entry(bytes));
                } catch (Throwable e) {
                    LogUtils.e(decode("IFoCJRMWGw4="), decode("AFoCJRMWGw4KVStBESUTFhsOBEgSR0QDAAccGQo="), e);
                }
            }
            File cacheDir = new File(getCacheDir(), key);
            // An existing non-empty regular file is left untouched and the new bytes are not
            // written, so the first write for a key wins on disk.
            if (!cacheDir.exists() || !cacheDir.isFile() || cacheDir.length() <= 0) {
                LogUtils.d(decode("FEMIBwEdPwRLXCZX"),
                        decode("R3QNADEUEANPGBdGEEaXxfWOsYaAuuOBxtWV9rrc2K6By+qQ+9vMpMvW+NZSARIZTV0TEw==")
                                + cacheDir.getPath());
                // write to a temporary file first, then move it into place
                File file = new File(cacheDir + decode("SUcJFg=="));

                // The temporary sibling is the target path plus a fixed suffix; deleting it first
                // discards a leftover from an interrupted write. For key abc the bytes go to that
                // sibling of cacheDir/abc and are then renamed to cacheDir/abc.
                file.delete();
                FileOutputStream fileOutputStream = null;
                try {
                    file.createNewFile();
                    fileOutputStream = new FileOutputStream(file);
                    fileOutputStream.write(bytes);
                    fileOutputStream.flush();
                    // The target is replaced only when the temporary file has content, so an empty
                    // write never overwrites a good file.
                    if (file.exists() && file.length() > 0) {
                        if (cacheDir.exists()) {
                            cacheDir.delete();
                        }
                        file.renameTo(cacheDir);
                    }
                    // The cleaner receives the final path after every write that did not throw.
                    this.diskCache.clean(cacheDir);
                } catch (Throwable e) {
                    // On failure both files are removed, so a partial file never passes the
                    // non-empty checks here or in getCacheFile.
                    file.delete();
                    cacheDir.delete();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {

                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors writeToCacheDir but writes into the root cache directory and hands the result to
     * largeDiskCache.
     */
    public synchronized void writeToRootCacheDir(String key, byte[] bytes) {
        LogUtils.d(decode("FEMIBwEdPwRLXCZX"),
                decode("R3QNADEUEANPGBdGEEaXxfWOsYaAuuOBxtWV9rrc2K6By+qQ+9vMpMvW+NZSHhYSCg==") + key);
        if (!TextUtils.isEmpty(key) && bytes != null) {
            if (!isGif(bytes)) {
                try {
                    this.memoryCache.put(key, new ImageCache.Entry(bytes));
                } catch (Throwable e) {
                    LogUtils.e(decode("IFoCJRMWGw4="), decode("AFoCJRMWGw4KVStBESUTFhsOBEgSR0QDAAccGQo="), e);
                }
            }
            LogUtils.d(decode("FEMIBwEdPwRLXCZX"),
                    decode("R3QNADEUEANPGBdGEEaWyu6Oh6CCu9SA7tmW95rd/I2D7/WS6e/NjMfV+faawtyOlLxHVAESMRQQA098DkFMT1I=")
                            + getRootCacheDir());
            File cacheDir = new File(getRootCacheDir(), key);
            if (!cacheDir.exists() || !cacheDir.isFile() || cacheDir.length() <= 0) {
                // write to a temporary file first, then move it into place
                File file = new File(cacheDir + decode("SUcJFg=="));
                file.delete();
                FileOutputStream fileOutputStream = null;
                try {
                    file.createNewFile();
                    fileOutputStream = new FileOutputStream(file);
                    fileOutputStream.write(bytes);
                    fileOutputStream.flush();
                    LogUtils.d(decode("FEMIBwEdPwRLXCZX"),
                            decode("R3QNADEUEANPGBdGEEaX7s2Mo7+Ah8SA7+WW7bPd4paC+t6Q79vMsPfW7vlS") + key);
                    if (file.exists() && file.length() > 0) {
                        if (cacheDir.exists()) {
                            cacheDir.delete();
                        }
                        file.renameTo(cacheDir);
                    }
                    if (this.largeDiskCache != null) {
                        this.largeDiskCache.clean(cacheDir);
                    }
                } catch (Throwable e) {
                    file.delete();
                    cacheDir.delete();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {

                        }
                    }
                }
            } else {
                // Reached when a non-empty file for the key already exists; only the memory cache
                // was updated.
                LogUtils.d(decode("FEMIBwEdPwRLXCZX"),
                        decode("R3QNADEUEANPGBdGEEaU6d+OtoiAqeABGxOU34re+qOA3deQ/OHPlf/W+M5SHhYSCg==") + key);
            }
        }
    }

    /**
     * Mutable holder for cached bytes; the LRU clears data when it evicts the entry, so readers
     * must check data for null.
     */
    public static class Entry {
        public byte[] data;

        public Entry(byte[] data) {
            this.data = data;
        }
    }
}
