package app.download.data;

import app.cache.entry.SyncRecord;
import app.cache.loader.DownloadRepository;
import app.download.DownloadTask;
import app.download.event.DownloadEventListener;
import app.download.install.AdConfig;
import app.download.model.DownloadInfo;
import app.download.service.DownloadManager2;
import app.download.util.DownloadUtils;
import app.sdk.download.engine.install.DownloadDispatcher;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** The ad download layer's access to the engine's downloads: read, resume, pause and delete them. */
public class AppRepository {
    private static final AppRepository INSTANCE = new AppRepository();

    public static AppRepository getInstance(Context context) {
        DownloadManager2.setAppContext(context);
        return INSTANCE;
    }

    public DownloadTask getTask(int id) {
        return DownloadManager2.getConnectionFactory().getTask(id);
    }

    public DownloadTask getDownloadTask(int id) {
        return getTask(id);
    }

    /** The finished downloads of the layer's records whose type is this MIME type. */
    public List<DownloadTask> queryTasks(String mimeType) {
        List<DownloadTask> tasks = new ArrayList<>();
        DownloadRepository.getInstance().ensureLoaded();
        for (SyncRecord record : DownloadRepository.getInstance().records.values()) {
            DownloadTask task = getTask(record.getPageIndex());
            if (task != null && task.getStatus() == -3 && TextUtils.equals(mimeType, task.getTargetName())) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    /** The task's file was wiped: its engine record goes too. */
    public void onTaskFileDeleted(int id) {
        DownloadManager2.getConnectionFactory().removeTaskAndSegments(id);
    }

    /** Hands the task to the engine again. */
    public void resumeTask(int id) {
        DownloadTask task = getTask(id);
        if (task != null) {
            DownloadManager2.getFileSystemHelper().enqueueTask(new DownloadInfo(task));
        }
    }

    /** A click on a paused download: it goes on. */
    public void markFailed(int id) {
        resumeTask(id);
    }

    /** A click on a running download: it is paused at its current bytes (status -2, which the cache's markTaskFailed sets). */
    public void markFinished(int id) {
        DownloadTask task = getTask(id);
        if (task != null) {
            DownloadManager2.getConnectionFactory().markTaskFailed(id, task.getCurrentBytes());
        }
    }

    public void deleteTask(int id) {
        DownloadTask task = getTask(id);
        if (task != null) {
            DownloadUtils.cleanupTask(task);
        }
        DownloadManager2.getConnectionFactory().removeTaskAndSegments(id);
    }

    /** The network is back: the engine resumes the failed and paused downloads of these types. */
    public void refreshEntries(List<String> names) {
        app.download.service.AppRepository repository = app.download.service.AppRepository.getInstance(DownloadManager2.getAppContext());
        repository.insertList(names);
        repository.updateList(names);
    }

    /** The notification listener the download was started with. */
    public DownloadEventListener getEventListener(int id) {
        AdConfig config = DownloadDispatcher.getInstance().getConfig(id);
        return config == null ? null : config.notificationListener;
    }
}
