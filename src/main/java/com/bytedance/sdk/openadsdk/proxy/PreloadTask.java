package com.bytedance.sdk.openadsdk.proxy;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.error.BaseError;
import com.bytedance.sdk.openadsdk.cache.BaseCache;
import com.bytedance.sdk.openadsdk.database.CacheEntry;
import com.bytedance.sdk.openadsdk.database.DatabaseManager;
import com.bytedance.sdk.openadsdk.proxy.exception.AbortException;
import com.bytedance.sdk.openadsdk.proxy.exception.SizeMismatchException;
import com.bytedance.sdk.openadsdk.proxy.exception.ValidationException;
import com.bytedance.sdk.openadsdk.net.http.HttpUtils;
import com.bytedance.sdk.openadsdk.j.net.NetResponse;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.List;

public class PreloadTask extends BaseTask {
    public final Listener listener;
    public final int maxSize;
    public volatile SizeMismatchException mismatchError;
    public volatile CacheWriter.WriteException cacheError;
    public final Object tag;
    public final Object lock;

    public PreloadTask(Builder builder) {
        super(builder.cache, builder.cacheStore);
        this.lock = this;
        this.maxSize = builder.maxSize;
        this.listener = builder.listener;
        this.cacheKey = builder.cacheKey;
        this.host = builder.url;
        this.headers = builder.headers;
        this.urlRotator = builder.queue;
        this.manifest = builder.config;
        this.tag = builder.tag;
    }

    public CacheWriter.WriteException getCacheError() {
        return cacheError;
    }

    public SizeMismatchException getMismatchError() {
        return mismatchError;
    }

