package app.download.service;

import app.download.DownloadTask;

import java.util.List;

/** Queries on the download cache as served to other processes. */
public interface TaskQueryStore {
    List<DownloadTask> findFailedTasks(String name);

    void updateSubChunk(int taskId, int index, int hostIndex, long offset);

    void updateChunk(int taskId, int index, long offset);

    void updateInfo(DownloadTask task);
}
