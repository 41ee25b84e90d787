package com.bytedance.sdk.openadsdk.proxy;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bytedance.sdk.openadsdk.cache.DiskCache;
import com.bytedance.sdk.openadsdk.cache.PreloadCache;
import com.bytedance.sdk.openadsdk.database.DatabaseManager;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.Set;

/**
 * Configuration of the media preloading system.
 * Handles cache initialization and preload settings.
 */
public class PreloadSettings {

    /**
     * True when debug output is enabled
     */
    public static final boolean debug = LogUtils.isDebug();

    public static volatile boolean initialized;
    public static volatile boolean enabled = true;
    public static volatile boolean forceLog;
    public static volatile int mode = 0;
    public static volatile int strategy = 3;
    public static volatile DiskCache fileCache;
    public static volatile PreloadCache preloadCache;
    public static volatile DatabaseManager storage;
    public static volatile Integer cacheVersion;

    @SuppressLint("StaticFieldLeak")
    public static volatile Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Sets the mode
     *
     * @param mode Mode value
     */
    public static void setMode(int mode) {
        PreloadSettings.mode = mode;
    }

    /**
     * Sets the enabled flag
     *
     * @param enabled New value
     */
    public static void setEnabled(boolean enabled) {
        PreloadSettings.enabled = enabled;
    }

    /**
     * Initializes playback cache system
     *
     * @param fileCache     DiskCache instance
     * @param context     Application context
     */
    public static void init(DiskCache fileCache, Context context) {
        if (fileCache == null || context == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        appContext = context.getApplicationContext();
        // Initialize only once
        if (PreloadSettings.fileCache != null) {
            return;
        }
        PreloadCache preloadCache = PreloadSettings.preloadCache;
        if (preloadCache != null) {
            if (preloadCache.directory.getAbsolutePath().equals(fileCache.directory.getAbsolutePath())) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
        }
        PreloadSettings.fileCache = fileCache;
        PreloadSettings.storage = DatabaseManager.getInstance(context);
        fileCache.addListener(new DiskCache.CacheListener() {
            @Override
            public final void onFileAdded(String key) {
                if (debug) {
                    new StringBuilder().append(StringDecoder.decode("")).append(key);
                    StringDecoder.decode("");
                }
            }

            @Override
            public final void onFilesEvicted(Set<String> evictedFiles) {
                storage.remove(evictedFiles, 0);
                if (debug) {
                    new StringBuilder().append(StringDecoder.decode("")).append(evictedFiles);
                    StringDecoder.decode("");
                }
            }
        });
        ProxyServer proxy = ProxyServer.getInstance();
        proxy.setFileCache(fileCache);
        proxy.setStorage(storage);

        PreloadManager preloader = PreloadManager.getInstance();
        preloader.setFileCache(fileCache);
        preloader.setStorage(storage);
    }

    /**
     * Gets current playback cache
     *
     * @return Current DiskCache instance
     */
    public static DiskCache getFileCache() {
        return fileCache;
    }

    /**
     * Sets the force-log flag
     *
     * @param enabled New value
     */
    public static void setForceLog(boolean enabled) {
        PreloadSettings.forceLog = enabled;
    }

    /**
     * Gets current preload cache
     *
     * @return Current PreloadCache instance
     */
    public static PreloadCache getPreloadCache() {
        return preloadCache;
    }

    /**
     * Gets database storage instance
     *
     * @return DatabaseManager instance
     */
    public static DatabaseManager getStorage() {
        return storage;
    }
}
