package app.download.service;

import app.download.DownloadTask;

import java.util.List;

/** Resumes unfinished tasks (after a restart of the download process). */
public interface DownloadConfig {
    void resumeTasks(List<DownloadTask> tasks, int reason);
}
