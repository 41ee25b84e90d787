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

    // The names the download worker and the chunk writer use for the members above.

    default DownloadTask getEntry(int id) {
        return getTask(id);
    }

    default void updateEntry(DownloadTask task) {
        putTask(task);
    }

    default void removeEntry(int id) {
        removeTask(id);
    }

    default List<DownloadBlock> getBlocks(int taskId) {
        return getSegments(taskId);
    }

    default void insertBlock(DownloadBlock block) {
        addSegment(block);
    }

    /** A child of a split chunk: it hangs under its host chunk, so only the host's chunk list is saved again. */
    default void insertSplitBlock(DownloadBlock block) {
        onSegmentChanged(block);
    }

    default void removeBlocks(int taskId) {
        removeSegments(taskId);
    }

    default void updateBlockIndex(int taskId, int index, int hostIndex, int newIndex) {
        updateSegmentInfo(taskId, index, hostIndex, newIndex);
    }

    default void updateThreadCount(int id, int chunkCount) {
        setErrorCode(id, chunkCount);
    }

    default void updateSubChunk(int taskId, int index, int hostIndex, long offset) {
        updateSegmentProgress(taskId, index, hostIndex, offset);
    }

    default void updateChunk(int taskId, int index, long offset) {
        updateSegmentBytes(taskId, index, offset);
    }

    /** Every change is written through to each level of the cache at once: nothing is left to sync. */
    default void syncCache() {
    }
}
