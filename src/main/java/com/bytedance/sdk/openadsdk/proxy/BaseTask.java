package com.bytedance.sdk.openadsdk.proxy;

import android.util.Log;

import com.bytedance.sdk.openadsdk.cache.BaseCache;
import com.bytedance.sdk.openadsdk.cache.PreloadCache;
import com.bytedance.sdk.openadsdk.database.DatabaseManager;
import com.bytedance.sdk.openadsdk.j.net.Fetcher;
import com.bytedance.sdk.openadsdk.j.net.HttpFetcher;
import com.bytedance.sdk.openadsdk.j.net.NetResponse;
import com.bytedance.sdk.openadsdk.j.net.ResponseMeta;
import com.bytedance.sdk.openadsdk.net.http.HttpUtils;
import com.bytedance.sdk.openadsdk.proxy.exception.AbortException;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * What a proxy connection and a prefetch share: the cache and index they fill, the key and URLs
 * they fetch, the ranged HTTP request, and cancelling or closing the task while it runs.
 */
public abstract class BaseTask implements Runnable {
    private static volatile Fetcher fetcher;

    public volatile BaseCache cache;
    public final DatabaseManager storage;
    public volatile UrlRotator urlRotator;
    public volatile ResourceManifest manifest;
    /** The caller's key (the media URL or its name). */
    public volatile String host;
    /** The key of the cache file and index row. */
    public volatile String cacheKey;
    public volatile List<ResourceManifest.Header> headers;
    public final AtomicLong timeSpent = new AtomicLong();
    public final AtomicLong bytesServed = new AtomicLong();
    public final AtomicBoolean cancelled = new AtomicBoolean();
    public final AtomicBoolean closed = new AtomicBoolean();
    public volatile NetResponse response;

    public BaseTask(BaseCache cache, DatabaseManager storage) {
        this.cache = cache;
        this.storage = storage;
    }

    private static Fetcher fetcher() {
        if (fetcher == null) {
            synchronized (BaseTask.class) {
                if (fetcher == null) {
                    fetcher = new HttpFetcher();
                }
            }
        }
        return fetcher;
    }

    /** A GET of the candidate URL for bytes from..to, with the task's headers. */
    public NetResponse sendRequest(UrlRotator.Candidate candidate, int from, int to, String method) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (headers != null) {
            for (ResourceManifest.Header header : headers) {
                if (header != null) {
                    map.put(header.name, header.value);
                }
            }
        }
        String range = HttpUtils.buildRangeHeader(from, to);
        if (range != null) {
            map.put("Range", range);
        }
        NetResponse netResponse = fetcher().execute(new ResponseMeta(candidate.url, map, -1, null));
        this.response = netResponse;
        return netResponse;
    }

    public void checkCancelled() throws AbortException {
        if (isCancelled() || isClosed()) {
            throw new AbortException();
        }
    }

    /** The media is in the cache's preload directory rather than the file cache. */
    public boolean isProxyReady() {
        return cache instanceof PreloadCache;
    }

    /** The index's cache type of this task. */
    public int getMode() {
        return isProxyReady() ? 1 : 0;
    }

    public void reportError(Boolean preload, String key, Throwable error) {
        if (PreloadSettings.debug) {
            Log.w("BaseTask", (Boolean.TRUE.equals(preload) ? "preload " : "") + key, error);
        }
    }

    /** Progress of a transfer; nothing in the SDK follows it. */
    public void reportSize(int total, int current) {
    }

    /** The transfer is complete: the task is over. */
    public void finish() {
        close();
    }

    /** A transfer that did not complete gives its connection back. */
    public void release() {
        NetResponse netResponse = response;
        if (netResponse != null) {
            HttpUtils.closeQuietly(netResponse.getBody());
        }
    }

    public void cancel() {
        cancelled.set(true);
        release();
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    public boolean isClosed() {
        return closed.get();
    }

    public void close() {
        closed.set(true);
        release();
    }
}
