package app.download.service;

import app.download.http.HttpConnector;
import app.download.http.HttpDispatcher;
import app.download.listener.AppSettingsProvider;
import app.download.listener.BannerListener;
import app.download.listener.DialogListener;
import app.download.listener.DownloadListener3;
import app.download.telemetry.DownloadErrorListener;

import java.util.concurrent.ExecutorService;

/**
 * What the app hands to DownloadManager2.initialize: the settings provider, and optionally its own
 * executors, connectors, strategies and listeners. Anything left unset is replaced by the engine's
 * defaults.
 */
public class InitConfig {
    private final AppSettingsProvider settingsProvider;
    private DownloadConfig downloadConfig;
    private ServiceMonitor monitor;
    private HttpConnector primaryConnector;
    private HttpDispatcher primaryDispatcher;
    private DownloadListener3 downloadListener;
    private ExecutorService dispatcherExecutor;
    private ExecutorService defaultExecutor;
    private ExecutorService backgroundExecutor;
    private ExecutorService fallbackExecutor;
    private ExecutorService primaryExecutor;
    private ExecutorService secondaryExecutor;
    private ExecutorService blockingExecutor;
    private ExecutorService maxThreadExecutor;
    private ConnectionPool connectionPool;
    private DownloadQueue taskScheduler;
    private IdResolver uniqueIdResolver;
    private RemoteConfig remoteConfig;
    private DialogListener eventLogger;
    private DownloadErrorListener eventListener;
    private BannerListener installListener;
    private int maxTaskCount;
    private int bufferSize;
    private int flags;
    private boolean startService;

    public InitConfig(AppSettingsProvider settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    public InitConfig primaryConnector(HttpConnector connector) {
        this.primaryConnector = connector;
        return this;
    }

    public InitConfig primaryDispatcher(HttpDispatcher dispatcher) {
        this.primaryDispatcher = dispatcher;
        return this;
    }

    public AppSettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    public DownloadConfig getDownloadConfig() {
        return downloadConfig;
    }

    public ServiceMonitor getMonitor() {
        return monitor;
    }

    public HttpConnector getPrimaryConnector() {
        return primaryConnector;
    }

    public DownloadListener3 getDownloadListener() {
        return downloadListener;
    }

    public ExecutorService getDispatcherExecutor() {
        return dispatcherExecutor;
    }

    public ConnectionPool getConnectionPool() {
        return connectionPool;
    }

    public DownloadQueue getTaskScheduler() {
        return taskScheduler;
    }

    public IdResolver getUniqueIdResolver() {
        return uniqueIdResolver;
    }

    public ExecutorService getDefaultExecutor() {
        return defaultExecutor;
    }

    public ExecutorService getBackgroundExecutor() {
        return backgroundExecutor;
    }

    public ExecutorService getFallbackExecutor() {
        return fallbackExecutor;
    }

    public ExecutorService getPrimaryExecutor() {
        return primaryExecutor;
    }

    public ExecutorService getSecondaryExecutor() {
        return secondaryExecutor;
    }

    public ExecutorService getBlockingExecutor() {
        return blockingExecutor;
    }

    public ExecutorService getMaxThreadExecutor() {
        return maxThreadExecutor;
    }

    public int getMaxTaskCount() {
        return maxTaskCount;
    }

    public HttpDispatcher getPrimaryDispatcher() {
        return primaryDispatcher;
    }

    public RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public DialogListener getEventLogger() {
        return eventLogger;
    }

    public boolean shouldStartService() {
        return startService;
    }

    public int getFlags() {
        return flags;
    }

    public DownloadErrorListener getEventListener() {
        return eventListener;
    }

    public BannerListener getInstallListener() {
        return installListener;
    }
}
