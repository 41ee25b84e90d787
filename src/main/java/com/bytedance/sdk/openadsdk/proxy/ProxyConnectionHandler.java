package com.bytedance.sdk.openadsdk.proxy;

import android.os.SystemClock;
import android.util.Log;

import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.executor.PriorityRunnable;
import com.bytedance.sdk.openadsdk.executor.PriorityTask;
import com.bytedance.sdk.openadsdk.proxy.CacheWriter.WriteException;
import com.bytedance.sdk.openadsdk.proxy.ResourceManifest.ManifestParseException;
import com.bytedance.sdk.openadsdk.cache.BaseCache;
import com.bytedance.sdk.openadsdk.database.CacheEntry;
import com.bytedance.sdk.openadsdk.database.DatabaseManager;
import com.bytedance.sdk.openadsdk.proxy.exception.AbortException;
import com.bytedance.sdk.openadsdk.proxy.exception.ClientWriteException;
import com.bytedance.sdk.openadsdk.proxy.exception.SizeMismatchException;
import com.bytedance.sdk.openadsdk.proxy.exception.ValidationException;
import com.bytedance.sdk.openadsdk.net.http.HttpUtils;
import com.bytedance.sdk.openadsdk.j.net.NetResponse;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Handler for a single proxy connection.
 * Processes HTTP requests and serves cached or downloaded content to clients.
 */
public class ProxyConnectionHandler extends BaseTask {

    /**
     * Listener interface for proxy connection lifecycle events.
     */
    public interface ConnectionListener {

        /**
         * Called when connection handling starts.
         *
         * @param handler The connection handler
         */
        public void onStarted(ProxyConnectionHandler handler);

        /**
         * Called when connection handling finishes.
         *
         * @param handler The connection handler
         */
        public void onFinished(ProxyConnectionHandler handler);
    }

    public final Socket socket;
    public final ConnectionListener listener;
    public final PreloadManager cacheManager;

    public volatile boolean useCache = true;
    public volatile PreloadTask downloadTask;

    /**
     * Creates a new proxy connection handler.
     *
     * @param builder Builder containing connection parameters
     */
    public ProxyConnectionHandler(Builder builder) {
        super(builder.cache, builder.storage);

        this.socket = builder.socket;
        this.listener = builder.listener;
        this.cacheManager = PreloadManager.getInstance();
    }

    /**
     * Opens the response writer for streaming content to the client.
     * @return ResponseWriter instance or null on error
     */
    private ResponseWriter openResponseWriter() {
        try {
            InputStream in = socket.getInputStream();
            manifest = ResourceManifest.parse(in);
            OutputStream out = socket.getOutputStream();
            BaseCache cache;

            if (manifest.spec.flag == 1) {
                cache = PreloadSettings.preloadCache;
            } else {
                cache = PreloadSettings.fileCache;
            }

            if (cache == null) {
                if (PreloadSettings.debug) {
                    StringDecoder.decode("");
                    StringDecoder.decode("");
                }

                HttpUtils.closeSocket(socket);
                return null;
            }

            this.cache = cache;
            this.host = manifest.spec.primaryKey;
            this.cacheKey = manifest.spec.secondaryKey;
            this.urlRotator = new UrlRotator(manifest.spec.urls);
            this.headers = manifest.headers;

            if (PreloadSettings.debug) {
                StringDecoder.decode("");
                new StringBuilder().append(StringDecoder.decode(""))
                        .append(manifest.toString());
            }

            return new ResponseWriter(out, manifest.spec.rangeStart);
        } catch (IOException | ManifestParseException e) {
            HttpUtils.closeSocket(socket);

            if (PreloadSettings.debug) {
                Log.getStackTraceString(e);
                StringDecoder.decode("");
            }

            Boolean ready = null;

            if (this.cache != null) {
                ready = Boolean.valueOf(this.isProxyReady());
            }

            reportError(ready, host, e);

            return null;
        }
    }

