package app.download.callback;

import app.download.model.DownloadInfo;

/** The engine's dispatcher of download requests. */
public interface DownloadCallbacks {
    void notifyTask(DownloadInfo info);

    void remove(DownloadInfo info);

    boolean isTaskRunning(int id);
}
