package app.sdk.download.engine.install;

import app.download.DownloadTask;
import app.download.install.AdConfig;
import app.download.model.DownloadInfo;
import app.download.service.DownloadManager2;
import app.sdk.download.core.prompt.PendingCallback;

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
        DownloadManager2.getFileSystemHelper().enqueueTask(new DownloadInfo(task));
        return id;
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
