/*
 * Opens resources for one root channel by splitting each access key into a sub-channel prefix and
 * a path, then delegating reads and existence checks to one ChannelCache per prefix. It creates
 * each ChannelCache lazily under rootDir. The caches map is shared by all callers and guarded by
 * its own monitor. The closed flag makes close run only once and turns any later openStream or
 * contains call into a RuntimeException; closing closes every ChannelCache and empties the map.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.cache;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 资源管理器
 */
public class CacheManager {
    public String channel;
    public String rootDir;
    public final Map<String, ChannelCache> caches = new HashMap<>();
    public AtomicBoolean closed = new AtomicBoolean(false);

    public CacheManager(Context context, String channel, File baseDir) {
        if (TextUtils.isEmpty(channel)) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
        this.channel = channel;
        // Without baseDir the root sits in a fixed subfolder of the app's files directory; in both
        // cases the channel name is the last path segment.
        this.rootDir = baseDir == null ? new File(context.getFilesDir(), StringDecoder.decode("") + File.separator + channel).getAbsolutePath() : new File(baseDir, channel).getAbsolutePath();
    }

    /**
     * 关闭全部缓存
     */
    private void closeAll() {
        synchronized (caches) {
            // Each ChannelCache.close releases its version lock and hands its channel folder to
            // FileCleaner for deletion, so this affects files on disk, not just memory.
            for (ChannelCache cahce : caches.values()) {
                cahce.close();
            }
            caches.clear();
        }
    }


    private ChannelCache getOrCreate(String accessKey) {
        // The prefix is everything before the first separator: with separator s, the key "main" +
        // s + "a.js" maps to the "main" cache. A key with no separator is rejected.
        int filePathPrefix = accessKey.indexOf(StringDecoder.decode(""));
        if (filePathPrefix == -1) {
            throw new RuntimeException(StringDecoder.decode("") + accessKey);
        }
        String channel = accessKey.substring(0, filePathPrefix);

        synchronized (caches) {
            ChannelCache cache = caches.get(channel);
            if (cache == null) {
                cache = new ChannelCache(this.channel, rootDir, channel);
                caches.put(channel, cache);
            }
            return cache;
        }
    }

    public InputStream openStream(String accessKey) throws IOException {
        // Checked before the key, so a closed manager fails the same way for any input.
        if (closed.get()) {
            throw new RuntimeException(StringDecoder.decode(""));
        }

        if (TextUtils.isEmpty(accessKey)) {
            throw new RuntimeException(StringDecoder.decode(""));
        }

        return getOrCreate(accessKey.trim()).openStream(accessKey);
    }

    public void close() {
        // getAndSet lets only the first caller log and close the caches; later calls return at
        // once.
        if (closed.getAndSet(true)) {
            return;
        }
        GeckoLogger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        closeAll();
    }

    public boolean contains(String accessKey) throws IOException {
        if (closed.get()) {
            throw new RuntimeException(StringDecoder.decode(""));
        }

        if (TextUtils.isEmpty(accessKey)) {
            throw new RuntimeException(StringDecoder.decode(""));
        }

        return getOrCreate(accessKey.trim()).contains(accessKey);
    }

}
