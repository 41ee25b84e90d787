package app.download.install;

import app.download.DownloadTask;

import java.util.List;

/** Told whether the install of finished downloads could be started. */
public interface TaskStateCallback {
    void onTaskUpdated(DownloadTask task, boolean ok);

    void onTasksUpdated(List<DownloadTask> tasks);
}
