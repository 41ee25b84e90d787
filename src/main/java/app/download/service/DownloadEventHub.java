package app.download.service;

import android.util.SparseIntArray;

/**
 * Which download process handles each task (1: the independent download process) and whether that process
 * is connected; gives the Service controller of a task.
 */
public class DownloadEventHub {
    private static final DownloadEventHub INSTANCE = new DownloadEventHub();

    private final SparseIntArray processOf = new SparseIntArray();
    private volatile boolean connected;

    public static DownloadEventHub getInstance() {
        return INSTANCE;
    }

    public int getTaskStatus(int id) {
        synchronized (processOf) {
            return processOf.get(id, 0);
        }
    }

    /** The task is no longer handled by the process it was given to. */
    public void markRemoved(int id, boolean remote) {
        synchronized (processOf) {
            if (remote == (processOf.get(id, 0) == 1)) {
                processOf.delete(id);
            }
        }
    }

    public void notifyConnected() {
        connected = true;
    }

    public DownloadServiceController getTaskQuery(int id) {
        if (getTaskStatus(id) == 1 && connected) {
            return DownloadManager2.getSystemInfoProvider();
        }
        return DownloadManager2.getFileSystemHelper();
    }
}
