package app.download.callback;

import app.download.model.DownloadInfo;

/** The engine's dispatcher of download requests: starts a worker for each, restarts them, tracks the running ones. */
public interface DownloadCallbacks {
    void notifyTask(DownloadInfo info);

    void remove(DownloadInfo info);

    boolean isTaskRunning(int id);

    void restartTask(int id);

    void onTaskFinished(app.download.queue.DownloadTask worker);
}
