package app.download.callback;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import app.download.DownloadTask;
import app.download.model.DownloadInfo;
import app.download.service.ConnectionFactory;
import app.download.service.DownloadManager2;

/**
 * The engine's dispatcher: takes download requests, keeps their records in the cache and runs a worker for each
 * on the engine's pool; listeners hear of the workers' progress on the main thread.
 */
public class DatabaseStorage implements DownloadCallbacks {
    private final SparseArray<DownloadInfo> tasks = new SparseArray<>();
    private final SparseArray<app.download.queue.DownloadTask> workers = new SparseArray<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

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
        start(info);
    }

    private void start(DownloadInfo info) {
        int id = info.getTaskId();
        app.download.queue.DownloadTask worker;
        synchronized (tasks) {
            app.download.queue.DownloadTask running = workers.get(id);
            if (running != null && running.isRunning()) {
                return;
            }
            worker = new app.download.queue.DownloadTask(info, mainHandler);
            workers.put(id, worker);
        }
        worker.markStart();
        worker.setFuture(DownloadManager2.getPrimaryExecutor().submit(worker));
    }

    @Override
    public void restartTask(int id) {
        DownloadInfo info;
        synchronized (tasks) {
            info = tasks.get(id);
        }
        if (info == null) {
            DownloadTask record = DownloadManager2.getConnectionFactory().getTask(id);
            if (record == null) {
                return;
            }
            info = new DownloadInfo(record);
            synchronized (tasks) {
                tasks.put(id, info);
            }
        }
        start(info);
    }

    @Override
    public void onTaskFinished(app.download.queue.DownloadTask worker) {
        synchronized (tasks) {
            if (workers.get(worker.getTaskId()) == worker) {
                workers.remove(worker.getTaskId());
            }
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
            app.download.queue.DownloadTask worker = workers.get(id);
            return worker != null && worker.isRunning();
        }
    }
}
