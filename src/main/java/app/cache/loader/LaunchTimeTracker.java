package app.cache.loader;

import app.common.data.AppConfig;
import app.common.data.DownloadConfig;
import app.common.data.DownloadInfo;
import app.common.data.DownloadListener;
import app.download.DownloadTask;
import app.sdk.download.api.core.callback.DownloadCallback;
import app.sdk.download.api.core.result.ResultHolder;
import app.sdk.download.engine.install.DownloadDispatcher;
import app.sdk.download.loader.DownloadTaskController;
import app.sdk.download.loader.HandlerHelper;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Dispatches ad downloads: binds an ad's model and status listeners, and starts its download through the
 * ad's download controller; the engine's steps come back to the bound listeners on the main thread.
 */
public class LaunchTimeTracker {
    private static volatile LaunchTimeTracker instance;

    public final Map<Long, Handle> handles = new ConcurrentHashMap<>();

    public static LaunchTimeTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (LaunchTimeTracker.class) {
                if (instance == null) {
                    instance = new LaunchTimeTracker();
                }
            }
        }
        return instance;
    }

    public Handle handleFor(long id) {
        Handle handle = handles.get(id);
        if (handle == null) {
            handle = new Handle();
            handles.put(id, handle);
        }
        return handle;
    }

    /** Keeps the ad's model and listener; the listener is told the download's current state. */
    public void bind(Context context, int key, DownloadListener listener, DownloadInfo info) {
        if (info == null) {
            return;
        }
        DownloadRepository.getInstance().putModel(info);
        Handle handle = handleFor(info.getId());
        handle.context = context;
        if (listener != null) {
            handle.listeners.put(key, listener);
        }
        handle.controller.setTaskId(info.getId());
        DownloadTask task = handle.controller.taskSpec.model == null ? null
                : DownloadDispatcher.getInstance().findTask(context, info.getDownloadUrl());
        handle.controller.dispatchRecords(task, task == null ? null : handle.holder,
                DownloadTaskController.collectRecordMatchers(handle.listeners));
    }

    /** Starts the ad's download once the save folder may be written; answers at once. */
    public void startDownload(String url, long id, int type, AppConfig appConfig, DownloadConfig config) {
        DownloadRepository.getInstance().putConfigs(id, appConfig, config);
        final Handle handle = handleFor(id);
        final Context context = handle.context != null ? handle.context : AppContext.getContext();
        handle.controller.setTaskId(id);
        if (handle.controller.taskSpec.model == null) {
            return;
        }
        handle.controller.ensurePermission(new DownloadCallback() {
            @Override
            public void onAllowed() {
                handle.downloadId = handle.controller.startDownload(context,
                        new DownloadTaskController.DownloadAdapterImpl(handle.helper));
            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }

    /** One ad's download: its controller, listeners and last known state. */
    public static class Handle implements HandlerHelper.PageHandler {
        public final DownloadTaskController controller = new DownloadTaskController();
        public final Map<Integer, Object> listeners = new ConcurrentHashMap<>();
        public final ResultHolder holder = new ResultHolder();
        public final HandlerHelper helper = new HandlerHelper(Looper.getMainLooper(), this);
        public Context context;
        public int downloadId;

        @Override
        public void handleMessage(Message msg) {
            controller.dispatchMessage(msg, holder, listeners);
            if (msg.obj instanceof DownloadTask) {
                controller.handleTaskState((DownloadTask) msg.obj);
            }
        }
    }
}
