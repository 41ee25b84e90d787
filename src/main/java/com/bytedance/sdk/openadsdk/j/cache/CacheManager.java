/*
 * Prepares a disk-backed preload cache and a single background thread that turns CacheRequest
 * objects into preload jobs for PreloadManager. The singleton's constructor calls initialize,
 * which stops early without a disk cache; otherwise it configures PreloadSettings, starts
 * ProxyServer and starts the CacheWorker. enqueue repeats initialize if needed and passes the
 * request to the worker, which queues a pooled CacheTask and wakes its thread. The thread, holding
 * its own monitor, fills pending tasks from their requests, dispatches each by type to
 * PreloadManager, recycles it and waits again. buildCacheKey gives the proxy URL for a request,
 * keyed the same way the worker keys its preload.
 */
package com.bytedance.sdk.openadsdk.j.cache;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.proxy.PreloadManager;
import com.bytedance.sdk.openadsdk.proxy.PreloadSettings;
import com.bytedance.sdk.openadsdk.proxy.ProxyServer;
import com.bytedance.sdk.openadsdk.cache.DiskCache;
import com.bytedance.sdk.openadsdk.net.http.CacheDirUtils;
import com.bytedance.sdk.openadsdk.net.http.HttpUtils;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class CacheManager {
    /**
     * Null until initialize gets past the disk-cache step; once set, every later initialize call
     * returns true at once.
     */
    public CacheWorker worker;
    public static final boolean enabled = LogUtils.isDebug();
    public HashMap<String, Boolean> checked = new HashMap<>();

    private CacheManager() {
        initialize();
    }

    public static CacheManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Returns null when external storage is not writable or when the DiskCache constructor throws
     * IOException. Otherwise it returns a cache in a subdirectory of the app cache directory,
     * created if missing and capped at 100 * 1024 * 1024 = 104,857,600.
     */
    public static DiskCache createDiskCache() {
        if (!CacheDirUtils.isExternalStorageWritable()) {
            return null;
        }
        DiskCache diskCache = null;
        File file = CacheDirUtils.createCacheFile(CacheDirUtils.getAppCacheDir(), StringDecoder.decode(""));
        File cacheDir = new File(file.getPath());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        try {
            diskCache = new DiskCache(cacheDir);
            diskCache.setMaxSize(100 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return diskCache;
    }

    /**
     * 预加载数据
     */
    public boolean enqueue(CacheRequest request) {
        // Calling initialize here retries setup that failed in the constructor. A false result
        // means the request was dropped.
        if (initialize()) {
            worker.submit(request);
            return true;
        }
        return false;
    }

    /**
     * The name is used as the key when non-empty, and customKey tells ProxyServer which kind of
     * key it got. For name "v1" the key is "v1" with customKey true; for an empty name the key is
     * the URL with customKey false. A null request gives null.
     */
    public String buildCacheKey(CacheRequest request) {
        if (request == null) {
            return null;
        }
        String key;
        boolean customKey = true;
        if (!TextUtils.isEmpty(request.name)) {
            key = request.name;
        } else {
            customKey = false;
            key = request.url;
        }
        return ProxyServer.getInstance().getProxyUrl(false, customKey, key, request.url);
    }


    /**
     * 初始化分发任务
     *
     * @return true 初始化成功， false 初始化失败
     */
    public boolean initialize() {
        if (worker != null) {
            return true;
        }

        DiskCache diskCache = createDiskCache();

        // Without a disk cache nothing else is set up, so a later call can try again from the
        // start.
        if (diskCache == null) {
            return false;
        }
        // 预加载初始化
        PreloadSettings.setEnabled(true);
        PreloadSettings.setForceLog(true);
        PreloadSettings.setMode(1);
        // The proxy is started before the worker exists, so tasks the worker dispatches find it
        // running.
        ProxyServer.getInstance().start();
        try {
            worker = new CacheWorker();
            worker.start();
            PreloadSettings.init(diskCache, SdkContext.getAppContext());
            PreloadManager.getInstance().onProgress(30000, 30000, 30000);
        } catch (Exception e) {
            // Any exception from the worker start or preload setup makes this call report failure.
            return false;
        }

        // The value is 10 * 1024 * 1024 - 1 = 10,485,759.
        PreloadManager.getInstance().setMinFileSize(10 * 1024 * 1024 - 1);
        return true;

    }


    /**
     * The JVM creates the instance once, when this class is first initialized, which happens on
     * the first getInstance call.
     */
    public static class InstanceHolder {
        public final static CacheManager instance = new CacheManager();

        public static CacheManager getInstance() {
            return instance;
        }
    }

    /**
     * taskPool keeps up to 10 reusable CacheTask objects. pendingTasks receives submissions from
     * any thread, and readyTasks holds filled tasks waiting for dispatch. running is cleared by a
     * TYPE_EXIT task.
     */
    public class CacheWorker extends Thread {
        public final Queue<CacheTask> taskPool;
        public Queue<CacheTask> readyTasks;
        public Queue<CacheTask> pendingTasks;
        public boolean running = true;

        public CacheWorker() {
            // With capacity 10, offer in recycleTask returns false when the pool is full, and the
            // extra task is simply not kept.
            taskPool = new ArrayBlockingQueue<>(10);
            readyTasks = new LinkedBlockingQueue<>();
            pendingTasks = new LinkedBlockingQueue<>();
        }


        /**
         * Every submission through this path is a TYPE_PRELOAD task.
         */
        public void submit(final CacheRequest request) {
            CacheTask task = obtainTask(CacheTask.TYPE_PRELOAD, request);
            submitTask(task);
        }

        /**
         * Synchronizing on the worker lets notify be called here, and it wakes the run loop from
         * wait. While the loop is processing, this blocks until wait releases the monitor.
         */
        private synchronized void submitTask(final CacheTask task) {
            prepare();
            pendingTasks.add(task);
            notify();
        }

        /**
         * Called only from drainPending inside run's synchronized block, so the monitor is held
         * when notify runs.
         */
        private void publishTask(CacheTask task) {
            checkState();
            if (task == null) {
                return;
            }
            readyTasks.offer(task);
            notify();
        }

        /**
         * An empty pool yields a fresh task, so the pool limits reuse but never the number of
         * tasks.
         */
        private CacheTask obtainTask(int type, final CacheRequest request) {
            prepare();
            String msg = StringDecoder.decode("") + taskPool.size();
            LogUtils.log(StringDecoder.decode(""), msg);
            CacheTask task = taskPool.poll();
            if (task == null) {
                task = new CacheTask();
            }
            task.type = type;
            task.request = request;
            return task;
        }

        /**
         * Clearing request and urls keeps pooled tasks from holding old data. size and name are
         * left as they are, but drainPending overwrites both before use.
         */
        private void recycleTask(CacheTask task) {
            checkState();
            task.urls = null;
            task.key = null;
            task.type = -1;
            task.request = null;
            taskPool.offer(task);
        }

        private void drainPending() {
            checkState();
            CacheTask pending;
            while ((pending = pendingTasks.poll()) != null) {
                CacheRequest request = pending.request;
                pending.key = request.url;
                pending.urls = new String[]{request.url};
                pending.size = request.maxSize;

                pending.name = request.name;

                if (!TextUtils.isEmpty(pending.name)) {
                    pending.key = pending.request.name;

                }
                pending.request = null;
                publishTask(pending);
            }
        }

        private void prepare() {

        }

        private void checkState() {
        }

        @Override
        public void run() {
            // The monitor is held for a whole pass, so new submissions queue up behind it and are
            // picked up after the next wake.
            while (running) {
                synchronized (this) {
                    if (!pendingTasks.isEmpty()) {
                        drainPending();
                    }

                    while (!readyTasks.isEmpty()) {
                        CacheTask task = readyTasks.poll();
                        if (task == null) {
                            continue;
                        }

                        switch (task.type) {
                            case CacheTask.TYPE_PRELOAD: {
                                // URLs that fail HttpUtils.isHttpUrl are dropped before the
                                // preload call.
                                if (task.urls != null && task.urls.length > 0) {
                                    ArrayList<String> fileUrls = new ArrayList<>();
                                    for (String url : task.urls) {
                                        if (!HttpUtils.isHttpUrl(url)) {
                                            continue;
                                        }
                                        fileUrls.add(url);
                                    }
                                    final String[] preloadFileUrls = fileUrls.toArray(new String[fileUrls.size()]);
                                    // Same rule as buildCacheKey, so the preload and the proxy URL
                                    // use the same key.
                                    boolean customKey = !TextUtils.isEmpty(task.name);
                                    PreloadManager.getInstance().preloadFiles(false, customKey, task.size, task.key, preloadFileUrls);
                                }
                            }
                            break;
                            case CacheTask.TYPE_CANCEL: {
                                PreloadManager.getInstance().cancel(task.key);
                            }
                            break;
                            case CacheTask.TYPE_CANCEL_ALL: {
                                PreloadManager.getInstance().cancelAll();
                            }
                            break;
                            // Both caches are null-checked, because either one may be absent.
                            case CacheTask.TYPE_CANCEL_CLEAR: {
                                PreloadManager.getInstance().cancelAll();
                                if (PreloadSettings.getPreloadCache() != null) {
                                    PreloadSettings.getPreloadCache().clear();
                                }

                                if (PreloadSettings.getFileCache() != null) {
                                    PreloadSettings.getFileCache().clear();
                                }
                            }
                            break;
                            case CacheTask.TYPE_EXIT: {
                                PreloadManager.getInstance().cancelAll();
                                running = false;
                            }
                            break;
                        }
                        // Every task, of any type, goes back to the pool after dispatch.
                        recycleTask(task);
                    }

                    try {
                        // wait releases the monitor so submitTask can run, and its notify ends the
                        // wait.
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * type selects the branch in run. key, urls, size and name are copied from the request by
         * drainPending.
         */
        public class CacheTask {
            final static int TYPE_PRELOAD = 0;
            final static int TYPE_CANCEL = 1;
            final static int TYPE_CANCEL_ALL = 2;
            final static int TYPE_CANCEL_CLEAR = 3;
            final static int TYPE_EXIT = 4;

            public int type = TYPE_PRELOAD;
            public String key;
            public int size;
            public String[] urls;

            public String name;
            public CacheRequest request;

        }
    }

}