    /**
     * Processes all incoming requests with retry logic.
     * @param writer ResponseWriter for streaming responses
     * @return true if processing completed successfully
     */
    private boolean serveRequests(ResponseWriter writer) throws AbortException {
        while (urlRotator.hasNext()) {
            checkCancelled();

            UrlRotator.Candidate candidate = urlRotator.next();

            try {
                handleRequest(writer, candidate);

                return true;
            } catch (ValidationException e) {
                candidate.markLowPriority();
                reportError(Boolean.valueOf(this.isProxyReady()), host, e);
            } catch (IOException e) {
                if (e instanceof SocketTimeoutException) {
                    candidate.markMidPriority();
                }

                if (!this.isClosed()) {
                    reportError(Boolean.valueOf(this.isProxyReady()), host, e);

                    continue;
                }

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
            } catch (ClientWriteException e) {
                if (PreloadSettings.debug) {
                    Log.getStackTraceString(e);
                    StringDecoder.decode("");
                }

                return true;
            } catch (WriteException e) {
                if (PreloadSettings.debug) {
                    Log.getStackTraceString(e);
                    StringDecoder.decode("");
                }

                useCache = false;

                reportError(Boolean.valueOf(this.isProxyReady()), host, e);
            } catch (SizeMismatchException e) {
                if (PreloadSettings.debug) {
                    Log.getStackTraceString(e);
                    StringDecoder.decode("");
                }

                return false;
            } catch (Exception exception) {
                if (PreloadSettings.debug) {
                    Log.getStackTraceString(exception);
                    StringDecoder.decode("");
                }
            }
        }

        return false;
    }

    /**
     * Handles a single HTTP request by routing to appropriate handler.
     * @param writer ResponseWriter for streaming responses
     * @param candidate UrlRotator.Candidate for the request
     */
    private void handleRequest(ResponseWriter writer, UrlRotator.Candidate candidate) throws AbortException, SizeMismatchException, ClientWriteException, WriteException, IOException {
        String method = manifest.requestLine.method;

        if (StringDecoder.decode("").equalsIgnoreCase(method)) {
            this.writeFromCache(writer, candidate);
        } else {
            this.resolveSource(writer, candidate);
        }
    }

    /**
     * Builds the response header bytes from the cache entry, or from a fresh request when there is none.
     * @param cacheEntry CacheEntry to build the header from, may be null
     * @param writer ResponseWriter for streaming responses
     * @param candidate UrlRotator.Candidate for the request
     */
    private byte[] readResponseBytes(CacheEntry cacheEntry, ResponseWriter writer, UrlRotator.Candidate candidate)
            throws IOException {
        NetResponse netResponse;
        CacheEntry newCacheEntry;
        String errorMessage;

        if (cacheEntry != null) {
            if (PreloadSettings.debug) {
                StringDecoder.decode("");

                StringDecoder.decode("");
            }

            return HttpUtils.buildCacheResponseHeader(cacheEntry, writer.getOffset()).getBytes(HttpUtils.charset);
        }

        netResponse = sendRequest(candidate, 0, -1, StringDecoder.decode(""));

        if (netResponse == null) {
            return null;
        }

        try {
            errorMessage = HttpUtils.checkResponseState(netResponse, false, false);

            if (errorMessage != null) {
                throw new ValidationException(errorMessage + StringDecoder.decode("") + host + StringDecoder.decode("") + candidate);
            }

            newCacheEntry = HttpUtils.fetchOrCreateCacheEntry(netResponse, storage, cacheKey, manifest.spec.flag);

            if (PreloadSettings.debug) {
                StringDecoder.decode("");
                StringDecoder.decode("");
            }

            return HttpUtils.buildCacheResponseHeader(newCacheEntry, writer.getOffset()).getBytes(HttpUtils.charset);
        } finally {
            HttpUtils.closeQuietly(netResponse.getBody());
        }
    }

