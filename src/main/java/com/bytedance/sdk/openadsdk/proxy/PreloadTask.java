package com.bytedance.sdk.openadsdk.proxy;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.intent.error.BaseError;
import com.bytedance.sdk.openadsdk.cache.BaseCache;
import com.bytedance.sdk.openadsdk.database.CacheEntry;
import com.bytedance.sdk.openadsdk.database.DatabaseManager;
import com.bytedance.sdk.openadsdk.proxy.error.AbortException;
import com.bytedance.sdk.openadsdk.proxy.error.SizeMismatchException;
import com.bytedance.sdk.openadsdk.proxy.error.ValidationException;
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
        super(builder.network, builder.cacheStore);
        this.lock = this;
        this.maxSize = builder.maxSize;
        this.listener = builder.listener;
        this.cacheKey = builder.cacheKey;
        this.url = builder.url;
        this.headers = builder.headers;
        this.queue = builder.queue;
        this.config = builder.config;
        this.tag = builder.tag;
    }

    public CacheWriter.WriteException getCacheError() {
        return cacheError;
    }

    public SizeMismatchException getMismatchError() {
        return mismatchError;
    }

    private boolean processQueue() throws AbortException, BaseError {
        while (queue.hasNext()) {
            checkAborted();
            UrlRotator.Entry candidate = queue.next();
            try {
                download(candidate);
                return true;
            } catch (ValidationException e) {
                candidate.markLowPriority();
                onError(isCompleted(), url, e);
            } catch (IOException e) {
                if (e instanceof SocketTimeoutException) {
                    candidate.markMidPriority();
                }
                if (shouldRetry()) {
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
                    onError(isCompleted(), url, e);
                }
            } catch (CacheWriter.WriteException e) {
                cacheError = e;
                onError(isCompleted(), url, e);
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
        cache.lock(cacheKey);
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
        duration.set(SystemClock.elapsedRealtime() - startTime);
        cache.unlock(cacheKey);
        if (listener != null) {
            listener.onFinished(this);
        }
    }

    private void download(UrlRotator.Entry candidate) throws AbortException, SizeMismatchException, CacheWriter.WriteException, IOException {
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

        int sourceIndex = getStartOffset();
        CacheEntry existingEntry = cacheStore.getEntry(cacheKey, sourceIndex);
        if (existingEntry != null && existingSize >= (long) existingEntry.size) {
            if (PreloadSettings.debug) {
                new StringBuilder().append(StringDecoder.decode("")).append(cacheKey);
                StringDecoder.decode("");
            }
            return;
        }

        checkAborted();

        String method = StringDecoder.decode("");
        int progress = (int) existingSize;
        NetResponse response = fetch(candidate, progress, maxSize, method);
        if (response == null) {
            return;
        }

        CacheWriter fileStream = null;
        boolean completed = false;
        try {
            checkAborted();
            String error = HttpUtils.checkResponseState(response, config == null && PreloadSettings.enabled, true);
            if (error != null) {
                throw new ValidationException(error + StringDecoder.decode("") + url + StringDecoder.decode("") + candidate);
            }

            int totalSize = HttpUtils.getContentLength(response);
            boolean shouldDownload;
            if (existingEntry == null || existingEntry.size == totalSize) {
                shouldDownload = true;
            } else {
                shouldDownload = false;
            }

            if (shouldDownload) {
                HttpUtils.fetchOrCreateCacheEntry(response, cacheStore, cacheKey, sourceIndex);
                CacheEntry entry = cacheStore.getEntry(cacheKey, sourceIndex);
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
                    checkAborted();
                    if (bytesRead > 0) {
                        fileStream.write(buffer, 0, bytesRead);
                        progress += bytesRead;
                        if (config != null) {
                            synchronized (lock) {
                                lock.notifyAll();
                            }
                        }
                        downloadedBytes.addAndGet(bytesRead);
                        onProgress(expectedSize, progress);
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
                    checkAborted();
                }

                completed = true;
                commit();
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
                        + StringDecoder.decode("") + totalSize + StringDecoder.decode("") + url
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
        public BaseCache network;
        public DatabaseManager cacheStore;
        public Listener listener;
        public int maxSize;
        public List<ResourceManifest.Header> headers;


        public final Builder setHeaders(List<ResourceManifest.Header> headers) {
            this.headers = headers;
            return this;
        }

        public final Builder setNetwork(BaseCache network) {
            if (network == null) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
            this.network = network;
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
            if (network != null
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
