package app.download.service;

import app.download.DownloadTask;

import java.util.List;

/** Queries on the download cache as served to other processes. */
public interface TaskQueryStore {
    List<DownloadTask> findFailedTasks(String name);
}
