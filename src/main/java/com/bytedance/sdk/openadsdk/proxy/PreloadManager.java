package com.bytedance.sdk.openadsdk.proxy;

import android.text.TextUtils;
import android.util.SparseArray;

import com.bytedance.sdk.openadsdk.cache.BaseCache;
import com.bytedance.sdk.openadsdk.cache.DiskCache;
import com.bytedance.sdk.openadsdk.cache.PreloadCache;
import com.bytedance.sdk.openadsdk.database.CacheType;
import com.bytedance.sdk.openadsdk.database.DatabaseManager;
import com.bytedance.sdk.openadsdk.net.http.HttpUtils;
import com.bytedance.sdk.openadsdk.net.http.Md5Utils;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PreloadManager {

    public static volatile PreloadManager instance;
    public volatile PreloadCache preloadCache;
    public volatile DiskCache fileCache;
    public volatile CacheConfig secondaryConfig;
    public volatile CacheConfig primaryConfig;
    public volatile DatabaseManager storage;
    public volatile String currentKey;
    public volatile boolean currentPreload;
    public volatile int minFileSize = 160 * 1024; // 160 KB
    public final SparseArray<Map<String, PreloadTask>> pendingMaps = new SparseArray<>(2); // cache type -> (cache key, task)
    public final HashSet<PreloadRequest> pendingRequests = new HashSet<>();
    public final PreloadTask.Listener downloadListener = new PreloadTask.Listener() {
        @Override
        public void onFinished(PreloadTask task) {
            int type = task.getMode();
            final Map<String, PreloadTask> pendingMap;
            synchronized (pendingMaps) {
                pendingMap = pendingMaps.get(type);
                if (pendingMap != null) {
                    pendingMap.remove(task.cacheKey);
                }
            }
            if (PreloadSettings.debug) {
                new StringBuilder().append(StringDecoder.decode("")).append(task.cacheKey);
                StringDecoder.decode("");
            }
        }
    };
    public final TaskQueue<Runnable> taskQueue = new TaskQueue<>();
    public final ExecutorService executor = createExecutor(taskQueue);

    public static final class PreloadRequest {
        public final boolean preload;
        public final boolean rawKey;
        public final int minSize;
        public final String url;
        public final Map<String, String> headers;
        public final String[] urls;

        public PreloadRequest(boolean preload, boolean rawKey, int minSize, String url, Map<String, String> headers, String[] urls) {
            this.preload = preload;
            this.rawKey = rawKey;
            this.minSize = minSize;
            this.url = url;
            this.headers = headers;
            this.urls = urls;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || PreloadRequest.class != o.getClass()) {
                return false;
            }
            PreloadRequest other = (PreloadRequest) o;
            if (preload != other.preload) {
                return false;
            }
            if (rawKey != other.rawKey) {
                return false;
            }
            if (minSize != other.minSize) {
                return false;
            }
            return url.equals(other.url);
        }

        @Override
        public final int hashCode() {
            int result = ((preload ? 1 : 0) * 31 + (rawKey ? 1 : 0)) * 31 + minSize;
            result = 31 * result + url.hashCode();
            return result;
        }
    }

    public static final class TaskQueue<T> extends LinkedBlockingDeque<T> {
        public ThreadPoolExecutor executor;

        private TaskQueue() {
        }

        public final void bindExecutor(ThreadPoolExecutor executor) {
            synchronized (this) {
                if (this.executor != null) {
                    throw new IllegalStateException(StringDecoder.decode(""));
                }
                if (executor == null) {
                    throw new NullPointerException(StringDecoder.decode(""));
                }
                this.executor = executor;
            }
        }

        @Override
        public final boolean offer(T task) {
            synchronized (this) {
                int coreSize = executor.getPoolSize();
                int activeSize = executor.getActiveCount();
                int maxSize = executor.getMaximumPoolSize();
                // let the executor start a new thread while it can still grow
                if (activeSize >= coreSize && coreSize < maxSize) {
                    if (PreloadSettings.debug) {
                        StringDecoder.decode("");
                        StringDecoder.decode("");
                    }
                    return false;
                }
            }
            return offerFirst(task);
        }
    }

    public PreloadManager() {
        taskQueue.bindExecutor((ThreadPoolExecutor) executor);
        pendingMaps.put(0, new HashMap<String, PreloadTask>());
        pendingMaps.put(1, new HashMap<String, PreloadTask>());
    }

    public static PreloadManager getInstance() {
        if (instance == null) {
            synchronized (PreloadManager.class) {
                if (instance == null) instance = new PreloadManager();
            }
        }
        return instance;
    }

    public static ExecutorService createExecutor(final TaskQueue<Runnable> queue) {
        int cpuCount = HttpUtils.getCpuCount();
        int threadCount = cpuCount <= 0 ? 1 : (cpuCount > 4 ? 4 : cpuCount);
        return new ThreadPoolExecutor(0, threadCount, 60L,
                TimeUnit.SECONDS, queue, new ThreadFactory() {
            @Override
            public final Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable) {
                    @Override
                    public void run() {
                        try {
                            android.os.Process.setThreadPriority(10);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        super.run();
                    }
                };
                thread.setName(StringDecoder.decode("") + thread.getId());
                thread.setDaemon(true);
                if (PreloadSettings.debug) {
                    new StringBuilder().append(StringDecoder.decode("")).append(thread.getName());
                    StringDecoder.decode("");
                }
                return thread;
            }
        }, new RejectedExecutionHandler() {
            @Override
            public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
                try {
                    queue.offerFirst(runnable);
                    if (PreloadSettings.debug) {
                        StringDecoder.decode("");
                        StringDecoder.decode("");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setFileCache(DiskCache fileCache) {
        this.fileCache = fileCache;
    }

    public synchronized void onProgress(long cached, long fileSize, long responseCode) {

    }

    public void setStorage(DatabaseManager storage) {
        this.storage = storage;
    }

    /**
     * Sets minimum file size for caching
     *
     * @param minSize Minimum size in bytes
     */
    public void setMinFileSize(int minSize) {
        if (minSize > 0) this.minFileSize = minSize;
        if (PreloadSettings.debug) {
            new StringBuilder().append(StringDecoder.decode("")).append(minSize);
            StringDecoder.decode("");
        }
    }

    /**
     * Cancels specific download request
     *
     * @param key Download key
     */
    public void cancel(String key) {
        cancelRequest(false, false, key);
    }

    /**
     * Sets current playing key and handles cancellation strategies
     *
     * @param preload Is preload request
     * @param key     Playing key
     */
    public void setCurrentKey(boolean preload, String key) {
        this.currentKey = key;
        this.currentPreload = preload;
        if (PreloadSettings.debug) {
            new StringBuilder().append(StringDecoder.decode("")).append(key);
            StringDecoder.decode("");
        }

        if (key == null) {
            HashSet<PreloadRequest> requests;
            synchronized (pendingRequests) {
                if (pendingRequests.isEmpty()) {
                    requests = null;
                } else {
                    requests = new HashSet<>(pendingRequests);
                    pendingRequests.clear();
                }
            }
            if (requests != null) {
                for (PreloadRequest request : requests) {
                    preloadFile(request.preload, request.rawKey, request.minSize, request.url, request.headers, request.urls);
                    if (PreloadSettings.debug) {
                        new StringBuilder()
                                .append(StringDecoder.decode(""))
                                .append(request.url);
                        StringDecoder.decode("");
                    }
                }
            }
            return;
        }

        final int strategy = PreloadSettings.strategy;
        switch (strategy) {
            case 3: // cancel all tasks and keep their requests for later
            case 2: { // cancel all tasks
                HashSet<PreloadTask> tasks = null;
                synchronized (pendingMaps) {
                    int size = pendingMaps.size();
                    for (int i = 0; i < size; i++) {
                        Map<String, PreloadTask> map = pendingMaps.get(pendingMaps.keyAt(i));
                        if (map != null) {
                            Collection<PreloadTask> values;
                            if ((values = map.values()) != null && !values.isEmpty()) {
                                if (tasks == null) {
                                    tasks = new HashSet<>();
                                }
                                tasks.addAll(values);
                            }
                            map.clear();
                        }
                    }
                }
                if (tasks == null || tasks.isEmpty()) {
                    return;
                }
                for (PreloadTask task : tasks) {
                    task.cancel();
                    if (PreloadSettings.debug) {
                        new StringBuilder()
                                .append(StringDecoder.decode(""))
                                .append(task.host);
                        StringDecoder.decode("");
                    }
                }
                if (strategy != 3) {
                    return;
                }
                synchronized (pendingRequests) {
                    for (PreloadTask task : tasks) {
                        PreloadRequest request = (PreloadRequest) task.tag;
                        if (request != null) {
                            pendingRequests.add(request);
                        }
                    }
                }
                return;
            }
            case 1:
                break;
            default:
                return;
        }
        PreloadTask task;
        synchronized (pendingMaps) {
            Map<String, PreloadTask> map = pendingMaps.get(CacheType.of(preload));
            task = map != null ? map.remove(key) : null;
        }
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Preloads video from specific URL
     *
     * @param preload Is preload request
     * @param rawKey  Use raw URL as key
     * @param minSize Minimum caching size in bytes
     * @param url     Source URL
     * @param headers Custom headers
     * @param urls    Download URLs
     */
    public void preloadFile(boolean preload, boolean rawKey, int minSize, String url, Map<String, String> headers, String... urls) {
        if (PreloadSettings.debug) {
            StringDecoder.decode("");
            StringDecoder.decode("");
        }
        final BaseCache cache = preload ? preloadCache : fileCache;
        final DatabaseManager storage = this.storage;
        if (cache == null || storage == null) {
            if (PreloadSettings.debug) {
                StringDecoder.decode("");
                StringDecoder.decode("");
            }
            return;
        }
        if (TextUtils.isEmpty(url) || urls == null || urls.length <= 0) {
            return;
        }
        if (minSize <= 0) {
            minSize = this.minFileSize;
        }
        final String key = rawKey ? url : Md5Utils.md5(url);
        File file = cache.getFileIfAvailable(key);
        if (file != null && file.length() >= minSize) {
            if (PreloadSettings.debug) {
                new StringBuilder().append(StringDecoder.decode(""))
                        .append(file.length()).append(StringDecoder.decode("")).append(minSize);
                StringDecoder.decode("");
            }
            return;
        }
        if (ProxyServer.getInstance().hasTaskForUrl(CacheType.of(preload), key)) {
            if (PreloadSettings.debug) {
                new StringBuilder()
                        .append(StringDecoder.decode(""))
                        .append(url);
                StringDecoder.decode("");
            }
            return;
        }
        PreloadTask task;
        final PreloadRequest request;
        synchronized (pendingMaps) {
            Map<String, PreloadTask> pending = pendingMaps.get(preload ? 1 : 0);
            if (pending.containsKey(key)) {
                return;
            }
            request = new PreloadRequest(preload, rawKey, minSize, url, headers, urls);
            String currentKey = this.currentKey;
            if (currentKey != null) {
                int strategy = PreloadSettings.strategy;
                if (strategy == 3) {
                    synchronized (pendingRequests) {
                        pendingRequests.add(request);
                    }
                    if (PreloadSettings.debug) {
                        new StringBuilder().append(StringDecoder.decode("")).append(url)
                                .append(StringDecoder.decode(""));
                        StringDecoder.decode("");
                    }
                    return;
                } else if (strategy == 2) {
                    if (PreloadSettings.debug) {
                        new StringBuilder().append(StringDecoder.decode("")).append(url);
                        StringDecoder.decode("");
                    }
                    return;
                } else if (strategy == 1) {
                    if (currentPreload == preload && currentKey.equals(key)) {
                        if (PreloadSettings.debug) {
                            new StringBuilder().append(StringDecoder.decode("")).append(url)
                                    .append(StringDecoder.decode(""));
                            StringDecoder.decode("");
                        }
                        return;
                    }
                }
            }
            List<ResourceManifest.Header> headerList = null;
            List<ResourceManifest.Header> list = HttpUtils.removeBlankHeaders(HttpUtils.mapToHeaders(headers));
            if (list != null) {
                headerList = new ArrayList<>(list.size());
                for (int i = 0, size = list.size(); i < size; i++) {
                    ResourceManifest.Header header = list.get(i);
                    if (header != null) {
                        headerList.add(new ResourceManifest.Header(header.name, header.value));
                    }
                }
            }
            task = new PreloadTask.Builder()
                    .setCache(cache)
                    .setCacheStore(storage)
                    .setUrl(url)
                    .setCacheKey(key)
                    .setQueue(new UrlRotator(HttpUtils.filterHttpUrls(urls)))
                    .setHeaders(headerList)
                    .setMaxSize(minSize)
                    .setListener(downloadListener)
                    .setTag(request)
                    .build();
            pending.put(key, task);
        }
        executor.execute(task);
    }

    /**
     * Preloads video without custom headers
     *
     * @param preload Is preload request
     * @param rawKey  Use raw URL as key
     * @param minSize Minimum caching size in bytes
     * @param url     Source URL
     * @param urls    Download URLs
     */
    public void preloadFiles(boolean preload, boolean rawKey, int minSize, String url, String... urls) {
        preloadFile(preload, rawKey, minSize, url, null, urls);
    }

    /**
     * Cancels specific preload request
     *
     * @param preload Is preload request
     * @param rawKey  Use raw URL as key
     * @param key     Task key
     */
    public void cancelRequest(final boolean preload, final boolean rawKey, final String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        HttpUtils.executeAsync(new Runnable() {
            @Override
            public void run() {
                PreloadTask task;
                synchronized (pendingMaps) {
                    Map<String, PreloadTask> map = pendingMaps.get(CacheType.of(preload));
                    task = map != null ? map.remove(rawKey ? key : Md5Utils.md5(key)) : null;
                }
                if (task != null) {
                    task.cancel();
                }
            }
        });
    }

    public CacheConfig getPrimaryConfig() {
        return primaryConfig;
    }

    public CacheConfig getSecondaryConfig() {
        return secondaryConfig;
    }

    /**
     * Cancels all active preload tasks
     */
    public void cancelAll() {
        HttpUtils.executeAsync(new Runnable() {
            @Override
            public void run() {
                List<PreloadTask> tasks = new ArrayList<>();
                synchronized (pendingMaps) {
                    int size = pendingMaps.size();
                    for (int i = 0; i < size; i++) {
                        Map<String, PreloadTask> map = pendingMaps.get(pendingMaps.keyAt(i));
                        if (map != null) {
                            tasks.addAll(map.values());
                            map.clear();
                        }
                    }
                    taskQueue.clear();
                }
                for (PreloadTask task : tasks) {
                    task.cancel();
                    if (PreloadSettings.debug) {
                        new StringBuilder().append(StringDecoder.decode("")).append(task)
                                .append(StringDecoder.decode(""));
                        StringDecoder.decode("");
                    }
                }
            }
        });
    }
}