    /**
     * Writes only the response header for the matched request method.
     * @param writer ResponseWriter for streaming responses
     * @param candidate UrlRotator.Candidate for the request
     */
    private void writeFromCache(ResponseWriter writer, UrlRotator.Candidate candidate) throws ClientWriteException, IOException {
        CacheEntry cacheEntry = storage.getEntry(this.cacheKey, manifest.spec.flag);
        byte[] bytesToWrite = readResponseBytes(cacheEntry, writer, candidate);

        if (bytesToWrite == null) {
            return;
        }

        writer.writeIfNotSent(bytesToWrite, 0, bytesToWrite.length);
    }

    /**
     * Routes request to cache or network based on strategy.
     * @param writer ResponseWriter for streaming responses
     * @param candidate UrlRotator.Candidate for the request
     */
    private void resolveSource(ResponseWriter writer, UrlRotator.Candidate candidate) throws AbortException, SizeMismatchException, ClientWriteException, WriteException, IOException {
        boolean useCache = this.useCache;
        int cacheCounter = 0;
        int unreadLength = 0;
        int offset = 0;
        int cacheLength = 0;

        if (useCache) {
            File file = cache.getFile(cacheKey);
            long fileLength = file.length();
            CacheEntry entry = storage.getEntry(cacheKey, manifest.spec.flag);

            offset = writer.getOffset();
            cacheCounter = entry == null ? -1 : entry.size;

            unreadLength = (int) (fileLength - offset);
            cacheLength = (int) fileLength;

            if (fileLength > writer.getOffset()) {
                if (PreloadSettings.debug) {
                    new StringBuilder().append(StringDecoder.decode("")).append(fileLength - offset);
                    StringDecoder.decode("");
                }

                reportProgress(true, unreadLength, cacheCounter, cacheLength, offset);

                cacheRemoteContent(entry, file, writer, candidate);

                return;
            }
        } else {
            offset = writer.getOffset();
        }

        reportProgress(false, unreadLength, cacheCounter, cacheLength, offset);

        streamFromNetwork(writer, candidate);
    }

    /**
     * Progress hook; intentionally does nothing.
     */
    private void reportProgress(boolean cached, int unreadLength, int totalLength, int cacheLength, int offset) {
    }

