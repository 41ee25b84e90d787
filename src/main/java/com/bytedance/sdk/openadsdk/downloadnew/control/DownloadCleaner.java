package com.bytedance.sdk.openadsdk.downloadnew.control;

import a.b.a.a.a.c.b_2;
import a.b.a.a.a.c.c_2;
import a.b.a.a.a.c.d_2;
import a.b.a.a.a.c.e_2;

import app.cache.loader.AppContext;
import app.cache.loader.DownloadRepository;
import app.cache.loader.LaunchTimeTracker;
import app.cache.loader.PackageUtils;
import app.download.DownloadTask;
import app.download.install.AppInstaller;
import app.download.service.DownloadManager2;
import app.download.settings.SettingsStore;
import app.sdk.download.engine.impl.service.DownloadServiceHelper;
import app.sdk.download.engine.install.DownloadDispatcher;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.downloadnew.callback.DownloadDialogHelper;
import com.bytedance.sdk.openadsdk.downloadnew.callback.DownloadEventReporter;
import com.bytedance.sdk.openadsdk.downloadnew.callback.DownloadPermissionHelper;
import com.bytedance.sdk.openadsdk.downloadnew.core.DownloadController;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's facade to the downloader: the ad download layer (app.cache.loader) with its engine. An ad's
 * controller binds its status listener to the ad's download there and starts the download through it.
 */
public class DownloadCleaner {
    private static final DownloadCleaner INSTANCE = new DownloadCleaner();
    private static final Map<Integer, DownloadController.RequestCallback> requests = new ConcurrentHashMap<>();

    /** The folder the downloader saves apps in. */
    public static String cachePath;

    public static DownloadCleaner getInstance() {
        return INSTANCE;
    }

    /** Hands the downloader the SDK's adapters for permissions, dialogs and download events (at the SDK's start). */
    public static void init(Context context) {
        AppContext.permissionHandler = new DownloadPermissionHelper(context);
        AppContext.dialogFactory = new DownloadDialogHelper(context);
        AppContext.eventHandler = new DownloadEventReporter(context);
        DownloadManager2.setAppContext(context);
        cachePath = AppInstaller.getInstallDirectory();
    }

    /** The SDK's settings changed: the downloader drops the settings it read, and reads them again when next used. */
    public static void onConfigChanged() {
        SettingsStore.refresh();
    }

    public static void registerRequest(int requestCode, DownloadController.RequestCallback callback) {
        requests.put(requestCode, callback);
    }

    public static void unregisterRequest(int requestCode) {
        requests.remove(requestCode);
    }

    /**
     * Hands a download event of an ad to the download layer's own handling; true when it took the event.
     * The layer reports no ad events of its own, so the caller reports each one.
     */
    public static boolean handleEvent(String tag, String label, AdInfo adInfo, Map<String, Object> extra) {
        return false;
    }

    /** As handleEvent, for the event of an ad's deep link opened; the caller reports it. */
    public static boolean handleDeepLink(String tag, String label, AdInfo adInfo, int source) {
        return false;
    }

    /** The ad's app is installed already: there is nothing to download. */
    public static boolean isDownloadBlocked(Context context, String packageName) {
        return PackageUtils.isPackageInstalled(context, packageName);
    }

    /** Binds the listener, under the key, to the model's download; it is told the download's state at once. */
    public void register(Context context, int key, e_2 listener, d_2 model) {
        LaunchTimeTracker.getInstance(context).bind(context, key, listener, model);
    }

    public void unregister(String url, int key) {
        for (LaunchTimeTracker.Handle handle : LaunchTimeTracker.getInstance(null).handles.values()) {
            if (handle.controller.taskSpec.model != null && url != null
                    && url.equals(handle.controller.taskSpec.model.getDownloadUrl())) {
                handle.listeners.remove(key);
            }
        }
    }

    /** Drops the download of this URL, with its files. */
    public void cancelDownload(String url, boolean removeFiles) {
        Context context = AppContext.getContext();
        DownloadTask task = DownloadDispatcher.getInstance().findTask(context, url);
        if (task != null) {
            DownloadServiceHelper.with(context).clearTask(task.getTaskIdOrCreate());
        }
    }

    /** Starts the download of the model with this id; its bound listeners are told that it was asked to start. */
    public void startDownload(String packageName, long id, int type, c_2 params, b_2 config) {
        LaunchTimeTracker tracker = LaunchTimeTracker.getInstance(AppContext.getContext());
        tracker.startDownload(packageName, id, type, params, config);
        LaunchTimeTracker.Handle handle = tracker.handleFor(id);
        Object model = DownloadRepository.getInstance().getInfo(id);
        if (model instanceof d_2) {
            for (Object listener : handle.listeners.values()) {
                if (listener instanceof e_2) {
                    ((e_2) listener).a((d_2) model, config);
                }
            }
        }
    }
}
