package app.cache.loader;

import app.common.api.DownloadActionListener;
import app.common.api.EventReceiver;
import app.common.rule.PermissionHandler;
import app.common.rule.PermissionRuleRegistry;
import app.config2.Config;
import app.core.FileProvider2;
import app.download.DownloadTask;
import app.download.api.sdk.common.config.DownloadEventHandler;
import app.download.error.ParcelableException;
import app.download.install.AppInstaller;
import app.download.install.DialogOptions;
import app.download.listener.AdListener;
import app.install.guide.InstallGuideDialog;
import app.permission.dialog.AlertDialogFactory;
import app.permission.dialog.PermissionRequester;
import app.sdk.download.api.core.callback.ServiceHandle;
import app.telemetry.json.ReportBuilder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/** The ad download layer's host: its context and settings, and the host parts it hands its UI, events and checks to. */
public class AppContext {
    public static Context context;
    public static JSONObject settings = new JSONObject();
    public static JSONObject config = new JSONObject();
    public static PermissionRuleRegistry dialogFactory = new AlertDialogFactory();
    public static PermissionHandler permissionHandler = new PermissionRequester();
    public static DownloadActionListener actionListener;
    public static DownloadEventHandler eventHandler;
    public static SpaceHandler spaceHandler;
    public static FileProvider2 fileProvider;
    public static EventReceiver eventReceiver;
    public static DownloadPolicy downloadPolicy;
    public static ServiceHandle serviceHandle;
    public static final Monitor monitor = new Monitor();
    public static final InstallGuideView installGuideView = new InstallGuideView();
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    /**
     * Starts the layer: keeps the app's context and hands the host adapters to the download engine. The engine
     * retries and resumes the tasks whose target name is Config.appId: the APK MIME type, as this layer's
     * downloads carry their ad model's MIME type for target name (DownloadDispatcher).
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        Config.appId = AppInstaller.APK_MIME;
        app.download.service.DownloadManager2.setEventListener(new DownloadCallback());
        app.download.service.DownloadManager2.setInstallListener(new CompletionHandler());
        app.lib.base.download.install.AppDownloadManager manager = app.lib.base.download.install.AppDownloadManager.getInstance();
        manager.setErrorCallback(new TaskEventListener(ctx));
        manager.setTaskStateCallback(new TaskStateListener());
        manager.setDialogFactory(new ConfirmDialogFactory());
    }

    public static Context getContext() {
        return context;
    }

    public static JSONObject getSettings() {
        return settings;
    }

    public static JSONObject getConfig() {
        return config;
    }

    public static PermissionRuleRegistry getDialogFactory() {
        return dialogFactory;
    }

    public static PermissionHandler getPermissionHandler() {
        return permissionHandler;
    }

    public static DownloadActionListener getActionListener() {
        return actionListener;
    }

    public static DownloadEventHandler getEventHandler() {
        return eventHandler;
    }

    public static SpaceHandler getSpaceHandler() {
        return spaceHandler;
    }

    public static FileProvider2 getFileProvider() {
        return fileProvider;
    }

    public static EventReceiver getEventReceiver() {
        return eventReceiver;
    }

    public static DownloadPolicy getDownloadPolicy() {
        return downloadPolicy;
    }

    public static ServiceHandle getServiceHandle() {
        return serviceHandle;
    }

    public static Monitor getDownloadMonitor() {
        return monitor;
    }

    public static InstallGuideView getInstallGuideView() {
        return installGuideView;
    }

    public static void bindActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /** The host's way to free storage when a download lacks space. */
    public interface SpaceHandler {
        void prepare();

        void requestSpace(int taskId, String url, long bytes);
    }

    /** The host's answer whether a download may go on (e.g. without Wi-Fi). */
    public interface DownloadPolicy {
        boolean allows(boolean allow);
    }

    /** Reports download errors to the ad's listener. */
    public static class Monitor {
        public AdListener adListener;

        public void monitorError(DownloadTask task, ParcelableException error, int status) {
            ReportBuilder.reportToAdListener(adListener, task, error, status);
        }
    }

    /** The install guide shown over the system installer. */
    public static class InstallGuideView {
        public InstallGuideDialog dialog;

        public void show(Activity activity, int id, String appName, Drawable icon, String packageName, long enableTime,
                DialogOptions options) {
            dismiss();
            dialog = new InstallGuideDialog(activity, id, appName, icon, packageName, enableTime, options);
            dialog.show();
        }

        public void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
