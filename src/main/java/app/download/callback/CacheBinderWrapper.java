package app.download.callback;

import android.content.Context;

import app.download.DownloadBlock;
import app.download.DownloadTask;
import app.download.model.DownloadStatus;
import app.download.service.CacheBinderProvider;
import app.download.service.ConnectionFactory;
import app.download.service.DownloadConfig;
import app.download.service.DownloadManager2;
import app.download.service.TaskQueryStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's download cache: records and chunks are read from an in-memory TaskStore; every change goes to
 * that store and to the SQLite cache (CacheBinderProvider), which is opened once the app context is known, reads
 * its saved rows into that same store and shares it, so a record its binder writes is the engine's too.
 */
public class CacheBinderWrapper implements ConnectionFactory, TaskQueryStore {
    private final TaskStore store = new TaskStore();
    private volatile CacheBinderProvider binderProvider;

    public TaskStore getTaskStore() {
        return store;
    }

    public CacheBinderProvider getBinderProvider() {
        return provider();
    }

    private CacheBinderProvider provider() {
        if (binderProvider == null) {
            Context context = DownloadManager2.getAppContext();
            if (context == null) {
                return null;
            }
            synchronized (this) {
                if (binderProvider == null) {
                    binderProvider = new CacheBinderProvider(context, store);
                }
            }
        }
        return binderProvider;
    }

    /** A DownloadConfig has been set: it resumes the unfinished tasks the cache holds. */
    public void onDownloadConfigChanged() {
        DownloadConfig config = DownloadManager2.getDownloadConfig();
        if (config == null || provider() == null) {
            return;
        }
        List<DownloadTask> unfinished = new ArrayList<>();
        for (DownloadTask task : provider().getAllTasks()) {
            if (DownloadStatus.isResumable(task.getStatusCode())) {
                unfinished.add(task);
            }
        }
        if (!unfinished.isEmpty()) {
            config.resumeTasks(unfinished, 0);
        }
    }

    @Override
    public void insertTask(DownloadTask task) {
        store.insertTask(task);
        ConnectionFactory p = provider();
        if (p != null) {
            p.insertTask(task);
        }
    }

    @Override
    public boolean putTask(DownloadTask task) {
        boolean result = store.putTask(task);
        ConnectionFactory p = provider();
        if (p != null) {
            p.putTask(task);
        }
        return result;
    }

    @Override
    public boolean removeTask(int id) {
        boolean result = store.removeTask(id);
        ConnectionFactory p = provider();
        if (p != null) {
            p.removeTask(id);
        }
        return result;
    }

    @Override
    public DownloadTask getTask(int id) {
        return store.getTask(id);
    }

    @Override
    public List<DownloadTask> findTasksByKey(String url) {
        return store.findTasksByKey(url);
    }

    @Override
    public void addSegment(DownloadBlock block) {
        ConnectionFactory p = provider();
        if (p != null) {
            p.addSegment(block);
        } else {
            store.addSegment(block);
        }
    }

    @Override
    public void removeSegments(int taskId) {
        store.removeSegments(taskId);
        ConnectionFactory p = provider();
        if (p != null) {
            p.removeSegments(taskId);
        }
    }

    @Override
    public List<DownloadBlock> getSegments(int taskId) {
        return store.getSegments(taskId);
    }

    @Override
    public void updateSegmentInfo(int taskId, int index, int blockId, int value) {
        store.updateSegmentInfo(taskId, index, blockId, value);
        ConnectionFactory p = provider();
        if (p != null) {
            p.updateSegmentInfo(taskId, index, blockId, value);
        }
    }

    @Override
    public void updateSegmentProgress(int taskId, int index, int blockId, long offset) {
        store.updateSegmentProgress(taskId, index, blockId, offset);
        ConnectionFactory p = provider();
        if (p != null) {
            p.updateSegmentProgress(taskId, index, blockId, offset);
        }
    }

    @Override
    public DownloadTask updateProgress(int id, long progress) {
        DownloadTask result = store.updateProgress(id, progress);
        ConnectionFactory p = provider();
        if (p != null) {
            p.updateProgress(id, progress);
        }
        return result;
    }

    @Override
    public DownloadTask setErrorCode(int id, int code) {
        DownloadTask result = store.setErrorCode(id, code);
        ConnectionFactory p = provider();
        if (p != null) {
            p.setErrorCode(id, code);
        }
        return result;
    }

