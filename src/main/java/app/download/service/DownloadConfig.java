package app.download.service;

import app.download.DownloadTask;

import java.util.List;

/** Resumes unfinished tasks (after a restart of the download process). */
public interface DownloadConfig {
    void resumeTasks(List<DownloadTask> tasks, int reason);

    /** Tells of tasks that wait to be resumed (paused or failed for want of a network). */
    void notifyTasks(List<DownloadTask> tasks, int reason);
}
