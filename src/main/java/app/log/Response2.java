/*
 * Holds the outcome of one request: either a parsed result with an optional cache entry, or an
 * error. Timing, status code, ttl and metadata are filled in later by the dispatcher and delivery
 * code, and isSuccess depends only on whether error is null.
 */
package app.log;

import android.text.TextUtils;

import app.error.BaseError;
import app.net.Cache;

import java.util.Map;

public class Response2<T> {
    public interface ResponseCallback<T> {
        void onResponse(Response2<T> response);

        void onIntermediateResponse(Response2<T> response);
    }

    public final T result;
    public final Cache.CacheEntry cacheEntry;
    public final BaseError error;
    public boolean intermediate = false;
    public long networkTimeMs = 0;
    public long cacheTimeMs = 0;
    public long ttl = 0;
    public int code;
    /**
     * Set by ExecutorDelivery from the request's extras just before callbacks run, and read
     * through getMetadata.
     */
    public Map<String, Object> responseHeaders;

    public static <T> Response2<T> success(T result, Cache.CacheEntry cacheEntry) {
        return new Response2<>(result, cacheEntry);
    }

    public static <T> Response2<T> error(BaseError error) {
        return new Response2<>(error);
    }

    public Response2(T result, Cache.CacheEntry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
        // ttl is taken from the cache entry; with no entry it stays 0.
        if (cacheEntry != null) {
            this.ttl = cacheEntry.ttl;
        }
    }

    public Response2(BaseError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
        // For errors, ttl comes from the error's cause when one is present.
        if (ttl == 0 && error != null && error.cause != null) {
            this.ttl = error.cause.ttl;
        }
    }

    public boolean isSuccess() {
        return error == null;
    }

    public Response2 setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
        return this;
    }

    public Response2 setCacheTimeMs(long cacheTimeMs) {
        this.cacheTimeMs = cacheTimeMs;
        return this;
    }

    public Object getMetadata(String key) {
        if (!TextUtils.isEmpty(key) && responseHeaders != null) {
            return responseHeaders.get(key);
        }
        return null;
    }

    /**
     * Reads only the cache entry's headers, not responseHeaders; with no entry or no matching key
     * it returns defValue.
     */
    public String getHeader(String key, String defValue) {
        if (cacheEntry != null && cacheEntry.headers != null) {
            String value = cacheEntry.headers.get(key);
            if (value == null) {
                value = defValue;
            }
            return value;
        }
        return defValue;
    }
}
