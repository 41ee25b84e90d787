/*
 * Central static registry and bootstrap for the download subsystem. It holds shared thread pools,
 * an OkHttp client, pluggable components (id resolver, storage, task queue, connection pool, HTTP
 * connectors and dispatchers) and listener lists. Most getters create a default on first use with
 * double-checked locking on the class monitor. initialize applies an InitConfig once, fills any
 * still-null components with defaults, clamps maxTaskCount and registers a broadcast receiver.
 * Network calls go through route-order fallback: buildRouteOrder turns a mode into a list of route
 * indices, each index picks the primary (1) or secondary route, and the first non-null result is
 * returned.
 */
package app.download.service;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import app.download.callback.CacheBinderWrapper;
import app.download.callback.ConnectionManager;
import app.download.callback.DatabaseStorage;
import app.download.callback.DefaultConnectionPool;
import app.download.callback.DefaultStorageMonitor;
import app.download.callback.DefaultTaskScheduler;
import app.download.callback.DownloadCallbacks;
import app.download.callback.FileSystemHelperImpl;
import app.download.callback.ProcessDownloadClient;
import app.download.callback.SecondaryConnector;
import app.download.callback.SecondaryDispatcher;
import app.download.callback.TaskKeyHasher;
import app.config2.Config;
import app.download.config.LifecycleEvent;
import app.download.error.ParcelableException;
import app.download.http.DataSource2;
import app.download.http.DownloadResult;
import app.download.http.HttpConnector;
import app.download.http.HttpDispatcher;
import app.lifecycle.ActivityTracker;
import app.download.listener.AppSettingsProvider;
import app.download.listener.BannerListener;
import app.download.listener.DialogListener;
import app.download.listener.DownloadListener3;
import app.download.listener.LifecycleCallback;
import app.download.listener.TaskListener;
import app.download.log.Logger2;
import app.download.AdItem;
import app.download.model.DownloadInfo;
import app.download.DownloadTask;
import app.download.settings.SettingsStore;
import app.download.telemetry.DownloadErrorListener;
import app.download.telemetry.DownloadMonitor;
import app.telemetry.json.ReportBuilder;
import app.download.thread.NamedThreadFactory;
import app.download.util.DownloadUtils;

import com.rendavio.rodlopoa.StringDecoder;
import com.ss.android.socialbase.downloader.impls.DownloadHandleService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import org.json.JSONObject;

public class DownloadManager2 {
    /**
     * Global switch read through isEnabled and written through setEnabled; nothing in this class
     * checks it before doing work.
     */
    public static boolean enabled = true;
    public static boolean receiverRegistered = false;//广播是否注册
    public static volatile NotificationActionReceiver networkReceiver;

    public static boolean isEnabled() {
        return enabled;
    }

    public static volatile ExecutorService downloadExecutor;
    public static volatile ExecutorService backgroundExecutor;//后台线程池
    public static volatile ExecutorService fallbackExecutor;//后备线程池
    public static volatile ExecutorService primaryExecutor;
    public static volatile ExecutorService secondaryExecutor;
    public static volatile ExecutorService blockingExecutor;
    public static volatile ExecutorService maxThreadExecutor;//最大线程池
    public static volatile ExecutorService dispatcherExecutor;//调度线程池
    /**
     * These component fields stay null until a setter supplies one, or until initialize or the
     * matching getter fills in a default.
     */
    public static volatile ConnectionFactory connectionFactory;
    public static volatile ViewNode storageMonitor;
    public static volatile BannerListener installListener;
    public static volatile DownloadServiceController systemInfoProvider;
    public static volatile DownloadServiceController fileSystemHelper;

    /**
     * Guarded by its own monitor on add; duplicates are kept, so adding the same listener twice
     * registers it twice.
     */
    public static volatile List<DownloadListener3> downloadListeners = new ArrayList<>();//回调
    public static volatile DownloadQueue taskScheduler;
    public static volatile ConnectionPool connectionPool;
    public static volatile IdResolver uniqueIdResolver;// 计算下载任务唯一标示符
    public static volatile DownloadConfig downloadConfig;//下载配置类
    public static ServiceMonitor monitor;
    public static volatile HttpDispatcher secondaryDispatcher;//备份请求处理
    public static volatile HttpDispatcher primaryDispatcher;//主请求处理
    public static volatile DialogListener eventLogger;

    public static volatile HttpConnector primaryConnector;//默认连接器
    public static volatile HttpConnector secondaryConnector;//备份连接器
    public static DownloadMonitor reporter;

