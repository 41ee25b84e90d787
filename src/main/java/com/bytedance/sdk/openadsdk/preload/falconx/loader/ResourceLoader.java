/*
 * Wraps a CacheManager built from a context, a non-empty string and a directory, and gates every
 * read on a one-way closed flag. openResource and hasResource go to the cache only while the
 * loader is open. release closes the cache once, and after that both methods throw.
 */
package com.bytedance.sdk.openadsdk.preload.falconx.loader;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.preload.geckox.cache.CacheManager;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class ResourceLoader {
    public CacheManager cache;
    public AtomicBoolean closed = new AtomicBoolean(false);

    /**
     * A null context, a null or empty string, or a null file throws before any cache is made, so
     * cache is non-null in every constructed instance.
     */
    public ResourceLoader(Context context, String str, File file) {
        if (context == null) {
            throw new RuntimeException(StringDecoder.decode(""));
        } else if (TextUtils.isEmpty(str)) {
            throw new RuntimeException(StringDecoder.decode(""));
        } else if (file != null) {
            this.cache = new CacheManager(context, str, file);
        } else {
            throw new RuntimeException(StringDecoder.decode(""));
        }
    }

    public InputStream openResource(String str) throws IOException {
        if (this.closed.get()) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
        Object[] args = {StringDecoder.decode(""), str};
        GeckoLogger.log(StringDecoder.decode(""), args);
        return this.cache.openStream(str);
    }

    public void release() {
        // getAndSet lets only the first caller close the cache, even when several threads call
        // release at once.
        if (!this.closed.getAndSet(true)) {
            this.cache.close();
        }
    }

    public boolean hasResource(String str) throws IOException {
        if (!this.closed.get()) {
            return this.cache.contains(str);
        }
        throw new RuntimeException(StringDecoder.decode(""));
    }
}
