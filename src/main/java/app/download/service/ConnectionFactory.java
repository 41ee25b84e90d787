package app.download.service;

import app.download.DownloadBlock;
import app.download.DownloadTask;

import java.util.List;

/** The download cache: task records and their chunks, by task id. */
public interface ConnectionFactory {
    void insertTask(DownloadTask task);

    /** Stores the record; true when a record of that id was already there. */
    boolean putTask(DownloadTask task);

    boolean removeTask(int id);

    DownloadTask getTask(int id);

    List<DownloadTask> findTasksByKey(String url);

    void addSegment(DownloadBlock block);

    void removeSegments(int taskId);

    List<DownloadBlock> getSegments(int taskId);

    void updateSegmentInfo(int taskId, int index, int blockId, int value);

    void updateSegmentProgress(int taskId, int index, int blockId, long offset);

    DownloadTask updateProgress(int id, long progress);

    DownloadTask setErrorCode(int id, int code);

    void updateSegmentBytes(int taskId, int blockId, long bytes);

    DownloadTask markTaskStarted(int taskId, long totalBytes, String etag, String fileName);

    DownloadTask markTaskCancelled(int id);

    DownloadTask markTaskRunning(int id);

    DownloadTask markTaskFailed(int taskId, long currentBytes);

    DownloadTask markTaskPaused(int taskId, long currentBytes);

    DownloadTask markTaskPending(int id);

    DownloadTask resetTask(int id, long bytes);

    boolean removeTaskAndSegments(int id);

    DownloadTask markTaskDeleted(int id);

    void replaceSegments(int taskId, List<DownloadBlock> blocks);

    void onSegmentsChanged(int taskId, List<DownloadBlock> blocks);

    void onSegmentChanged(DownloadBlock block);

    List<DownloadTask> findResumableTasks(String name);

    List<DownloadTask> findPausedTasks(String name);

    List<DownloadTask> findFailedTasks(String name);

    boolean supportsResume();

    boolean supportsParallel();

    void clearAll();
}