    /**
     * Mirrors whether primaryDispatcher is non-null; it is recomputed on every
     * setPrimaryDispatcher call.
     */
    public static boolean requestHandlerSet;
    /**
     * After initialize this is clamped to 1..baseThreadCount; any value out of that range falls
     * back to baseThreadCount.
     */
    public static int maxTaskCount;
    public static int flags;
    public static volatile DownloadCallbacks storageProvider;
    public static volatile AlarmManager alarmManager;
    public static volatile Context appContext; //上下文
    public static volatile boolean serviceStarted = false;//service是否使用
    public static volatile RemoteConfig remoteConfig;
    public static volatile AppSettingsProvider settingsProvider;//json 配置
    public static volatile OkHttpClient httpClient = null;// OkHttp 客户端
    public static DownloadErrorListener eventListener;
    /**
     * Replaced only by an InitConfig buffer size above 1024, so 1024 or less keeps the 8192
     * default.
     */
    public static int bufferSize = 8192;
    /**
     * Set at the end of initialize; any later initialize call only logs and returns.
     */
    public static volatile boolean configApplied = false;
    public static final int baseThreadCount;
    public static final int maxThreadCount;
    public static final int workerThreadCount;//工作线程数
    public static final int blockingThreadCount;//阻塞线程数（与工作线程相同）
    static {
        // Sizes derive from the core count: with 4 processors, base, worker and blocking counts
        // are 5 and the max count is 4*2+1 = 9.
        int baseThreads = Runtime.getRuntime().availableProcessors() + 1;
        baseThreadCount = baseThreads;
        maxThreadCount = Runtime.getRuntime().availableProcessors() * 2 + 1;
        workerThreadCount = baseThreadCount;
        blockingThreadCount = workerThreadCount;
    }

    /**
     * Cleared after each dispatchLifecycleEvent, so each registered callback fires at most once.
     */
    public static final List<LifecycleCallback> lifecycleCallbacks = new ArrayList<>();
    /**
     * Iterated while holding its own monitor by notifyTaskStatusChanged and notifyTaskProgress.
     */
    public static final List<TaskListener> taskListeners = new ArrayList<>();

    /**
     * Lazily builds a fixed-size pool of maxThreadCount threads. Core and maximum sizes are equal
     * and the LinkedBlockingQueue is unbounded, so extra tasks wait in the queue instead of
     * spawning threads or being rejected.
     */
    public static ExecutorService getMaxThreadExecutor() {
        if (maxThreadExecutor == null) {
            synchronized (DownloadManager2.class) {
                if (maxThreadExecutor == null) {
                    final ExecutorService service = new ThreadPoolExecutor(maxThreadCount, maxThreadCount, 15L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(StringDecoder.decode(""), true));
                    try {
                        ((ThreadPoolExecutor) service).allowCoreThreadTimeOut(true);
                    } catch (final Throwable t) {
                        t.printStackTrace();
                    }
                    // Published only after configuration, so a thread reading the volatile field
                    // outside the lock never sees a half-set-up pool.
                    maxThreadExecutor = service;
                }
            }
        }
        return maxThreadExecutor;
    }

    /**
     * Null is ignored, so once set the pool cannot be reset to the lazily built default through
     * this method.
     */
    public static void setMaxThreadExecutor(final ExecutorService maxThreadExecutor) {
        if (maxThreadExecutor != null) {
            DownloadManager2.maxThreadExecutor = maxThreadExecutor;
        }
    }

    /**
     * Same lazy fixed-size pattern as getMaxThreadExecutor, sized by blockingThreadCount;
     * postBlockingRunnable uses it for work posted from the main thread.
     */
    public static ExecutorService getBlockingExecutor() {
        if (blockingExecutor == null) {
            synchronized (DownloadManager2.class) {
                if (blockingExecutor == null) {
                    final ExecutorService service = new ThreadPoolExecutor(blockingThreadCount, blockingThreadCount, 15L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(StringDecoder.decode(""), true));
                    try {
                        ((ThreadPoolExecutor) service).allowCoreThreadTimeOut(true);
                    } catch (final Throwable t) {
                        t.printStackTrace();
                    }
                    blockingExecutor = service;
                }
            }
        }
        return blockingExecutor;
    }

