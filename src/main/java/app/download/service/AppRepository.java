package app.download.service;

import android.content.Context;

import app.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/** The app's view of its downloads: records from the engine's cache, running state, resuming. */
public class AppRepository {
    private static volatile AppRepository instance;

    public static AppRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (AppRepository.class) {
                if (instance == null) {
                    DownloadManager2.setAppContext(context);
                    instance = new AppRepository();
                }
            }
        }
        return instance;
    }

    public static AppRepository from(Context context) {
        return getInstance(context);
    }

    /** Told when a paused download is to be resumed by the retry scheduler; set by the host. */
    public DownloadStatusCallback statusCallback;

    public DownloadStatusCallback getStatusCallback() {
        return statusCallback;
    }

    /** Runs the download of the given task again (the retry scheduler's automatic retry). */
    public void restartTask(int id) {
        DownloadManager2.getStorageProvider().restartTask(id);
    }

    public DownloadTask getTask(int id) {
        return DownloadManager2.getConnectionFactory().getTask(id);
    }

    public int getDownloadStatus(int id) {
        return DownloadEventHub.getInstance().getTaskStatus(id);
    }

    public boolean isActive(int id) {
        return DownloadManager2.getStorageProvider().isTaskRunning(id);
    }

    /** Resumes the failed downloads of the given names (the network is back). */
    public void insertList(List<String> names) {
        resume(names, false);
    }

    /** Resumes the paused downloads of the given names (the network is back). */
    public void updateList(List<String> names) {
        resume(names, true);
    }

    private void resume(List<String> names, boolean paused) {
        DownloadConfig config = DownloadManager2.getDownloadConfig();
        if (config == null || names == null) {
            return;
        }
        ConnectionFactory cache = DownloadManager2.getConnectionFactory();
        List<DownloadTask> tasks = new ArrayList<>();
        for (String name : names) {
            List<DownloadTask> found = paused ? cache.findPausedTasks(name) : cache.findFailedTasks(name);
            if (found != null) {
                tasks.addAll(found);
            }
        }
        if (!tasks.isEmpty()) {
            config.resumeTasks(tasks, paused ? 2 : 1);
        }
    }

    public void clearAll() {
        DownloadManager2.getConnectionFactory().clearAll();
    }
}
