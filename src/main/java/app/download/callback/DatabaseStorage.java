package app.download.callback;

import android.util.SparseArray;

import app.download.DownloadTask;
import app.download.model.DownloadInfo;
import app.download.service.ConnectionFactory;
import app.download.service.DownloadManager2;

/** The engine's dispatcher: takes download requests, keeps their records in the cache and tracks them. */
public class DatabaseStorage implements DownloadCallbacks {
    private final SparseArray<DownloadInfo> tasks = new SparseArray<>();

    @Override
    public void notifyTask(DownloadInfo info) {
        if (info == null || info.getEntry() == null) {
            return;
        }
        DownloadTask entry = info.getEntry();
        int id = entry.getTaskIdOrCreate();
        ConnectionFactory cache = DownloadManager2.getConnectionFactory();
        cache.putTask(entry);
        cache.markTaskPending(id);
        synchronized (tasks) {
            tasks.put(id, info);
        }
    }

    @Override
    public void remove(DownloadInfo info) {
        if (info == null) {
            return;
        }
        synchronized (tasks) {
            tasks.remove(info.getTaskId());
        }
    }

    @Override
    public boolean isTaskRunning(int id) {
        synchronized (tasks) {
            return tasks.get(id) != null;
        }
    }
}
