package com.ss.android.socialbase.downloader.ipc;

import android.os.IBinder;
import android.os.RemoteException;

import app.download.DownloadBlock;
import app.download.DownloadTask;
import app.download.service.ConnectionFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The download cache of another process, reached through its binder (SqlDownloadCacheService): each cache call
 * is one IDownloadService call. The transaction each cache call uses is listed in CacheBinderProvider, which
 * answers them; a failed call reads as "no record".
 */
public class e_2 implements ConnectionFactory {
    private final IDownloadService remote;

    public e_2(IBinder binder) {
        remote = IDownloadService.DownloadServiceStub.asInterface(binder);
    }

    @Override
    public void insertTask(DownloadTask task) {
        try {
            remote.updateInfo(task);
        } catch (RemoteException ignored) {
        }
    }

    @Override
    public boolean putTask(DownloadTask task) {
        try {
            return remote.hasInfo(task);
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    public boolean removeTask(int id) {
        try {
            return remote.isTaskPaused(id);
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    public DownloadTask getTask(int id) {
        try {
            return remote.getInfo(id);
        } catch (RemoteException e) {
            return null;
        }
    }

    @Override
    public List<DownloadTask> findTasksByKey(String url) {
        try {
            return remote.getInfosByName(url);
        } catch (RemoteException e) {
            return new ArrayList<>();
        }
    }

    @Override
    public void addSegment(DownloadBlock block) {
        try {
            remote.insertChunk(block);
        } catch (RemoteException ignored) {
        }
    }

    @Override
    public void removeSegments(int taskId) {
        try {
            remote.removeTask(taskId);
        } catch (RemoteException ignored) {
        }
    }

    @Override
    public List<DownloadBlock> getSegments(int taskId) {
        try {
            return remote.getChunks(taskId);
        } catch (RemoteException e) {
            return null;
        }
    }

    @Override
    public void updateSegmentInfo(int taskId, int index, int blockId, int value) {
        try {
            remote.updateChunkStatus(taskId, index, blockId, value);
        } catch (RemoteException ignored) {
        }
    }

    @Override
    public void updateSegmentProgress(int taskId, int index, int blockId, long offset) {
        try {
            remote.updateChunkOffset(taskId, index, blockId, offset);
        } catch (RemoteException ignored) {
        }
    }

    @Override
    public DownloadTask updateProgress(int id, long progress) {
        try {
            return remote.findLatestInfo(id, progress);
        } catch (RemoteException e) {
            return null;
        }
    }

    @Override
    public DownloadTask setErrorCode(int id, int code) {
        try {
            return remote.queryInfoByIndex(id, code);
        } catch (RemoteException e) {
            return null;
        }
    }

    @Override
    public void updateSegmentBytes(int taskId, int blockId, long bytes) {
        try {
            remote.updateChunkSize(taskId, blockId, bytes);
        } catch (RemoteException ignored) {
        }
    }

    @Override
    public DownloadTask markTaskStarted(int taskId, long totalBytes, String etag, String fileName) {
        try {
            return remote.queryInfoByIdentity(taskId, totalBytes, etag, fileName);
        } catch (RemoteException e) {
            return null;
        }
    }

    @Override
    public DownloadTask markTaskCancelled(int id) {
        try {
            return remote.getInfoById(id);
        } catch (RemoteException e) {
            return null;
        }
    }

    @Override
    public DownloadTask markTaskRunning(int id) {
        try {
            return remote.getLastInfo(id);
        } catch (RemoteException e) {
            return null;
        }
    }

    @Override
    public DownloadTask markTaskFailed(int taskId, long currentBytes) {
        try {
            return remote.findInfoByKey(taskId, currentBytes);
        } catch (RemoteException e) {
            return null;
        }
    }

    @Override
    public DownloadTask markTaskPaused(int taskId, long currentBytes) {
        try {
            return remote.findFinishedInfo(taskId, currentBytes);
        } catch (RemoteException e) {
            return null;
        }
    }

    @Override
    public DownloadTask markTaskPending(int id) {
        try {
            return remote.getCachedInfo(id);
        } catch (RemoteException e) {
            return null;
        }
    }

    @Override
    public DownloadTask resetTask(int id, long bytes) {
        try {
            return remote.findSegmentInfo(id, bytes);
        } catch (RemoteException e) {
            return null;
        }
    }

    @Override
    public boolean removeTaskAndSegments(int id) {
        try {
            return remote.isDownloading(id);
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    public DownloadTask markTaskDeleted(int id) {
        try {
            return remote.getFailedInfo(id);
        } catch (RemoteException e) {
            return null;
        }
    }

    @Override
    public void replaceSegments(int taskId, List<DownloadBlock> blocks) {
        try {
            remote.replaceChunks(taskId, blocks);
        } catch (RemoteException ignored) {
        }
    }

    @Override
    public void onSegmentsChanged(int taskId, List<DownloadBlock> blocks) {
        try {
            remote.saveChunks(taskId, blocks);
        } catch (RemoteException ignored) {
        }
    }

    @Override
    public void onSegmentChanged(DownloadBlock block) {
        try {
            remote.updateChunk(block);
        } catch (RemoteException ignored) {
        }
    }

    @Override
    public List<DownloadTask> findResumableTasks(String name) {
        try {
            return remote.getInfosByUrl(name);
        } catch (RemoteException e) {
            return new ArrayList<>();
        }
    }

    @Override
    public List<DownloadTask> findPausedTasks(String name) {
        try {
            return remote.getInfosByTag(name);
        } catch (RemoteException e) {
            return new ArrayList<>();
        }
    }

    @Override
    public List<DownloadTask> findFailedTasks(String name) {
        try {
            return remote.getInfosByDomain(name);
        } catch (RemoteException e) {
            return new ArrayList<>();
        }
    }

    @Override
    public boolean supportsResume() {
        try {
            return remote.hasActiveTasks();
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    public boolean supportsParallel() {
        try {
            return remote.hasUnfinishedTasks();
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    public void clearAll() {
        try {
            remote.pauseAllTasks();
        } catch (RemoteException ignored) {
        }
    }

    @Override
    public void syncCache() {
        try {
            remote.resumeAllTasks();
        } catch (RemoteException ignored) {
        }
    }
}