    /**
     * Serves content from the cache file while a background task fills it.
     * @param cacheEntry CacheEntry object for metadata
     * @param file Cache File object
     * @param writer ResponseWriter for streaming responses
     * @param candidate UrlRotator.Candidate for the request
     */
    private void cacheRemoteContent(CacheEntry cacheEntry, File file, ResponseWriter writer, UrlRotator.Candidate candidate)
            throws AbortException, SizeMismatchException, ClientWriteException, WriteException, IOException {
        try {
            if (!writer.isSent()) {
                byte[] bytesToWrite = readResponseBytes(cacheEntry, writer, candidate);

                checkCancelled();

                if (bytesToWrite == null) {
                    return;
                }

                writer.writeIfNotSent(bytesToWrite, 0, bytesToWrite.length);
            }

            CacheEntry entry = cacheEntry;

            if (entry == null) {
                entry = storage.getEntry(cacheKey, manifest.spec.flag);

                if (entry == null) {
                    if (PreloadSettings.debug) {
                        StringDecoder.decode("");
                        StringDecoder.decode("");
                    }

                    readResponseBytes(null, writer, candidate);

                    entry = storage.getEntry(cacheKey, manifest.spec.flag);

                    if (entry == null) {
                        throw new ValidationException(StringDecoder.decode("") + host + StringDecoder.decode("") + candidate);
                    }
                }
            }

            final PriorityTask priorityTask;

            if (file.length() < entry.size) {
                PreloadTask task = downloadTask;

                if (task == null || task.isClosed() || task.isCancelled()) {
                    final PreloadTask bgTask = this.downloadTask = new PreloadTask.Builder()
                        .setCache(this.cache)
                        .setCacheStore(this.storage)
                        .setUrl(this.host)
                        .setCacheKey(this.cacheKey)
                        .setQueue(new UrlRotator(candidate.url))
                        .setHeaders(this.headers)
                        .setConfig(this.manifest)
                        .setListener(new PreloadTask.Listener() {

                            @Override
                            public void onFinished(PreloadTask bgTask) {
                                bytesServed.addAndGet(bgTask.bytesServed.get());
                                timeSpent.addAndGet(bgTask.timeSpent.get());

                                synchronized (bgTask.lock) {
                                    bgTask.lock.notifyAll();
                                }

                                if (bgTask.isCancelled()) {
                                    getCacheManager(ProxyConnectionHandler.this).setCurrentKey(isProxyReady(), null);
                                }
                            }
                        })
                        .build();

                    final PriorityTask priorityTaskNext = new PriorityTask<>(bgTask, null, 10, 1);

                    priorityTask = priorityTaskNext;

                    ExecutorManager.getInstance().executeOnPriorityPool(new PriorityRunnable() {

                        @Override
                        public void run() {
                            priorityTaskNext.run();
                        }
                    });

                    if (PreloadSettings.debug) {
                        StringDecoder.decode("");

                        StringDecoder.decode("");
                    }
                } else {
                    priorityTask = null;
                }
            } else {
                priorityTask = null;
            }

            byte[] bytes = new byte[8192];
            CacheWriter reader = null;

            try {
                reader = new CacheWriter(file, StringDecoder.decode(""));
                reader.seek(writer.getOffset());

                int limit = entry.size;

                if (manifest.spec.rangeEnd > 0) {
                    limit = Math.min(entry.size, manifest.spec.rangeEnd);
                }

                while (writer.getOffset() < limit) {
                    checkCancelled();

                    int readSize = reader.read(bytes);

                    if (readSize > 0) {
                        writer.writeAndCount(bytes, 0, Math.min(readSize, limit - writer.getOffset()));
                    } else {
                        PreloadTask task = downloadTask;

                        if (task != null) {
                            SizeMismatchException e = task.getMismatchError();

                            if (e != null) {
                                throw e;
                            }

                            WriteException writeError = task.getCacheError();

                            if (writeError != null) {
                                throw writeError;
                            }
                        }

                        if (task == null || task.isClosed() || task.isCancelled()) {
                            if (PreloadSettings.debug) {
                                StringDecoder.decode("");
                                StringDecoder.decode("");
                            }

                            throw new ValidationException(StringDecoder.decode("") + host + StringDecoder.decode("") + candidate);
                        }

                        checkCancelled();

                        synchronized (task.lock) {
                            try {
                                task.lock.wait(1000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    checkCancelled();
                }

                if (PreloadSettings.debug) {
                    StringDecoder.decode("");
                    new StringBuilder().append(StringDecoder.decode("")).append(writer.getOffset())
                            .append(StringDecoder.decode("")).append(limit);
                }

                finish();
            } finally {
                if (reader != null) {
                    reader.close();
                }

                if (priorityTask != null) {
                    try {
                        priorityTask.get();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Streams content from the network to the client, optionally writing it to the cache file.
     * @param writer ResponseWriter for streaming responses
     * @param candidate UrlRotator.Candidate for the request
     */
    private void streamFromNetwork(ResponseWriter writer, UrlRotator.Candidate candidate) throws AbortException, SizeMismatchException, ClientWriteException, IOException {
        releaseTask();

        long start = SystemClock.elapsedRealtime();
        int offset = 0 + writer.getOffset();
        NetResponse netResponse = sendRequest(candidate, offset, manifest.spec.rangeEnd, StringDecoder.decode(""));

        if (netResponse == null) {
            return;
        }

        int size = 0;
        CacheWriter cacheWriter = null;

        try {
            String errorMessage = HttpUtils.checkResponseState(netResponse, false, true);

            if (errorMessage != null) {
                throw new ValidationException(errorMessage + StringDecoder.decode("") + host + StringDecoder.decode("") + candidate);
            }

            CacheEntry entry = storage.getEntry(cacheKey, getMode());
            int length = HttpUtils.getContentLength(netResponse);

            if (entry != null && entry.size != length) {
                if (PreloadSettings.debug) {
                    StringDecoder.decode("");

                    new StringBuilder().append(StringDecoder.decode(""))
                            .append(entry.size).append(StringDecoder.decode("")).append(length)
                            .append(StringDecoder.decode("")).append(cacheKey);
                }

                throw new SizeMismatchException(StringDecoder.decode("") + entry.size + StringDecoder.decode("") + length + StringDecoder.decode("") + host + StringDecoder.decode("") + candidate + StringDecoder.decode("") + entry.path);
            }

            if (!writer.isSent()) {
                String headerStr = HttpUtils.buildRequestHeader(netResponse, offset);

                checkCancelled();

                byte[] headerBytes = headerStr.getBytes(HttpUtils.charset);

                writer.writeIfNotSent(headerBytes, 0, headerBytes.length);
            }

            checkCancelled();

            File file = cache.getFileIfAvailable(cacheKey);

            if (!useCache || file == null || file.length() < writer.getOffset()) {
                if (PreloadSettings.debug) {
                    StringDecoder.decode("");
                    new StringBuilder().append(StringDecoder.decode(""))
                            .append(file != null ? file.length() : -1L).append(StringDecoder.decode("")).append(writer.getOffset());
                }
            } else {
                HttpUtils.fetchOrCreateCacheEntry(netResponse, storage, cacheKey, manifest.spec.flag);

                try {
                    cacheWriter = new CacheWriter(file, StringDecoder.decode(""));
                    cacheWriter.seek(writer.getOffset());
                } catch (WriteException e) {
                    e.printStackTrace();

                    cacheWriter = null;
                }

                if (PreloadSettings.debug) {
                    StringDecoder.decode("");
                    new StringBuilder().append(StringDecoder.decode(""))
                            .append(file.length()).append(StringDecoder.decode("")).append(writer.getOffset());
                }
            }

            CacheEntry currentEntry = storage.getEntry(cacheKey, getMode());
            int totalLength = currentEntry == null ? 0 : currentEntry.size;
            byte[] bytes = new byte[8192];
            InputStream in = netResponse.getBody();
            int readSize;

            while ((readSize = in.read(bytes)) >= 0) {
                checkCancelled();

                if (readSize > 0) {
                    writer.writeAndCount(bytes, 0, readSize);

                    size += readSize;

                    if (cacheWriter != null) {
                        try {
                            cacheWriter.write(bytes, 0, readSize);
                        } catch (Throwable e) {
                            cacheWriter.close();

                            cacheWriter = null;

                            if (PreloadSettings.debug) {
                                StringDecoder.decode("");
                                new StringBuilder().append(StringDecoder.decode(""))
                                        .append(Log.getStackTraceString(e));
                            }
                        }
                    }

                    reportSize(totalLength, writer.getOffset());
                }

                checkCancelled();
            }

            if (PreloadSettings.debug) {
                StringDecoder.decode("");
                StringDecoder.decode("");
            }

            finish();
        } finally {
            HttpUtils.closeQuietly(netResponse.getBody());

            if (cacheWriter != null) {
                cacheWriter.close();
            }

            bytesServed.addAndGet(size);
            timeSpent.addAndGet(SystemClock.elapsedRealtime() - start);
        }
    }

    /**
     * Releases and closes the current download task.
     */
    private void releaseTask() {
        PreloadTask task = this.downloadTask;

        this.downloadTask = null;

        if (task != null) {
            task.close();
        }
    }

    /**
     * Closes handler and releases associated resources.
     */
    @Override
    public void close() {
        super.close();

        releaseTask();
    }

    /**
     * Main execution method for connection handling.
     */
    @Override
    public void run() {
        ResponseWriter writer = openResponseWriter();

        if (writer == null) {
            return;
        }

        if (this.listener != null) {
            this.listener.onStarted(this);
        }

        this.cache.retain(this.cacheKey);

        if (PreloadSettings.strategy != 0) {
            CacheEntry entry = storage.getEntry(cacheKey, manifest.spec.flag);

            if (entry == null || this.cache.getFile(cacheKey).length() < entry.size) {
                getCacheManager(this).setCurrentKey(isProxyReady(), this.cacheKey);
            }
        }

        try {
            serveRequests(writer);
        } catch (AbortException e) {
            if (PreloadSettings.debug) {
                Log.getStackTraceString(e);
                StringDecoder.decode("");
            }
        } catch (Throwable e) {
            if (PreloadSettings.debug) {
                Log.getStackTraceString(e);
                StringDecoder.decode("");
            }
        } finally {
            cache.release(cacheKey);
            cacheManager.setCurrentKey(isProxyReady(), null);
            close();
            HttpUtils.closeSocket(socket);

            if (this.listener != null) {
                this.listener.onFinished(this);
            }
        }
    }

    /** Builder class for constructing ProxyConnectionHandler instances. */
    public static final class Builder {

        /**
         * The cache the connection reads and fills.
         */
        public BaseCache cache;
        /**
         * Storage backend for metadata.
         */
        public DatabaseManager storage;
        /**
         * Socket for client connection.
         */
        public Socket socket;
        /**
         * Connection lifecycle listener.
         */
        public ConnectionListener listener;

        /**
         * Sets the storage backend.
         *
         * @param storage DatabaseManager for metadata
         * @return This builder for chaining
         */
        public final Builder setStorage(DatabaseManager storage) {
            if (storage == null) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }

            this.storage = storage;

            return this;
        }

        /**
         * Sets the connection listener.
         *
         * @param listener ConnectionListener for lifecycle events
         * @return This builder for chaining
         */
        public final Builder setListener(ConnectionListener listener) {
            this.listener = listener;

            return this;
        }

        /**
         * Sets the client socket.
         *
         * @param socket Socket for client connection
         * @return This builder for chaining
         */
        public final Builder setSocket(Socket socket) {
            if (socket == null) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }

            this.socket = socket;

            return this;
        }

        /**
         * Builds the ProxyConnectionHandler instance.
         *
         * @return Configured ProxyConnectionHandler
         */
        public final ProxyConnectionHandler build() {
            if (this.storage == null || this.socket == null) {
                throw new IllegalArgumentException();
            }

            return new ProxyConnectionHandler(this);
        }
    }

    /** Helper class for writing response data to the client. */
    public static class ResponseWriter {

        public final OutputStream outputStream;
        public boolean sent;
        public int offset;

        public ResponseWriter(OutputStream outputStream, int offset) {
            this.outputStream = outputStream;
            this.offset = offset;
        }

        /**
         * Writes data to client if not already sent.
         *
         * @param data  Byte array of data to write
         * @param write Starting offset in data array
         * @param len   Number of bytes to write
         * @throws ClientWriteException if write fails
         */
        public void writeIfNotSent(byte[] data, int write, int len) throws ClientWriteException {
            if (!this.sent) {
                try {
                    outputStream.write(data, write, len);
                    this.sent = true;
                } catch (IOException e) {
                    throw new ClientWriteException(e);
                }
            }
        }

        /**
         * Checks if response has been sent to client.
         *
         * @return true if sent
         */
        public boolean isSent() {
            return this.sent;
        }

        /**
         * Gets the current write offset.
         *
         * @return Current offset in bytes
         */
        public int getOffset() {
            return this.offset;
        }

        /**
         * Writes data and updates offset.
         *
         * @param data  Byte array of data to write
         * @param write Starting offset in data array
         * @param len   Number of bytes to write
         * @throws ClientWriteException if write fails
         */
        public void writeAndCount(byte[] data, int write, int len) throws ClientWriteException {
            try {
                outputStream.write(data, write, len);
                this.offset += len;
            } catch (IOException e) {
                throw new ClientWriteException(e);
            }
        }
    }

    /**
     * Gets the cache manager from handler instance.
     *
     * @param handler The handler instance
     * @return PreloadManager instance
     */
    public static PreloadManager getCacheManager(ProxyConnectionHandler handler) {
        return handler.cacheManager;
    }
}
