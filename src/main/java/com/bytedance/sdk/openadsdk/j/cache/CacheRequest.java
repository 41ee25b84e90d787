/*
 * Describes one preload: a URL, a size limit (default 200 * 1024 = 204,800) and an optional name
 * that replaces the URL as the cache key. The setters return this so calls can be chained.
 */
package com.bytedance.sdk.openadsdk.j.cache;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.Serializable;

/**
 * 类CacheRequest的实现描述：传递给缓存的
 */
public class CacheRequest implements Serializable {

    public String url;

    public int maxSize = 200 * 1024;

    public String name;

    public CacheRequest setMaxSize(int maxSize) {
        // Zero or negative values are ignored, so the previous limit stays in place.
        if (maxSize > 0) {
            this.maxSize = maxSize;
        }
        return this;
    }

    public CacheRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public CacheRequest setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(StringDecoder.decode(""));
        sb.append(url).append('\'');
        sb.append(StringDecoder.decode("")).append(maxSize);
        sb.append(StringDecoder.decode("")).append(name).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