    /**
     * Builds the shared client once, with 30-second connect, read and write timeouts, redirects
     * followed, connection retry on and HTTP/1.1 only.
     */
    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            synchronized (DownloadManager2.class) {
                if (httpClient == null) {
                    final OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(30000L, TimeUnit.MILLISECONDS)
                            .readTimeout(30000L, TimeUnit.MILLISECONDS)
                            .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                            .retryOnConnectionFailure(true)
                            .followRedirects(true)
                            .protocols(Collections.singletonList(Protocol.HTTP_1_1));
                    // dispatcherExecutor is read only when the client is first built, so
                    // setDispatcherExecutor must run before the first getHttpClient call to take
                    // effect.
                    if (dispatcherExecutor != null) {
                        builder.dispatcher(new Dispatcher(dispatcherExecutor));
                    }
                    httpClient = builder.build();
                }
            }
        }
        return httpClient;
    }

    /**
     * Synchronized on the class, so it shares a lock with setDownloadConfig and initialize.
     */
    public synchronized static DownloadConfig getDownloadConfig() {
        return DownloadManager2.downloadConfig;
    }

    /**
     * Falls back to CacheBinderWrapper, the same default initialize installs; setDownloadConfig
     * notifies only that default type.
     */
    public static ConnectionFactory getConnectionFactory() {
        if (connectionFactory == null) {
            synchronized (DownloadManager2.class) {
                if (connectionFactory == null) {
                    connectionFactory = new CacheBinderWrapper();
                }
            }
        }
        return connectionFactory;
    }

    /**
     * Same double-checked default creation as the other component getters; the volatile field
     * makes the published instance visible to threads that skip the lock.
     */
    public static DownloadServiceController getFileSystemHelper() {
        if (fileSystemHelper == null) {
            synchronized (DownloadManager2.class) {
                if (fileSystemHelper == null) {
                    fileSystemHelper = new FileSystemHelperImpl();
                }
            }
        }
        return fileSystemHelper;
    }

    public static DownloadServiceController getSystemInfoProvider() {
        if (systemInfoProvider == null) {
            synchronized (DownloadManager2.class) {
                if (systemInfoProvider == null) {
                    systemInfoProvider = new ProcessDownloadClient();
                }
            }
        }
        return systemInfoProvider;
    }

    public static BannerListener getInstallListener() {
        return installListener;
    }

    public static IdResolver getUniqueIdResolver() {
        if (uniqueIdResolver == null) {
            synchronized (DownloadManager2.class) {
                if (uniqueIdResolver == null) {
                    uniqueIdResolver = new TaskKeyHasher();
                }
            }
        }
        return uniqueIdResolver;
    }

    public static DownloadCallbacks getStorageProvider() {
        if (storageProvider == null) {
            synchronized (DownloadManager2.class) {
                if (storageProvider == null) {
                    storageProvider = new DatabaseStorage();
                }
            }
        }
        return storageProvider;
    }

    public static int getFlags() {
        return flags;
    }

    /**
     * When the provider has settings, they are also pushed through applySettingsJson, which writes
     * Config values only once. Otherwise Config.defaultSettings is returned unchanged.
     */
    public static JSONObject getSettingsJson() {
        JSONObject settingsJson = null;
        if (settingsProvider != null && settingsProvider.getSettings() != null) {
            settingsJson = settingsProvider.getSettings();
            applySettingsJson(settingsJson);
        } else {
            settingsJson = Config.defaultSettings;
        }
        return settingsJson;
    }

    /**
     * A null task maps to id 0. Otherwise the id comes from the task URL and directory path
     * through the configured IdResolver.
     */
    public static int resolveTaskId(final DownloadTask task) {
        if (task == null) {
            return 0;
        }
        return resolveUniqueId(task.getUrl(), task.getDirPath());
    }

    /**
     * The resolver getter creates TaskKeyHasher if none is set; the hash is computed from the two
     * strings in the given order.
     */
    public static int resolveUniqueId(final String s, final String s2) {
        final IdResolver uniqueIdResolver = getUniqueIdResolver();
        if (uniqueIdResolver == null) {
            return 0;
        }
        return uniqueIdResolver.computeKeyHash(s, s2);
    }

    //主路由与备份路由
    public static DownloadResult requestDownload(final String s, final List<AdItem> list) {
        return downloadWithFallback(s, list, 0, false, null);
    }

    /**
     * Tries each route in order. A null result moves on to the next route, and an exception is
     * remembered before the next one is tried. If every route fails, the last exception is
     * rethrown unchecked; if all return null without throwing, null is returned. Example: n = 3
     * gives {0, 1}, so the secondary connector runs first and the primary second.
     */
    public static DownloadResult downloadWithFallback(final String s, final List<AdItem> list, final int n, final boolean b, final DownloadTask task) {
        final int[] buildRouteOrder = buildRouteOrder(n);
        Exception ex = null;
        for (int length = buildRouteOrder.length, i = 0; i < length; ++i) {
            try {
                final DownloadResult downloadWithConnector = downloadWithConnector(s, list, buildRouteOrder[i], b, task);
                if (downloadWithConnector != null) {
                    return downloadWithConnector;
                }
            } catch (Exception ex2) {
                ex = ex2;
            }
        }
        if (ex != null) {
            // sneakyThrow throws itself; the surrounding throw only lets the compiler see that
            // this path ends.
            throw sneakyThrow(ex);
        }
        return null;
    }

    /**
     * Route 1 picks the primary connector and every other value picks the secondary, which the
     * getter always creates. Only an unset primary can be null here, which raises a
     * ParcelableException with code 1022 and the route number in its message.
     */
    public static DownloadResult downloadWithConnector(final String s, final List<AdItem> list, final int n, final boolean b, final DownloadTask task) {
        HttpConnector httpConnector;
        if (n == 1) {
            httpConnector = getPrimaryConnector();
        } else {
            httpConnector = getSecondaryConnector();
        }
        if (httpConnector == null) {
            throw sneakyThrow(new ParcelableException(1022, new IOException(StringDecoder.decode("") + n)));
        }
        DownloadResult downloadResult;
        // The start time is captured only when b is set, and elapsed time is computed only under
        // the same flag, so the zero start never reaches a report.
        long currentTimeMillis2 = 0L;
        IOException ioException = null;
        try {
            if (b) {
                currentTimeMillis2 = System.currentTimeMillis();
            }
            downloadResult = httpConnector.connect(s, list);
        } catch (Throwable cause) {
            // only I/O failures are passed on to the report
            if (cause instanceof IOException) {
                // Non-I/O failures are still rethrown; they only lose their exception in the
                // report.
                ioException = (IOException) cause;
            }
            if (b) {
                ReportBuilder.reportRequestFailure(null, s, System.currentTimeMillis() - currentTimeMillis2, StringDecoder.decode(""), n, ioException, task);
            }
            // The original throwable is rethrown as is, checked or not, so downloadWithFallback
            // sees the real cause.
            throw sneakyThrow(cause);
        }
        if (b) {
            // A success goes through the same reporting call, with the result and a null
            // exception, so both outcomes are timed the same way.
            ReportBuilder.reportRequestFailure(downloadResult, s, System.currentTimeMillis() - currentTimeMillis2, StringDecoder.decode(""), n, null, task);
        }
        return downloadResult;
    }

    /**
     * Mode 0 is never applied here because the first argument controls it: b false forces mode 2,
     * which uses the primary dispatcher only.
     */
    public static DataSource2 sendRequest(final boolean b, final int n, final String s, final List<AdItem> list) throws ParcelableException {
        return sendRequestWithFallback(b, n, s, list, 0, false, null);
    }

    /**
     * n is passed straight to the dispatcher. n2 selects the route order only when b is true;
     * otherwise mode 2 ({1}) is used. Fallback, null handling and rethrowing work as in
     * downloadWithFallback.
     */
    public static DataSource2 sendRequestWithFallback(final boolean b, final int n, final String s, final List<AdItem> list, final int n2, final boolean b2, final DownloadTask task) throws ParcelableException {
        final int[] buildRouteOrder = buildRouteOrder(b ? n2 : 2);
        Exception ex = null;
        for (int length = buildRouteOrder.length, i = 0; i < length; ++i) {
            try {
                final DataSource2 sendHttpRequest = sendHttpRequest(n, s, list, buildRouteOrder[i], b2, task);
                if (sendHttpRequest != null) {
                    return sendHttpRequest;
                }
            } catch (Exception ex2) {
                ex = ex2;
            }
        }
        if (ex != null) {
            throw sneakyThrow(ex);
        }
        return null;
    }

    /**
     * Mirror of downloadWithConnector for dispatchers: route 1 uses the primary dispatcher and any
     * other route the lazily created secondary. An unset primary raises code 1022.
     */
    public static DataSource2 sendHttpRequest(final int n, final String s, final List<AdItem> list, final int n2, final boolean b, final DownloadTask task) {
        HttpDispatcher httpDispatcher;
        if (n2 == 1) {
            httpDispatcher = getPrimaryDispatcher();
        } else {
            httpDispatcher = getSecondaryDispatcher();
        }
        if (httpDispatcher == null) {
            throw sneakyThrow(new ParcelableException(1022, new IOException(StringDecoder.decode("") + n2)));
        }
        DataSource2 dataSource2;
        long currentTimeMillis2 = 0L;
        IOException ioException = null;
        try {
            if (b) {
                currentTimeMillis2 = System.currentTimeMillis();
            }
            dataSource2 = httpDispatcher.dispatch(n, s, list);
        } catch (Throwable cause) {
            // only I/O failures are passed on to the report
            if (cause instanceof IOException) {
                ioException = (IOException) cause;
            }
            if (b) {
                ReportBuilder.reportRequestFailure(null, s, System.currentTimeMillis() - currentTimeMillis2, StringDecoder.decode(""), n2, ioException, task);
            }
            // Rethrown unchanged after the optional failure report, so sendRequestWithFallback can
            // try the next route.
            throw sneakyThrow(cause);
        }
        if (b) {
            ReportBuilder.reportRequestFailure(dataSource2, s, System.currentTimeMillis() - currentTimeMillis2, StringDecoder.decode(""), n2, null, task);
        }
        return dataSource2;
    }

    /**
     * Listeners run on the caller's thread while the list monitor is held. A listener that throws
     * stops the rest from being notified, and a listener must not add or remove entries during the
     * callback, since the list is being iterated.
     */
    public static void notifyTaskStatusChanged(final DownloadInfo downloadInfo, final int n) {
        synchronized (DownloadManager2.taskListeners) {
            for (final TaskListener taskListener : DownloadManager2.taskListeners) {
                if (taskListener != null) {
                    taskListener.onStatusChanged(downloadInfo, n);
                }
            }
        }
    }

    /**
     * Every non-null callback gets onSuccess or onFailure. Any other event notifies none, yet the
     * list is still cleared, so those callbacks are dropped.
     */
    public static void dispatchLifecycleEvent(final LifecycleEvent lifecycleEvent) {
        synchronized (DownloadManager2.lifecycleCallbacks) {
            if (DownloadManager2.lifecycleCallbacks == null) {
                return;
            }
            for (final LifecycleCallback lifecycleCallback : DownloadManager2.lifecycleCallbacks) {
                if (lifecycleCallback != null) {
                    if (lifecycleEvent == LifecycleEvent.SUCCESS) {
                        lifecycleCallback.onSuccess();
                    } else if (lifecycleEvent == LifecycleEvent.FAILURE) {
                        lifecycleCallback.onFailure();
                    }
                }
            }
            DownloadManager2.lifecycleCallbacks.clear();
        }
    }

    /**
     * Order matters: the provider is stored before SettingsStore.refresh, so the refresh can read
     * it, and the JSON is applied last. Null is ignored.
     */
    public static void setSettingsProvider(final AppSettingsProvider settingsProvider) {
        if (settingsProvider != null) {
            DownloadManager2.settingsProvider = settingsProvider;
            SettingsStore.refresh();
            applySettingsJson(settingsProvider.getSettings());
        }
    }

    public static void setEventLogger(final DialogListener eventLogger) {
        if (eventLogger != null) {
            DownloadManager2.eventLogger = eventLogger;
        }
    }

    /**
     * Null is ignored; the add happens under the list monitor used by getDownloadListeners.
     */
    public static void addDownloadListener(final DownloadListener3 e) {
        if (e == null) {
            return;
        }
        synchronized (DownloadManager2.downloadListeners) {
            DownloadManager2.downloadListeners.add(e);
        }
    }

    /**
     * Only the first call that finds the field empty stores its argument. Once a listener is
     * stored, later calls change nothing.
     */
    public static void setInstallListener(final BannerListener installListener) {
        if (DownloadManager2.installListener == null) {
            DownloadManager2.installListener = installListener;
        }
    }

    /**
     * Runs under the class lock and only once. The config fields are applied through their
     * setters, so null values keep earlier or default settings. Missing components are then
     * defaulted, the receiver is registered and the service-start branch runs.
     */
    public synchronized static void initialize(final InitConfig initConfig) {
        if (DownloadManager2.configApplied) {
            Logger2.error(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        // The flag is captured before the config may turn it on, so the check below can tell
        // whether this call itself enabled the service.
        final boolean serviceStarted = DownloadManager2.serviceStarted;
        if (initConfig != null) {
            setSettingsProvider(initConfig.getSettingsProvider());
            setDownloadConfig(initConfig.getDownloadConfig());
            setMonitor(initConfig.getMonitor());
            setPrimaryConnector(initConfig.getPrimaryConnector());
            addDownloadListener(initConfig.getDownloadListener());
            setDispatcherExecutor(initConfig.getDispatcherExecutor());
            setConnectionPool(initConfig.getConnectionPool());
            setTaskScheduler(initConfig.getTaskScheduler());
            setUniqueIdResolver(initConfig.getUniqueIdResolver());
            setDefaultExecutor(initConfig.getDefaultExecutor());
            setBackgroundExecutor(initConfig.getBackgroundExecutor());
            setFallbackExecutor(initConfig.getFallbackExecutor());
            setPrimaryExecutor(initConfig.getPrimaryExecutor());
            setSecondaryExecutor(initConfig.getSecondaryExecutor());
            setBlockingExecutor(initConfig.getBlockingExecutor());
            setMaxThreadExecutor(initConfig.getMaxThreadExecutor());
            setMaxTaskCount(initConfig.getMaxTaskCount());
            setPrimaryDispatcher(initConfig.getPrimaryDispatcher());
            if (initConfig.getRemoteConfig() != null) {
                DownloadManager2.remoteConfig = initConfig.getRemoteConfig();
            }
            // Buffer sizes of 1024 or below are ignored, keeping the current value.
            if (initConfig.getBufferSize() > 1024) {
                DownloadManager2.bufferSize = initConfig.getBufferSize();
            }
            setEventLogger(initConfig.getEventLogger());
            if (initConfig.shouldStartService()) {
                DownloadManager2.serviceStarted = true;
            }
            // Flags and the event listener are copied even when zero or null, unlike most other
            // settings here.
            DownloadManager2.flags = initConfig.getFlags();
            setEventListener(initConfig.getEventListener());
            setInstallListener(initConfig.getInstallListener());
        }
        // Fills every component that neither the config nor an earlier setter supplied, so later
        // getters find a value without creating one.
        if (DownloadManager2.connectionFactory == null) {
            DownloadManager2.connectionFactory = new CacheBinderWrapper();
        }
        if (DownloadManager2.fileSystemHelper == null) {
            DownloadManager2.fileSystemHelper = new FileSystemHelperImpl();
        }
        if (DownloadManager2.systemInfoProvider == null) {
            DownloadManager2.systemInfoProvider = new ProcessDownloadClient();
        }
        if (DownloadManager2.uniqueIdResolver == null) {
            DownloadManager2.uniqueIdResolver = new TaskKeyHasher();
        }
        if (DownloadManager2.storageProvider == null) {
            DownloadManager2.storageProvider = new DatabaseStorage();
        }
        if (DownloadManager2.taskScheduler == null) {
            DownloadManager2.taskScheduler = new DefaultTaskScheduler();
        }
        if (DownloadManager2.connectionPool == null) {
            DownloadManager2.connectionPool = new DefaultConnectionPool();
        }
        if (DownloadManager2.storageMonitor == null) {
            DownloadManager2.storageMonitor = new DefaultStorageMonitor();
        }
        // Example with 4 cores (baseThreadCount 5): a value of 0 or 8 becomes 5, while 3 stays 3.
        if (DownloadManager2.maxTaskCount <= 0 || DownloadManager2.maxTaskCount > DownloadManager2.baseThreadCount) {
            DownloadManager2.maxTaskCount = DownloadManager2.baseThreadCount;
        }
        // Registration needs appContext set first; if it fails, the error is printed,
        // receiverRegistered stays false and a later call retries.
        registerNetworkReceiver();
        // The connection manager starts only when this call switched the service on and the
        // process is not the remote one. Otherwise only the process name is looked up, moved off
        // the main thread when needed.
        if (DownloadManager2.serviceStarted && !serviceStarted && !DownloadUtils.isRemoteProcess()) {
            ConnectionManager.getInstance(true).start();
        } else if (DownloadUtils.isOnMainThread()) {
            final ExecutorService backgroundExecutor = getBackgroundExecutor();
            if (backgroundExecutor != null) {
                backgroundExecutor.execute(new Runnable() {
                    @Override
                    public final void run() {
                        final Context appContext = getAppContext();
                        if (appContext != null) {
                            DownloadUtils.getProcessName(appContext);
                        }
                    }
                });
            }
        } else {
            final Context appContext = getAppContext();
            if (appContext != null) {
                DownloadUtils.getProcessName(appContext);
            }
        }
        // Set last, so if anything above throws, a later initialize call runs again.
        DownloadManager2.configApplied = true;
    }

    /**
     * This and the following setters ignore null, so a component can be replaced but never
     * cleared.
     */
    public static void setConnectionPool(final ConnectionPool connectionPool) {
        if (connectionPool != null) {
            DownloadManager2.connectionPool = connectionPool;
        }
    }

    public static void setTaskScheduler(final DownloadQueue taskScheduler) {
        if (taskScheduler != null) {
            DownloadManager2.taskScheduler = taskScheduler;
        }
    }

    /**
     * Despite its name, this sets the connection factory; null is ignored.
     */
    public static void setDownloadConfig2(final ConnectionFactory connectionFactory) {
        if (connectionFactory != null) {
            DownloadManager2.connectionFactory = connectionFactory;
        }
    }

    public static void setUniqueIdResolver(final IdResolver uniqueIdResolver) {
        if (uniqueIdResolver != null) {
            DownloadManager2.uniqueIdResolver = uniqueIdResolver;
        }
    }

    /**
     * After storing the config, only the default CacheBinderWrapper factory is told of the change;
     * a custom factory is not notified.
     */
    public synchronized static void setDownloadConfig(final DownloadConfig downloadConfig) {
        if (downloadConfig != null) {
            DownloadManager2.downloadConfig = downloadConfig;
            if (DownloadManager2.connectionFactory instanceof CacheBinderWrapper) {
                ((CacheBinderWrapper) DownloadManager2.connectionFactory).onDownloadConfigChanged();
            }
        }
    }

    public static void setMonitor(final ServiceMonitor monitor) {
    }

    /**
     * Same locking and iteration rules as notifyTaskStatusChanged, calling onProgress instead.
     */
    public static void notifyTaskProgress(final DownloadInfo downloadInfo, final int n) {
        synchronized (DownloadManager2.taskListeners) {
            for (final TaskListener taskListener : DownloadManager2.taskListeners) {
                if (taskListener != null) {
                    taskListener.onProgress(downloadInfo, n);
                }
            }
        }
    }

    /**
     * Unlike most setters, this accepts null, so it can clear the listener.
     */
    public static void setEventListener(final DownloadErrorListener eventListener) {
        DownloadManager2.eventListener = eventListener;
    }

    public static void setPrimaryConnector(final HttpConnector primaryConnector) {
        if (primaryConnector != null) {
            DownloadManager2.primaryConnector = primaryConnector;
        }
    }

    /**
     * requestHandlerSet is recomputed after the assignment; because null is ignored, it stays true
     * once any dispatcher has been set.
     */
    public static void setPrimaryDispatcher(final HttpDispatcher primaryDispatcher) {
        if (primaryDispatcher != null) {
            DownloadManager2.primaryDispatcher = primaryDispatcher;
        }
        DownloadManager2.requestHandlerSet = (DownloadManager2.primaryDispatcher != null);
    }

    /**
     * Only the first non-null context is kept, stored as its application context; the activity
     * tracker is attached once at that point.
     */
    public synchronized static void setAppContext(final Context appContext) {
        if (appContext != null && DownloadManager2.appContext == null) {
            DownloadManager2.appContext = appContext.getApplicationContext();
            ActivityTracker.getInstance().attach(DownloadManager2.appContext);
        }
    }

    /**
     * Never runs inline: it always goes to the background executor.
     */
    public static void postRunnable(final Runnable runnable) {
        postRunnableToPool(runnable, false);
    }

    /**
     * With b true and off the main thread, the runnable runs at once on the caller; otherwise it
     * is queued on the default pool, not the background one as in postRunnableToPool.
     */
    public static void postRunnableMaybeSync(final Runnable runnable, final boolean b) {
        if (runnable == null) {
            return;
        }
        if (b && !DownloadUtils.isOnMainThread()) {
            runnable.run();
            return;
        }
        getDefaultExecutor().execute(runnable);
    }

    /**
     * Write-once: Config.settingsValue is filled only while empty. The upper-case copy is cached
     * only when the value read from the JSON is non-empty, so an empty read lets a later call try
     * again.
     */
    public static void applySettingsJson(final JSONObject jsonObject) {
        if (jsonObject != null && TextUtils.isEmpty(Config.settingsValue)) {
            Config.settingsValue = jsonObject.optString(StringDecoder.decode(""));
            if (!TextUtils.isEmpty(Config.settingsValue)) {
                Config.settingsValueUpperCase = Config.settingsValue.toUpperCase();
            }
        }
    }

    public synchronized static boolean isRequestHandlerSet() {
        return DownloadManager2.requestHandlerSet;
    }

    public static void setEnabled(final boolean b) {
        DownloadManager2.enabled = b;
    }

    /**
     * Maps a mode to route indices, where 1 means primary and 0 means secondary: 1 gives {0}, 2
     * gives {1}, 3 gives {0, 1}, and any other value, such as 0, gives {1, 0}.
     */
    public static int[] buildRouteOrder(final int n) {
        switch (n) {
            case 1: {
                return new int[]{0};
            }
            case 2: {
                return new int[]{1};
            }
            case 3: {
                return new int[]{0, 1};
            }
            default: {
                return new int[]{1, 0};
            }
        }
    }

    /**
     * Synchronized only on read; initialize writes the field under the same class lock.
     */
    public synchronized static int getBufferSize() {
        return DownloadManager2.bufferSize;
    }

    public static DownloadMonitor getReporter() {
        return DownloadManager2.reporter;
    }

    public static DownloadErrorListener getEventListener() {
        return eventListener;
    }

    public static ServiceMonitor getMonitor() {
        return monitor;
    }

    /**
     * Values of zero or below are ignored; the upper clamp happens only inside initialize.
     */
    public static void setMaxTaskCount(final int maxTaskCount) {
        if (maxTaskCount > 0) {
            DownloadManager2.maxTaskCount = maxTaskCount;
        }
    }

    /**
     * The receiver object is created once even if registration fails, and the flag is set only
     * after registerReceiver returns, so a failed attempt is retried on the next call.
     */
    public static void registerNetworkReceiver() {
        boolean control = false;
        if (networkReceiver == null) {
            networkReceiver = new NotificationActionReceiver();
        }
        if (receiverRegistered) {
            return;
        }
        try {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(StringDecoder.decode(""));
            appContext.registerReceiver(DownloadManager2.networkReceiver, intentFilter);
            control = true;
            DownloadManager2.receiverRegistered = control;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The flag is raised before the start attempt, so repeat calls return at once. If starting
     * throws, the flag is reset so a later call can try again.
     */
    public synchronized static void startDownloadService() {
        if (serviceStarted) {
            return;
        }
        DownloadManager2.serviceStarted = true;
        try {
            final Intent intent = new Intent(getAppContext(), DownloadHandleService.class);
            intent.setAction(StringDecoder.decode(""));
            getAppContext().startService(intent);
            // The connection manager is started only outside the remote process, matching the
            // check in initialize.
            if (!DownloadUtils.isRemoteProcess()) {
                ConnectionManager.getInstance(true).start();
            }
        } catch (Throwable t) {
            DownloadManager2.serviceStarted = false;
            t.printStackTrace();
        }
    }

    public synchronized static boolean isServiceStarted() {
        return DownloadManager2.serviceStarted;
    }

    public synchronized static Context getAppContext() {
        return appContext;
    }

    public static HttpDispatcher getPrimaryDispatcher() {
        return primaryDispatcher;
    }

    /**
     * The live list is returned, and the lock covers only the return, so callers that iterate must
     * synchronize on the list themselves.
     */
    public static List<DownloadListener3> getDownloadListeners() {
        synchronized (DownloadManager2.downloadListeners) {
            return DownloadManager2.downloadListeners;
        }
    }

    public static HttpConnector getPrimaryConnector() {
        return DownloadManager2.primaryConnector;
    }

    /**
     * Created on demand, so route values other than 1 always have a dispatcher.
     */
    public static HttpDispatcher getSecondaryDispatcher() {
        if (DownloadManager2.secondaryDispatcher == null) {
            synchronized (DownloadManager2.class) {
                if (DownloadManager2.secondaryDispatcher == null) {
                    DownloadManager2.secondaryDispatcher = new SecondaryDispatcher();
                }
            }
        }
        return secondaryDispatcher;
    }

    public static HttpConnector getSecondaryConnector() {
        if (DownloadManager2.secondaryConnector == null) {
            synchronized (DownloadManager2.class) {
                if (DownloadManager2.secondaryConnector == null) {
                    DownloadManager2.secondaryConnector = new SecondaryConnector();
                }
            }
        }
        return DownloadManager2.secondaryConnector;
    }

    /**
     * Returns null while appContext is unset and tries again on the next call, since nothing is
     * cached in that case.
     */
    public static AlarmManager getAlarmManager() {
        if (DownloadManager2.alarmManager == null) {
            synchronized (DownloadManager2.class) {
                if (DownloadManager2.alarmManager == null && appContext != null) {
                    DownloadManager2.alarmManager = (AlarmManager) DownloadManager2.appContext.getSystemService(StringDecoder.decode(""));
                }
            }
        }
        return DownloadManager2.alarmManager;
    }

    public synchronized static RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    /**
     * Lazily builds the default pool of baseThreadCount threads, with the same idle timeout and
     * unbounded queue as the other pools. getBackgroundExecutor also falls back to it.
     */
    public static ExecutorService getDefaultExecutor() {
        if (downloadExecutor == null) {
            synchronized (DownloadManager2.class) {
                if (downloadExecutor == null) {
                    final ExecutorService service = new ThreadPoolExecutor(baseThreadCount, baseThreadCount, 15L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(StringDecoder.decode(""), true));
                    try {
                        ((ThreadPoolExecutor) service).allowCoreThreadTimeOut(true);
                    } catch (final Throwable t) {
                        t.printStackTrace();
                    }
                    downloadExecutor = service;
                }
            }
        }
        return downloadExecutor;
    }

    public static void setDefaultExecutor(final ExecutorService downloadExecutor) {
        if (downloadExecutor != null) {
            DownloadManager2.downloadExecutor = downloadExecutor;
        }
    }

    public static void setBackgroundExecutor(final ExecutorService backgroundExecutor) {
        if (backgroundExecutor != null) {
            DownloadManager2.backgroundExecutor = backgroundExecutor;
        }
    }

    public static void setFallbackExecutor(final ExecutorService fallbackExecutor) {
        if (fallbackExecutor != null) {
            DownloadManager2.fallbackExecutor = fallbackExecutor;
        }
    }

    public static void setPrimaryExecutor(final ExecutorService primaryExecutor) {
        if (primaryExecutor != null) {
            DownloadManager2.primaryExecutor = primaryExecutor;
        }
    }

    public static void setSecondaryExecutor(final ExecutorService secondaryExecutor) {
        if (secondaryExecutor != null) {
            DownloadManager2.secondaryExecutor = secondaryExecutor;
        }
    }

    public static void setBlockingExecutor(final ExecutorService blockingExecutor) {
        if (blockingExecutor != null) {
            DownloadManager2.blockingExecutor = blockingExecutor;
        }
    }

    public static void setDispatcherExecutor(final ExecutorService dispatcherExecutor) {
        if (dispatcherExecutor != null) {
            DownloadManager2.dispatcherExecutor = dispatcherExecutor;
        }
    }

    /**
     * Off the main thread the runnable always runs inline; only calls from the main thread are
     * handed to the blocking pool.
     */
    public static void postBlockingRunnable(final Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (!DownloadUtils.isOnMainThread()) {
            runnable.run();
            return;
        }
        getBlockingExecutor().execute(runnable);
    }

    /**
     * Without a custom background pool this returns the default pool, so both kinds of work then
     * share its threads.
     */
    public static ExecutorService getBackgroundExecutor() {
        if (DownloadManager2.backgroundExecutor != null) {
            return DownloadManager2.backgroundExecutor;
        }
        return getDefaultExecutor();
    }

    /**
     * Lazily built pool of workerThreadCount threads, shared by getPrimaryExecutor and
     * getSecondaryExecutor whenever those are unset.
     */
    public static ExecutorService getFallbackExecutor() {
        if (DownloadManager2.fallbackExecutor == null) {
            synchronized (DownloadManager2.class) {
                if (DownloadManager2.fallbackExecutor == null) {
                    final ExecutorService service = new ThreadPoolExecutor(workerThreadCount, workerThreadCount, 15L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(StringDecoder.decode(""), true));
                    try {
                        ((ThreadPoolExecutor) service).allowCoreThreadTimeOut(true);
                    } catch (final Throwable t) {
                        t.printStackTrace();
                    }
                    DownloadManager2.fallbackExecutor = service;
                }
            }
        }
        return DownloadManager2.fallbackExecutor;
    }

    /**
     * A custom primary pool takes precedence; otherwise the shared fallback pool is returned,
     * which may also serve secondary work.
     */
    public static ExecutorService getPrimaryExecutor() {
        if (DownloadManager2.primaryExecutor != null) {
            return DownloadManager2.primaryExecutor;
        }
        return getFallbackExecutor();
    }

    public static ExecutorService getSecondaryExecutor() {
        if (DownloadManager2.secondaryExecutor != null) {
            return DownloadManager2.secondaryExecutor;
        }
        return getFallbackExecutor();
    }

    /**
     * With b true and off the main thread, the runnable runs inline; otherwise it goes to the
     * background executor. A null runnable is ignored.
     */
    public static void postRunnableToPool(final Runnable runnable, final boolean b) {
        if (runnable == null) {
            return;
        }
        if (b && !DownloadUtils.isOnMainThread()) {
            runnable.run();
            return;
        }
        getBackgroundExecutor().execute(runnable);
    }

    public static DialogListener getEventLogger() {
        return eventLogger;
    }

    /**
     * Same lazy default pattern; initialize may already have installed DefaultConnectionPool.
     */
    public static ConnectionPool getConnectionPool() {
        if (connectionPool == null) {
            synchronized (DownloadManager2.class) {
                if (connectionPool == null) {
                    connectionPool = new DefaultConnectionPool();
                }
            }
        }
        return connectionPool;
    }

    public static DownloadQueue getTaskScheduler() {
        if (taskScheduler == null) {
            synchronized (DownloadManager2.class) {
                if (taskScheduler == null) {
                    taskScheduler = new DefaultTaskScheduler();
                }
            }
        }
        return taskScheduler;
    }

    /**
     * Lazily installs DefaultStorageMonitor, the same default initialize uses.
     */
    public static ViewNode getStorageMonitor() {
        if (storageMonitor == null) {
            synchronized (DownloadManager2.class) {
                if (storageMonitor == null) {
                    storageMonitor = new DefaultStorageMonitor();
                }
            }
        }
        return storageMonitor;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is unchecked after erasure, so the original throwable propagates as is.
        // The RuntimeException return type lets callers write throw sneakyThrow(x).
        throw (T) thrown;
    }
}
