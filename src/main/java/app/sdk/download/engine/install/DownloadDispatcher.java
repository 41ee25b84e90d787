package app.sdk.download.engine.install;

import app.download.DownloadTask;
import app.download.error.ParcelableException;
import app.download.install.AdConfig;
import app.download.model.DownloadInfo;
import app.download.service.DownloadManager2;
import app.download.task.NotificationListener;
import app.sdk.download.core.prompt.PendingCallback;
import app.sdk.download.engine.impl.listener.DownloadListener;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.List;

/**
 * Hands ad downloads to the download engine: builds the engine's task from an ad download's settings and
 * enqueues it with the engine's download Service; keeps each download's settings (and listeners) by task id.
 */
public class DownloadDispatcher {
    private static final DownloadDispatcher INSTANCE = new DownloadDispatcher();

    /** The "wait for Wi-Fi" prompt being shown, if any. */
    public static PendingCallback currentPrompt;

    public final SparseArray<AdConfig> configs = new SparseArray<>();

    public static DownloadDispatcher getInstance() {
        return INSTANCE;
    }

    public static PendingCallback getCurrentPrompt() {
        return currentPrompt;
    }

    /** Enqueues the download and answers its task id (0 when the settings are incomplete). */
    public int download(AdConfig config) {
        if (config == null || TextUtils.isEmpty(config.getUrl()) || config.getContext() == null) {
            return 0;
        }
        DownloadTask task = new DownloadTask.Builder(config.getUrl())
                .title(config.title)
                .fileName(config.fileName)
                .dirPath(config.savePath)
                .targetName(config.mimeType)
                .online(config.showNotification)
                .etag(config.extra)
                .threads(config.headers)
                .md5(config.packageName)
                .checksum(config.md5)
                .maxBytes(config.expectedSize)
                .extraJson(config.extraJson)
                .build();
        int id = task.getTaskIdOrCreate();
        synchronized (configs) {
            configs.put(id, config);
        }
        DownloadInfo request = new DownloadInfo(task);
        request.listener = config.listener != null ? new StepListener(config.listener) : new NotificationListener();
        DownloadManager2.getFileSystemHelper().enqueueTask(request);
        return id;
    }

    /**
     * Keeps the download's notification item in step with its status (NotificationListener) and hands the engine's
     * status changes to the ad download's listener as its steps; retries and a start held back are no step of their own.
     */
    static class StepListener extends NotificationListener {
        private final DownloadListener steps;

        StepListener(DownloadListener steps) {
            this.steps = steps;
        }

        @Override
        public void onPending(DownloadTask task) {
            super.onPending(task);
            steps.onPrepare(task);
        }

        @Override
        public void onStarted(DownloadTask task) {
            super.onStarted(task);
            steps.onStart(task);
        }

        @Override
        public void onConnected(DownloadTask task) {
            super.onConnected(task);
            steps.onFirstSuccess(task);
        }

        @Override
        public void onProgress(DownloadTask task) {
            super.onProgress(task);
            steps.onProgress(task);
        }

        @Override
        public void onFailed(DownloadTask task, ParcelableException e) {
            super.onFailed(task, e);
            steps.onFailed(task, e);
        }

        @Override
        public void onPaused(DownloadTask task) {
            super.onPaused(task);
            steps.onPause(task);
        }

        @Override
        public void onSucceeded(DownloadTask task) {
            super.onSucceeded(task);
            steps.onSuccess(task);
        }

        @Override
        public void onCanceled(DownloadTask task) {
            super.onCanceled(task);
            steps.onCancel(task);
        }
    }

    public AdConfig getConfig(int id) {
        synchronized (configs) {
            return configs.get(id);
        }
    }

    /** The engine's task for this URL, if it has one. */
    public DownloadTask findTask(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        List<DownloadTask> tasks = DownloadManager2.getConnectionFactory().findTasksByKey(url);
        return tasks == null || tasks.isEmpty() ? null : tasks.get(0);
    }
}
