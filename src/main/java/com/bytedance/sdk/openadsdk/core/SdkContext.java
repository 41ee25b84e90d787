package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.settings.AdConfigCallback;
import com.bytedance.sdk.openadsdk.core.settings.AdConfigManager;
import com.bytedance.sdk.openadsdk.downloadnew.control.DownloadCleaner;
import com.bytedance.sdk.openadsdk.event.CacheManager;
import com.bytedance.sdk.openadsdk.event.EventRecord;
import com.bytedance.sdk.openadsdk.events.EventReporter;
import com.bytedance.sdk.openadsdk.multipro.ProviderConfig;
import com.bytedance.sdk.openadsdk.multipro.provider.MultiProCacheProvider;
import com.bytedance.sdk.openadsdk.multipro.storage.MultiProcessClient;
import com.bytedance.sdk.openadsdk.report.store.EventSink;

/** The SDK's start and the context its parts run in. */
public final class SdkContext {
    private static volatile Context context;
    private static volatile AdConfigCallback settings;
    private static volatile AdConfigManager configManager;
    private static final BundleSource bundleSource = new BundleSource();
    private static Context startedWith;
    private static final ReportClient reportClient = new ReportClient();

    private SdkContext() {}

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
        init();
    }

    /**
     * Starts the SDK's parts in this context: multi-process storage, the settings store (with the settings kept
     * on the device), the event and report batchers, stored reports.
     */
    public static synchronized void init() {
        if (context == null || startedWith == context) {
            return;
        }
        startedWith = context;
        ProviderConfig.init(context);
        MultiProcessClient.init(context);
        AdConfigManager manager = new AdConfigManager();
        manager.loadLocalConfig();
        configManager = manager;
        setSettings(manager);
        getEventBatcher().load();
        getEventUploader().load();
        getImmediateEventUploader().load();
        getEventManager().loadPending();
        getSessionTracker().start();
        DownloadCleaner.init(context);
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    /** The settings store, once the SDK's start has made it; null before. */
    public static AdConfigCallback getSettings() {
        return settings;
    }

    public static void setSettings(AdConfigCallback store) {
        settings = store;
    }

    /** The settings store made at the SDK's start. */
    public static AdConfigManager getConfigManager() {
        return configManager;
    }

    /** Where the offline material bundle's description comes from. */
    public static BundleSource getConfigSource() {
        return bundleSource;
    }

    public static CacheManager<EventRecord> getEventBatcher() {
        return MultiProCacheProvider.CacheHolder.getEntryCache();
    }

    public static CacheManager<com.bytedance.sdk.openadsdk.report.store.EventReporter.PendingEvent> getEventUploader() {
        return MultiProCacheProvider.CacheHolder.getLocalConfig();
    }

    public static CacheManager<com.bytedance.sdk.openadsdk.report.store.EventReporter.PendingEvent> getImmediateEventUploader() {
        return MultiProCacheProvider.CacheHolder.getRemoteConfig();
    }

    public static EventSink getEventManager() {
        return com.bytedance.sdk.openadsdk.report.store.EventReporter.getDefaultSink();
    }

    public static EventReporter getSessionTracker() {
        return MultiProCacheProvider.ResourceHolder.getInstance();
    }

    public static EventFilter<EventRecord> getStore() {
        return reportClient;
    }

    public static ReportClient getReportClient() {
        return reportClient;
    }
}