    private boolean processQueue() throws AbortException, BaseError {
        while (urlRotator.hasNext()) {
            checkCancelled();
            UrlRotator.Candidate candidate = urlRotator.next();
            try {
                download(candidate);
                return true;
            } catch (ValidationException e) {
                candidate.markLowPriority();
                reportError(isProxyReady(), host, e);
            } catch (IOException e) {
                if (e instanceof SocketTimeoutException) {
                    candidate.markMidPriority();
                }
                if (isClosed()) {
                    if (PreloadSettings.debug) {
                        String message = e.getMessage();
                        if (StringDecoder.decode("").equalsIgnoreCase(message)) {
                            StringDecoder.decode("");
                            StringDecoder.decode("");
                        } else {
                            Log.getStackTraceString(e);
                            StringDecoder.decode("");
                        }
                    }
                } else {
                    reportError(isProxyReady(), host, e);
                }
            } catch (CacheWriter.WriteException e) {
                cacheError = e;
                reportError(isProxyReady(), host, e);
                return false;
            } catch (SizeMismatchException e) {
                mismatchError = e;
                if (PreloadSettings.debug) {
                    Log.getStackTraceString(e);
                    StringDecoder.decode("");
                }
                return false;
            } catch (Throwable e) {
                if (PreloadSettings.debug) {
                    Log.getStackTraceString(e);
                    StringDecoder.decode("");
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public void run() {
        cache.retain(cacheKey);
        long startTime = SystemClock.elapsedRealtime();
        try {
            processQueue();
        } catch (AbortException e) {
            if (PreloadSettings.debug) {
                Log.getStackTraceString(e);
                StringDecoder.decode("");
            }
        } catch (BaseError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            if (PreloadSettings.debug) {
                Log.getStackTraceString(e);
                StringDecoder.decode("");
            }
        }
        timeSpent.set(SystemClock.elapsedRealtime() - startTime);
        cache.release(cacheKey);
        if (listener != null) {
            listener.onFinished(this);
        }
    }

    private void download(UrlRotator.Candidate candidate) throws AbortException, SizeMismatchException, CacheWriter.WriteException, IOException {
        File file = cache.getFile(cacheKey);
        long existingSize = file.length();
        if (maxSize > 0 && existingSize >= (long) maxSize) {
            if (PreloadSettings.debug) {
                // Diagnostic text is evaluated only; nothing is written out.
                new StringBuilder().append(StringDecoder.decode("")).append(cacheKey)
                        .append(StringDecoder.decode("")).append(existingSize)
                        .append(StringDecoder.decode("")).append(maxSize);
                StringDecoder.decode("");
            }
            return;
        }

        int sourceIndex = getMode();
        CacheEntry existingEntry = storage.getEntry(cacheKey, sourceIndex);
        if (existingEntry != null && existingSize >= (long) existingEntry.size) {
            if (PreloadSettings.debug) {
                new StringBuilder().append(StringDecoder.decode("")).append(cacheKey);
                StringDecoder.decode("");
            }
            return;
        }

        checkCancelled();

        String method = StringDecoder.decode("");
        int progress = (int) existingSize;
        NetResponse response = sendRequest(candidate, progress, maxSize, method);
        if (response == null) {
            return;
        }

        CacheWriter fileStream = null;
        boolean completed = false;
        try {
            checkCancelled();
            String error = HttpUtils.checkResponseState(response, manifest == null && PreloadSettings.enabled, true);
            if (error != null) {
                throw new ValidationException(error + StringDecoder.decode("") + host + StringDecoder.decode("") + candidate);
            }

            int totalSize = HttpUtils.getContentLength(response);
            boolean shouldDownload;
            if (existingEntry == null || existingEntry.size == totalSize) {
                shouldDownload = true;
            } else {
                shouldDownload = false;
            }

            if (shouldDownload) {
                HttpUtils.fetchOrCreateCacheEntry(response, storage, cacheKey, sourceIndex);
                CacheEntry entry = storage.getEntry(cacheKey, sourceIndex);
                int expectedSize = entry == null ? 0 : entry.size;
                InputStream inputStream = response.getBody();
                String mode = PreloadSettings.initialized ? StringDecoder.decode("") : StringDecoder.decode("");
                fileStream = new CacheWriter(file, mode);
                fileStream.seek(existingSize);
                if (PreloadSettings.debug) {
                    StringDecoder.decode("");
                    new StringBuilder().append(StringDecoder.decode("")).append(existingSize);
                }
                byte[] buffer = new byte[8192];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) >= 0) {
                    checkCancelled();
                    if (bytesRead > 0) {
                        fileStream.write(buffer, 0, bytesRead);
                        progress += bytesRead;
                        if (manifest != null) {
                            synchronized (lock) {
                                lock.notifyAll();
                            }
                        }
                        bytesServed.addAndGet(bytesRead);
                        reportSize(expectedSize, progress);
                    }
                    if (maxSize > 0 && progress >= maxSize) {
                        if (PreloadSettings.debug) {
                            StringDecoder.decode("");
                            new StringBuilder()
                                    .append(StringDecoder.decode(""))
                                    .append(progress).append(StringDecoder.decode("")).append(maxSize);
                        }
                        return;
                    }
                    checkCancelled();
                }

                completed = true;
                finish();
                if (PreloadSettings.debug) {
                    StringDecoder.decode("");
                    StringDecoder.decode("");
                }
            } else {
                if (PreloadSettings.debug) {
                    StringDecoder.decode("");
                    new StringBuilder().append(StringDecoder.decode(""))
                            .append(existingEntry.size).append(StringDecoder.decode("")).append(totalSize)
                            .append(StringDecoder.decode("")).append(cacheKey);
                }
                throw new SizeMismatchException(StringDecoder.decode("") + existingEntry.size
                        + StringDecoder.decode("") + totalSize + StringDecoder.decode("") + host
                        + StringDecoder.decode("") + candidate + StringDecoder.decode("") + existingEntry.extra);
            }
        } finally {
            HttpUtils.closeQuietly(response.getBody());
            if (fileStream != null) {
                fileStream.close();
            }
            if (!completed) {
                release();
                if (PreloadSettings.debug) {
                    StringDecoder.decode("");
                    StringDecoder.decode("");
                }
            }
        }
    }

    public final static class Builder {
        public String url;
        public String cacheKey;
        public Object tag;
        public UrlRotator queue;
        public ResourceManifest config;
        public BaseCache cache;
        public DatabaseManager cacheStore;
        public Listener listener;
        public int maxSize;
        public List<ResourceManifest.Header> headers;


        public final Builder setHeaders(List<ResourceManifest.Header> headers) {
            this.headers = headers;
            return this;
        }

        public final Builder setCache(BaseCache cache) {
            if (cache == null) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
            this.cache = cache;
            return this;
        }

        public final Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public final Builder setUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
            this.url = url;
            return this;
        }

        public final Builder setCacheKey(String cacheKey) {
            if (TextUtils.isEmpty(cacheKey)) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
            this.cacheKey = cacheKey;
            return this;
        }

        public final Builder setCacheStore(DatabaseManager cacheStore) {
            if (cacheStore == null) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
            this.cacheStore = cacheStore;
            return this;
        }

        public final Builder setConfig(ResourceManifest config) {
            this.config = config;
            return this;
        }

        public final Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public final Builder setQueue(UrlRotator queue) {
            if (queue == null) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
            this.queue = queue;
            return this;
        }

        public final Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public final PreloadTask build() {
            if (cache != null
                    && cacheStore != null
                    && !TextUtils.isEmpty(url)
                    && !TextUtils.isEmpty(cacheKey)
                    && queue != null) {
                return new PreloadTask(this);
            } else {
                throw new IllegalArgumentException();
            }
        }
    }

    public interface Listener {
        void onFinished(PreloadTask task);
    }
}