    @Override
    public void updateSegmentBytes(int taskId, int blockId, long bytes) {
        store.updateSegmentBytes(taskId, blockId, bytes);
        ConnectionFactory p = provider();
        if (p != null) {
            p.updateSegmentBytes(taskId, blockId, bytes);
        }
    }

    @Override
    public DownloadTask markTaskStarted(int taskId, long totalBytes, String etag, String fileName) {
        DownloadTask result = store.markTaskStarted(taskId, totalBytes, etag, fileName);
        ConnectionFactory p = provider();
        if (p != null) {
            p.markTaskStarted(taskId, totalBytes, etag, fileName);
        }
        return result;
    }

    @Override
    public DownloadTask markTaskCancelled(int id) {
        DownloadTask result = store.markTaskCancelled(id);
        ConnectionFactory p = provider();
        if (p != null) {
            p.markTaskCancelled(id);
        }
        return result;
    }

    @Override
    public DownloadTask markTaskRunning(int id) {
        DownloadTask result = store.markTaskRunning(id);
        ConnectionFactory p = provider();
        if (p != null) {
            p.markTaskRunning(id);
        }
        return result;
    }

    @Override
    public DownloadTask markTaskFailed(int taskId, long currentBytes) {
        DownloadTask result = store.markTaskFailed(taskId, currentBytes);
        ConnectionFactory p = provider();
        if (p != null) {
            p.markTaskFailed(taskId, currentBytes);
        }
        return result;
    }

    @Override
    public DownloadTask markTaskPaused(int taskId, long currentBytes) {
        DownloadTask result = store.markTaskPaused(taskId, currentBytes);
        ConnectionFactory p = provider();
        if (p != null) {
            p.markTaskPaused(taskId, currentBytes);
        }
        return result;
    }

    @Override
    public DownloadTask markTaskPending(int id) {
        DownloadTask result = store.markTaskPending(id);
        ConnectionFactory p = provider();
        if (p != null) {
            p.markTaskPending(id);
        }
        return result;
    }

    @Override
    public DownloadTask resetTask(int id, long bytes) {
        DownloadTask result = store.resetTask(id, bytes);
        ConnectionFactory p = provider();
        if (p != null) {
            p.resetTask(id, bytes);
        }
        return result;
    }

    @Override
    public boolean removeTaskAndSegments(int id) {
        boolean result = store.removeTaskAndSegments(id);
        ConnectionFactory p = provider();
        if (p != null) {
            p.removeTaskAndSegments(id);
        }
        return result;
    }

    @Override
    public DownloadTask markTaskDeleted(int id) {
        DownloadTask result = store.markTaskDeleted(id);
        ConnectionFactory p = provider();
        if (p != null) {
            p.markTaskDeleted(id);
        }
        return result;
    }

    @Override
    public void replaceSegments(int taskId, List<DownloadBlock> blocks) {
        store.replaceSegments(taskId, blocks);
        ConnectionFactory p = provider();
        if (p != null) {
            p.replaceSegments(taskId, blocks);
        }
    }

    @Override
    public void onSegmentsChanged(int taskId, List<DownloadBlock> blocks) {
        store.onSegmentsChanged(taskId, blocks);
        ConnectionFactory p = provider();
        if (p != null) {
            p.onSegmentsChanged(taskId, blocks);
        }
    }

    @Override
    public void onSegmentChanged(DownloadBlock block) {
        store.onSegmentChanged(block);
        ConnectionFactory p = provider();
        if (p != null) {
            p.onSegmentChanged(block);
        }
    }

    @Override
    public List<DownloadTask> findResumableTasks(String name) {
        return store.findResumableTasks(name);
    }

    @Override
    public List<DownloadTask> findPausedTasks(String name) {
        return store.findPausedTasks(name);
    }

    @Override
    public List<DownloadTask> findFailedTasks(String name) {
        return store.findFailedTasks(name);
    }

    @Override
    public boolean supportsResume() {
        return true;
    }

    @Override
    public boolean supportsParallel() {
        return false;
    }

    @Override
    public void clearAll() {
        store.clearAll();
        ConnectionFactory p = provider();
        if (p != null) {
            p.clearAll();
        }
    }

    @Override
    public void updateSubChunk(int taskId, int index, int hostIndex, long offset) {
        ConnectionFactory.super.updateSubChunk(taskId, index, hostIndex, offset);
    }

    @Override
    public void updateChunk(int taskId, int index, long offset) {
        ConnectionFactory.super.updateChunk(taskId, index, offset);
    }

    @Override
    public void updateInfo(DownloadTask task) {
        putTask(task);
    }
}
